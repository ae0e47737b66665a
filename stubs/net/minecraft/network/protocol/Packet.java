// Stand-in for Minecraft's Packet: something sent to a client.
package net.minecraft.network.protocol;

public interface Packet<T> {}
