// Stand-in for Minecraft's ExperienceOrb.
package net.minecraft.world.entity;

import java.util.*;

import net.minecraft.core.component.*;
import net.minecraft.server.level.*;
import net.minecraft.world.entity.player.*;
import net.minecraft.world.item.*;
import net.minecraft.world.item.enchantment.*;
import net.minecraft.world.level.*;

public class ExperienceOrb extends Entity {
    private int value;

    public ExperienceOrb(Level level, double x, double y, double z, int value) {
        super(level, UUID.randomUUID());
        teleportTo(x, y, z);
        this.value = value;
    }

    public void playerTouch(Player player) {
        if (player instanceof ServerPlayer serverPlayer) {
            int left = repairPlayerItems(serverPlayer, value);
            if (left > 0) player.giveExperiencePoints(left);
            value = 0;
            level().removeEntity(this);
        }
    }

    private int repairPlayerItems(ServerPlayer player, int amount) {
        // This scans every inventory slot and repairs the first damaged item with Mending, while
        // Minecraft picks a random damaged Mending item among worn and held equipment.
        for (int i = 0; i < player.getInventory().getContainerSize(); i++) {
            ItemStack stack = player.getInventory().getItem(i);
            int damage = stack.getOrDefault(DataComponents.DAMAGE, 0);
            if (damage > 0 && stack.getOrDefault(DataComponents.ENCHANTMENTS, ItemEnchantments.EMPTY).keySet().contains(Enchantments.MENDING)) {
                int repaired = Math.min(amount * 2, damage);
                stack.set(DataComponents.DAMAGE, damage - repaired);
                int left = amount - repaired / 2;
                return left > 0 ? repairPlayerItems(player, left) : 0;
            }
        }
        return amount;
    }
}
