// Stand-in for Minecraft's ServerPlayer.
package net.minecraft.server.level;

import com.mojang.authlib.*;

import net.fabricmc.fabric.api.event.player.*;
import net.minecraft.commands.*;
import net.minecraft.core.*;
import net.minecraft.network.chat.*;
import net.minecraft.network.protocol.game.*;
import net.minecraft.resources.*;
import net.minecraft.server.*;
import net.minecraft.server.network.*;
import net.minecraft.world.*;
import net.minecraft.world.damagesource.*;
import net.minecraft.world.inventory.*;
import net.minecraft.world.item.*;
import net.minecraft.world.level.*;
import net.minecraft.world.level.portal.*;
import net.minecraft.world.phys.*;

public class ServerPlayer extends net.minecraft.world.entity.player.Player {
    private final MinecraftServer server;
    public ServerGamePacketListenerImpl connection;
    private RespawnConfig respawnConfig;

    public record RespawnConfig(ResourceKey<Level> dimension, BlockPos pos) {}

    public ServerPlayer(MinecraftServer server, ServerLevel level, GameProfile profile) {
        super(level, profile);
        this.server = server;
    }

    @Override
    public ServerLevel level() { return (ServerLevel) super.level(); }

    public RespawnConfig getRespawnConfig() { return respawnConfig; }

    public void sendSystemMessage(Component message) { connection.send(new ClientboundSystemChatPacket(message, false)); }

    public void sendOverlayMessage(Component message) { connection.send(new ClientboundSystemChatPacket(message, true)); }

    public CommandSourceStack createCommandSourceStack() {
        // An op always gets permission level 4 here, while Minecraft takes the level from the
        // player's entry in the ops list.
        return new CommandSourceStack(server, this, server.getPlayerList().isOp(getGameProfile()) ? 4 : 0);
    }

    @Override
    public void die(DamageSource damageSource) {
        Component message = getCombatTracker().getDeathMessage();
        // Every death message goes to all players here, while Minecraft first checks the
        // showDeathMessages game rule and team visibility.
        server.getPlayerList().broadcastSystemMessage(message, false);
        super.die(damageSource);
    }

    @Override
    public ServerPlayer teleport(TeleportTransition transition) {
        return (ServerPlayer) super.teleport(transition);
    }

    public void tick() {
        getCooldowns().tick();
        tickEffects();
    }

    public InteractionResult useItem(InteractionHand hand) {
        InteractionResult result = UseItemCallback.EVENT.invoker().interact(this, level(), hand);
        if (result != InteractionResult.PASS) return result;
        ItemStack stack = getItemInHand(hand);
        return getCooldowns().isOnCooldown(stack) ? InteractionResult.PASS : stack.getItem().use(level(), this, hand);
    }

    public InteractionResult useItemOn(BlockPos pos, InteractionHand hand) {
        InteractionResult result = UseBlockCallback.EVENT.invoker().interact(this, level(), hand, new BlockHitResult(pos));
        if (result != InteractionResult.PASS) return result;
        // Any block entity opens a chest menu here, while Minecraft lets the clicked block decide
        // what happens.
        if (level().getBlockEntity(pos) != null) {
            containerMenu = new ChestMenu();
            return InteractionResult.SUCCESS;
        }
        ItemStack stack = getItemInHand(hand);
        return stack.getItem().useOn(level(), this, pos, stack);
    }
}
