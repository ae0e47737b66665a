// Stand-in for Minecraft's EnchantmentMenu.
package net.minecraft.world.inventory;

import java.util.*;

import net.minecraft.core.*;
import net.minecraft.core.component.*;
import net.minecraft.world.entity.player.*;
import net.minecraft.world.item.*;
import net.minecraft.world.item.enchantment.*;

public class EnchantmentMenu extends AbstractContainerMenu {
    public EnchantmentMenu() { super(1); }

    public boolean clickMenuButton(Player player, int id) {
        ItemStack stack = getSlot(0).getItem();
        List<EnchantmentInstance> offers = getEnchantmentList(null, stack, id, id + 1);
        if (offers.isEmpty()) return false;
        Map<Holder<Enchantment>, Integer> levels = new HashMap<>();
        offers.forEach(offer -> levels.put(offer.enchantment(), offer.level()));
        stack.set(DataComponents.ENCHANTMENTS, new ItemEnchantments(levels));
        return true;
    }

    /**
     * This offers every enchantment that supports the item at level id + 1, with no randomness or
     * cost, and ignores registryAccess.
     */
    private List<EnchantmentInstance> getEnchantmentList(RegistryAccess registryAccess, ItemStack stack, int enchantSlot, int level) {
        List<EnchantmentInstance> offers = new ArrayList<>();
        for (Holder<Enchantment> enchantment : Enchantments.ALL) {
            if (enchantment.value().supportedItems().contains(stack.getItem())) offers.add(new EnchantmentInstance(enchantment, level));
        }
        return offers;
    }
}
