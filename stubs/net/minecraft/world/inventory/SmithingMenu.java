// Stand-in for Minecraft's SmithingMenu.
package net.minecraft.world.inventory;

import net.minecraft.world.item.*;

public class SmithingMenu extends ItemCombinerMenu {
    public SmithingMenu() { super(3); }

    @Override
    public void createResult() {
        ItemStack base = getSlot(1).getItem();
        // Upgrades come from renaming diamond_ to netherite_ rather than from smithing recipes.
        Item upgraded = Items.byId(base.getItem().toString().replace("diamond_", "netherite_"));
        boolean fits = getSlot(0).getItem().is(Items.NETHERITE_UPGRADE_SMITHING_TEMPLATE) && getSlot(2).getItem().is(Items.NETHERITE_INGOT);
        getSlot(3).set(fits && upgraded != null && upgraded != base.getItem() ? base.transmuteCopy(upgraded) : ItemStack.EMPTY);
    }
}
