/*
 * Hooks player death to notify ModEvents, swap the broadcast death message, and decide how much
 * inventory a dying player keeps. die reports each death to ModEvents.onPlayerDeath at its start.
 * Where die would broadcast its message, ModEvents may supply a replacement. Dropping in
 * dropEquipment picks a keep percentage from the server state, depending on whether the player
 * died in combat, and drops a random share of the filled slots.
 */
package at.calvenor.minecrafthelden.mixin;

import at.calvenor.minecrafthelden.combat.CombatManager;
import at.calvenor.minecrafthelden.event.ModEvents;
import at.calvenor.minecrafthelden.state.ModStateManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

public class PlayerDeathMixin {

    @Mixin(ServerPlayer.class)
    public static class ServerPlayerMixin {
        /**
         * HEAD placement lets ModEvents see the death before any vanilla death handling in die.
         */
        @Inject(method = "die", at = @At("HEAD"))
        private void onPlayerDeath(DamageSource damageSource, CallbackInfo ci) {
            // Erkennt alle Todesarten
            ModEvents.onPlayerDeath((ServerPlayer) (Object) this, damageSource);
        }

        /**
         * Only this one broadcast call inside die is replaced; the rest of vanilla death handling
         * is unchanged.
         */
        @Redirect(method = "die", at = @At(value = "INVOKE", target = "Lnet/minecraft/server/players/PlayerList;broadcastSystemMessage(Lnet/minecraft/network/chat/Component;Z)V"))
        private void onBroadcastDeathMessage(PlayerList playerList, Component message, boolean overlay) {
            // Eigene Todesnachricht statt der des Spiels; eine leere bedeutet keine
            Component custom = ModEvents.getCustomDeathMessage((ServerPlayer) (Object) this);
            if (custom == null) {
                playerList.broadcastSystemMessage(message, overlay);
            } else if (!custom.getString().isEmpty()) {
                playerList.broadcastSystemMessage(custom, overlay);
            }
        }
    }

    @Mixin(Player.class)
    public static class PlayerMixin {

        @Inject(method = "dropEquipment", at = @At("HEAD"), cancellable = true)
        private void onDropEquipment(ServerLevel serverLevel, CallbackInfo ci) {
            if ((Object) this instanceof ServerPlayer player) {
                // remove runs first and clears the combat-death marker, so the marker counts for
                // this death only. The live combat check then covers players still tagged as in
                // combat.
                boolean inCombat = ModEvents.combatDeaths.remove(player.getUUID()) || CombatManager.isInCombat(player);
                int keepPercent = inCombat ?
                        ModStateManager.getServerState(serverLevel.getServer()).deathInventoryCombatKeep :
                        ModStateManager.getServerState(serverLevel.getServer()).deathInventoryNonCombatKeep;

                // 100 skips vanilla dropping entirely, so everything is kept.
                if (keepPercent == 100) {
                    ci.cancel();
                    return;
                }

                if (keepPercent == 0) {
                    return; // Deaktiviert -> Standard
                }

                // Filled slots are counted, not items, so a stack of 64 counts as one.
                Inventory inv = player.getInventory();
                List<Integer> filledSlots = new ArrayList<>();
                for (int i = 0; i < inv.getContainerSize(); i++) {
                    if (!inv.getItem(i).isEmpty()) filledSlots.add(i);
                }
                // Shuffling makes the choice of dropped slots random on each death.
                Collections.shuffle(filledSlots);

                int totalItems = filledSlots.size();
                // Example: 10 filled slots at 25 percent keep gives Math.round(2.5) = 3 kept, so 7
                // slots are dropped.
                int itemsToDrop = totalItems - (int) Math.round(totalItems * (keepPercent / 100.0));

                for (int i = 0; i < itemsToDrop; i++) {
                    int slot = filledSlots.get(i);

                    ItemStack stack = inv.getItem(slot);

                    player.drop(stack, true, false);

                    // The slot is cleared after dropping so the same stack is not also kept.
                    inv.setItem(slot, ItemStack.EMPTY);
                }

                // Cancelling here stops vanilla from dropping the kept slots as well.
                ci.cancel();
            }
        }
    }
}
