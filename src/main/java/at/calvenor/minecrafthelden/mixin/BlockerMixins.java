/*
 * Mixins that switch off selected vanilla mechanics whenever the matching flag in the
 * ModStateManager server state is set. The covered mechanics are mending repairs, totem saves for
 * players, netherite smithing upgrades, player travel into the Nether, the Punch enchantment from
 * anvils and enchanting tables, and crossbows loaded with firework rockets. Each hook reads its
 * flag anew on every call, so changing a flag affects the next call. Most hooks run at HEAD and
 * cancel the method or force its return value. The anvil and enchanting hooks run at RETURN and
 * clear or filter what vanilla has already produced.
 */
package at.calvenor.minecrafthelden.mixin;

import at.calvenor.minecrafthelden.state.ModStateManager;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.core.Holder;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.ExperienceOrb;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.inventory.AnvilMenu;
import net.minecraft.world.inventory.EnchantmentMenu;
import net.minecraft.world.inventory.SmithingMenu;
import net.minecraft.world.item.CrossbowItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.ChargedProjectiles;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentInstance;
import net.minecraft.world.item.enchantment.ItemEnchantments;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.portal.TeleportTransition;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Only a holder; each nested static class is its own mixin applied to its own target class.
 */
public class BlockerMixins {

    // --- MENDING & TOTEM ---

    @Mixin(ExperienceOrb.class)
    public static class ExperienceOrbMixin {
        @Inject(method = "repairPlayerItems", at = @At("HEAD"), cancellable = true)

        private void onRepair(ServerPlayer player, int amount, CallbackInfoReturnable<Integer> cir) {
            if (ModStateManager.getServerState(player.level().getServer()).blockMending) {
                // Setting a return value cancels the vanilla body, so no item is repaired, and the
                // whole amount is reported back as not consumed.
                cir.setReturnValue(amount);
            }
        }
    }

    @Mixin(value = LivingEntity.class)
    public static class LivingEntityMixin {
        @Inject(method = "checkTotemDeathProtection", at = @At("HEAD"), cancellable = true)

        private void onTotem(DamageSource damageSource, CallbackInfoReturnable<Boolean> cir) {
            // Only server players are affected; other living entities still use totems. Returning
            // false reports that no totem saved the entity.
            if ((Object) this instanceof ServerPlayer sp && ModStateManager.getServerState(sp.level().getServer()).blockTotems) {
                cir.setReturnValue(false);
            }
        }
    }

    // --- NETHERITE (Smithing) ---

    @Mixin(SmithingMenu.class)
    public static class SmithingMenuMixin {
        @Inject(method = "createResult", at = @At("HEAD"), cancellable = true)

        private void onCreateResult(CallbackInfo ci) {
            SmithingMenu menu = (SmithingMenu) (Object) this;
            // The menu offers no level to look the server up from, so the static SERVER reference
            // is used instead. While it is null, smithing runs unchanged.
            if (ModStateManager.SERVER != null && ModStateManager.getServerState(ModStateManager.SERVER).blockNetherite) {
                // Slot 0 holds the template and slot 3 the output. The output is emptied before
                // cancelling so a result from earlier inputs is not left behind.
                ItemStack template = menu.getSlot(0).getItem();
                if (template.is(Items.NETHERITE_UPGRADE_SMITHING_TEMPLATE)) {
                    menu.getSlot(3).set(ItemStack.EMPTY);
                    ci.cancel();
                }
            }
        }
    }

    // --- NETHER PORTAL ---

    @Mixin({Entity.class, ServerPlayer.class})
    public static class EntityMixin {
        @Inject(method = "teleport", at = @At("HEAD"), cancellable = true)

