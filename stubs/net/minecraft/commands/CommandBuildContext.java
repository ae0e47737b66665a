// Stand-in for Minecraft's CommandBuildContext: registries handed to command registration.
package net.minecraft.commands;

public interface CommandBuildContext {}
