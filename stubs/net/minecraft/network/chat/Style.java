// Stand-in for Minecraft's Style.
package net.minecraft.network.chat;

import java.util.*;

import net.minecraft.*;

public record Style(Set<ChatFormatting> formats, FontDescription font) {
    public static final Style EMPTY = new Style(Set.of(), null);

    public Style applyFormats(ChatFormatting... added) {
        Set<ChatFormatting> all = EnumSet.noneOf(ChatFormatting.class);
        all.addAll(formats);
        all.addAll(List.of(added));
        return new Style(all, font);
    }

    public Style withFont(FontDescription newFont) { return new Style(formats, newFont); }
}
