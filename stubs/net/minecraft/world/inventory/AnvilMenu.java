// Stand-in for Minecraft's AnvilMenu.
package net.minecraft.world.inventory;

import java.util.*;

import net.minecraft.core.*;
import net.minecraft.core.component.*;
import net.minecraft.world.item.*;
import net.minecraft.world.item.enchantment.*;

public class AnvilMenu extends ItemCombinerMenu {
    public AnvilMenu() { super(2); }

    @Override
    public void createResult() {
        ItemStack base = getSlot(0).getItem();
        ItemStack addition = getSlot(1).getItem();
        if (base.isEmpty() || addition.isEmpty()) {
            getSlot(2).set(ItemStack.EMPTY);
            return;
        }
        ItemEnchantments baseEnchantments = base.getOrDefault(DataComponents.ENCHANTMENTS, ItemEnchantments.EMPTY);
        ItemEnchantments added = addition.getOrDefault(DataComponents.ENCHANTMENTS, ItemEnchantments.EMPTY);
        Map<Holder<Enchantment>, Integer> levels = new HashMap<>();
        baseEnchantments.keySet().forEach(e -> levels.put(e, baseEnchantments.getLevel(e)));
        // Equal levels stay the same here, while Minecraft's anvil raises them by one, checks
        // compatibility and charges experience.
        added.keySet().forEach(e -> levels.merge(e, added.getLevel(e), Math::max));
        ItemStack result = base.copy();
        result.set(DataComponents.ENCHANTMENTS, new ItemEnchantments(levels));
        getSlot(2).set(result);
    }
}
