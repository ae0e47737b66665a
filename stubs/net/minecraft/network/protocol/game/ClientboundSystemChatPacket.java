// Stand-in for Minecraft's ClientboundSystemChatPacket: a chat line or action bar text for a client.
package net.minecraft.network.protocol.game;

import net.minecraft.network.chat.*;
import net.minecraft.network.protocol.*;

public record ClientboundSystemChatPacket(Component content, boolean overlay) implements Packet<Object> {}
