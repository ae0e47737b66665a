// Stand-in for Minecraft's ServerGamePacketListenerImpl.
package net.minecraft.server.network;

import java.net.*;
import java.util.*;
import java.util.concurrent.*;

import net.fabricmc.fabric.api.networking.v1.*;
import net.minecraft.network.chat.*;
import net.minecraft.network.protocol.*;
import net.minecraft.network.protocol.game.*;
import net.minecraft.server.level.*;

public class ServerGamePacketListenerImpl implements PacketSender {
    public final List<Packet<?>> sent = new CopyOnWriteArrayList<>();
    public ServerPlayer player;
    private Component disconnectReason;

    public ServerGamePacketListenerImpl(ServerPlayer player) {
        this.player = player;
        player.connection = this;
    }

    public ServerPlayer getPlayer() { return player; }

    public void send(Packet<?> packet) {
        if (sent.size() >= 10000) sent.remove(0);
        sent.add(packet);
        if (packet instanceof ClientboundSystemChatPacket chat && !chat.overlay()) {
            System.out.println("[" + player.getScoreboardName() + "] " + chat.content().getString());
        }
    }

    public void disconnect(Component reason) {
        // This only records and prints the reason, while Minecraft also sends it to the client and
        // closes the connection.
        disconnectReason = reason;
        System.out.println(player.getScoreboardName() + " lost connection: " + reason.getString());
    }

    public Component getDisconnectReason() { return disconnectReason; }

    public SocketAddress getRemoteAddress() { return new InetSocketAddress(InetAddress.getLoopbackAddress(), 25565); }
}
