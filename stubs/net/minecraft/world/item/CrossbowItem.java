// Stand-in for Minecraft's CrossbowItem.
package net.minecraft.world.item;

import net.minecraft.core.component.*;
import net.minecraft.world.*;
import net.minecraft.world.entity.*;
import net.minecraft.world.entity.item.*;
import net.minecraft.world.entity.player.*;
import net.minecraft.world.item.component.*;
import net.minecraft.world.level.*;

public class CrossbowItem extends Item {
    public CrossbowItem(String id) { super(id, 0, false, null); }

    @Override
    public InteractionResult use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        ChargedProjectiles projectiles = stack.get(DataComponents.CHARGED_PROJECTILES);
        if (projectiles == null || projectiles.items().isEmpty()) return InteractionResult.PASS;
        performShooting(level, player, hand, stack, 3.15F, 1.0F, null);
        return InteractionResult.SUCCESS;
    }

    public void performShooting(Level level, LivingEntity shooter, InteractionHand hand, ItemStack weapon, float power, float uncertainty, LivingEntity targetOverride) {
        ChargedProjectiles projectiles = weapon.set(DataComponents.CHARGED_PROJECTILES, ChargedProjectiles.EMPTY);
        if (projectiles != null) {
            // Projectiles are dropped as item entities at the shooter and power and uncertainty
            // are ignored, while Minecraft launches real projectiles.
            projectiles.items().forEach(projectile -> level.addFreshEntity(new ItemEntity(level, shooter.getX(), shooter.getY(), shooter.getZ(), projectile)));
        }
    }
}