        private void onChangeDimension(TeleportTransition transition, CallbackInfoReturnable<Entity> cir) {
            // This hook also applies to plain Entity, so non-player entities pass through
            // untouched.
            if ((Object) this instanceof ServerPlayer sp) {
                // Only entry into the Nether is blocked; other dimension changes still work.
                // Returning null skips the vanilla teleport, so the player stays where they are.
                if (ModStateManager.getServerState(sp.level().getServer()).blockNether && transition.newLevel().dimension() == Level.NETHER) {
                    sp.sendSystemMessage(Component.literal("Der Nether ist deaktiviert!").withStyle(ChatFormatting.RED));
                    cir.setReturnValue(null);
                }
            }
        }
    }

    // --- PUNCH MIXINS ---

    @Mixin(AnvilMenu.class)
    public static class AnvilMenuMixin {
        /**
         * Runs at RETURN so the finished result, with all merged enchantments, can be inspected.
         */
        @Inject(method = "createResult", at = @At("RETURN"))

        private void onAnvilCreateResult(CallbackInfo ci) {
            AnvilMenu menu = (AnvilMenu) (Object) this;

            if (ModStateManager.SERVER == null || !ModStateManager.getServerState(ModStateManager.SERVER).blockPunch) return;

            ItemStack result = menu.getSlot(2).getItem(); // getResultSlot()
            if (result.isEmpty()) return;

            ItemEnchantments enchants = result.getOrDefault(DataComponents.ENCHANTMENTS, ItemEnchantments.EMPTY);
            boolean hasPunch = false;

            for (Holder<Enchantment> e : enchants.keySet()) {
                // The Punch key is rebuilt on every loop pass and compared against each
                // enchantment on the result.
                if (e.is(ResourceKey.create(Registries.ENCHANTMENT, Identifier.parse("minecraft:punch")))) {
                    hasPunch = true;
                    break;
                }
            }

            if (hasPunch) {
                // Emptying the output slot leaves nothing to take, so the combination cannot be
                // made.
                menu.getSlot(2).set(ItemStack.EMPTY);
            }
        }
    }

    @Mixin(EnchantmentMenu.class)
    public static class EnchantmentMenuMixin {
        @Inject(method = "getEnchantmentList", at = @At("RETURN"), cancellable = true)
        private void onGetEnchantmentList(RegistryAccess registryAccess, ItemStack stack, int enchantSlot, int level, CallbackInfoReturnable<List<EnchantmentInstance>> cir) {
            if (ModStateManager.SERVER == null || !ModStateManager.getServerState(ModStateManager.SERVER).blockPunch) return;

            List<EnchantmentInstance> list = cir.getReturnValue();
            // With nothing offered, there is nothing to filter.
            if (list == null || list.isEmpty()) return;

            // Punch aus den angebotenen Verzauberungen entfernen
            list.removeIf(instance -> instance.enchantment().is(ResourceKey.create(Registries.ENCHANTMENT, Identifier.parse("minecraft:punch"))));

            // removeIf edits the returned list in place. Setting it again keeps that edited list
            // as the return value.
            cir.setReturnValue(list);
        }
    }

    // --- FEUERWERK ARMBRUST ---

    @Mixin(CrossbowItem.class)
    public static class CrossbowMixin {
        @Inject(method = "performShooting", at = @At("HEAD"), cancellable = true)
        private void onPerformShooting(Level level, LivingEntity shooter, InteractionHand hand, ItemStack weapon, float power, float uncertainty, LivingEntity targetOverride, CallbackInfo ci) {
            if (shooter instanceof ServerPlayer sp) {
                if (ModStateManager.getServerState(sp.level().getServer()).blockFireworkCrossbow) {
                    ChargedProjectiles projectiles = weapon.get(DataComponents.CHARGED_PROJECTILES);

                    // Only loads containing a firework rocket are blocked; crossbows loaded with
                    // arrows fire normally. A missing component counts as no fireworks.
                    if (projectiles != null && projectiles.contains(Items.FIREWORK_ROCKET)) {
                        sp.sendSystemMessage(Component.literal("Feuerwerks-Armbrust ist deaktiviert!").withStyle(ChatFormatting.RED));
                        ci.cancel();
                    }
                }
            }
        }
    }
}
