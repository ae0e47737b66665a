// Stand-in for Minecraft's FontDescription.
package net.minecraft.network.chat;

import net.minecraft.resources.*;

public interface FontDescription {
    record Resource(Identifier id) implements FontDescription {}
}
