// Stand-in for Minecraft's HolderLookup: registry access handed to saving code.
package net.minecraft.core;

public interface HolderLookup {
    interface Provider {}
}
