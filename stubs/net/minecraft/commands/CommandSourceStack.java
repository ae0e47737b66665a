// Stand-in for Minecraft's CommandSourceStack.
package net.minecraft.commands;

import java.util.function.*;

import net.minecraft.*;
import net.minecraft.network.chat.*;
import net.minecraft.server.*;
import net.minecraft.server.level.*;

public class CommandSourceStack {
    private final MinecraftServer server;
    private final ServerPlayer player;
    private final int permissionLevel;

    public CommandSourceStack(MinecraftServer server, ServerPlayer player, int permissionLevel) {
        this.server = server;
        this.player = player;
        this.permissionLevel = permissionLevel;
    }

    public MinecraftServer getServer() { return server; }

    public ServerPlayer getPlayer() { return player; }

    public boolean hasPermission(int level) { return permissionLevel >= level; }

    /**
     * broadcastToOps is ignored here; Minecraft also relays such feedback to other operators.
     */
    public void sendSuccess(Supplier<Component> message, boolean broadcastToOps) { send(message.get()); }

    public void sendFailure(Component message) { send(Component.empty().append(message).withStyle(ChatFormatting.RED)); }

    private void send(Component message) {
        if (player != null) player.sendSystemMessage(message);
        else System.out.println(message.getString());
    }
}
