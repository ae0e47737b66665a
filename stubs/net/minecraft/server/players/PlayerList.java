// Stand-in for Minecraft's PlayerList.
package net.minecraft.server.players;

import com.mojang.authlib.*;

import java.util.*;
import java.util.concurrent.*;

import net.fabricmc.fabric.api.entity.event.v1.*;
import net.fabricmc.fabric.api.networking.v1.*;
import net.minecraft.network.chat.*;
import net.minecraft.server.*;
import net.minecraft.server.level.*;
import net.minecraft.server.network.*;

public class PlayerList {
    private final MinecraftServer server;
    private final List<ServerPlayer> players = new CopyOnWriteArrayList<>();
    private final UserBanList bans = new UserBanList();
    private final Set<UUID> ops = new HashSet<>();

    public PlayerList(MinecraftServer server) { this.server = server; }

    public List<ServerPlayer> getPlayers() { return players; }

    public ServerPlayer getPlayer(UUID id) {
        return players.stream().filter(p -> p.getUUID().equals(id)).findFirst().orElse(null);
    }

    public ServerPlayer getPlayerByName(String name) {
        return players.stream().filter(p -> p.getScoreboardName().equalsIgnoreCase(name)).findFirst().orElse(null);
    }

    public UserBanList getBans() { return bans; }

    public boolean isOp(GameProfile profile) { return ops.contains(profile.id()); }

    /**
     * Ops are kept only in memory here, while Minecraft saves them to the ops list file.
     */
    public void op(GameProfile profile) { ops.add(profile.id()); }

    public void broadcastSystemMessage(Component message, boolean overlay) {
        for (ServerPlayer player : players) {
            if (overlay) player.sendOverlayMessage(message);
            else player.sendSystemMessage(message);
        }
    }

    /** Lets a player in unless banned; null for a banned player. */
    public ServerPlayer placeNewPlayer(GameProfile profile) {
        if (bans.isBanned(new NameAndId(profile))) {
            System.out.println(profile.name() + " is banned and may not join");
            return null;
        }
        ServerPlayer player = new ServerPlayer(server, server.overworld(), profile);
        new ServerGamePacketListenerImpl(player);
        players.add(player);
        System.out.println(profile.name() + " joined the game");
        ServerPlayConnectionEvents.JOIN.invoker().onPlayReady(player.connection, player.connection, server);
        return player;
    }

    public void remove(ServerPlayer player) {
        ServerPlayConnectionEvents.DISCONNECT.invoker().onPlayDisconnect(player.connection, server);
        players.remove(player);
        System.out.println(player.getScoreboardName() + " left the game");
    }

    public ServerPlayer respawn(ServerPlayer oldPlayer, boolean alive) {
        // The player always respawns in the overworld and the respawn config is ignored, while
        // Minecraft uses the player's respawn point.
        ServerPlayer player = new ServerPlayer(server, server.overworld(), oldPlayer.getGameProfile());
        player.connection = oldPlayer.connection;
        player.connection.player = player;
        players.set(players.indexOf(oldPlayer), player);
        ServerPlayerEvents.COPY_FROM.invoker().copyFromPlayer(oldPlayer, player, alive);
        ServerPlayerEvents.AFTER_RESPAWN.invoker().afterRespawn(oldPlayer, player, alive);
        return player;
    }

    /** Lets connections that were closed leave, brings dead players back and ticks the others. */
    public void tick() {
        for (ServerPlayer player : players) {
            if (player.connection.getDisconnectReason() != null) remove(player);
            else if (player.isDeadOrDying()) respawn(player, false);
            else player.tick();
        }
    }

    public void removeAll() {
        players.forEach(this::remove);
    }
}
