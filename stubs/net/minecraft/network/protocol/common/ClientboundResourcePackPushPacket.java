// Stand-in for Minecraft's ClientboundResourcePackPushPacket.
package net.minecraft.network.protocol.common;

import java.util.*;

import net.minecraft.network.chat.*;
import net.minecraft.network.protocol.*;

public record ClientboundResourcePackPushPacket(UUID id, String url, String hash, boolean required, Optional<Component> prompt) implements Packet<Object> {}
