/*
 * Builds the bold gold "MinecraftHelden" tag and dark gray separator used in front of chat
 * messages. A new component is returned on each call, so appending to one does not change the
 * others.
 */
package at.calvenor.minecrafthelden.util;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;

public class ChatUtil {
    /** Liefert ein neues Chat-Präfix, an das Nachrichten angehängt werden. */
    public static MutableComponent getPrefix() {
        return Component.empty()
                .append(Component.literal("MinecraftHelden").withStyle(ChatFormatting.GOLD, ChatFormatting.BOLD))
                .append(Component.literal(" » ").withStyle(ChatFormatting.DARK_GRAY));
    }
}
