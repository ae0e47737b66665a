// Stand-in for Minecraft's FontDescription: the font a text is drawn with.
package net.minecraft.network.chat;

import net.minecraft.resources.*;

public interface FontDescription {
    record Resource(Identifier id) implements FontDescription {}
}
