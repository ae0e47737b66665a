// Stand-in for Minecraft's AbstractContainerMenu.
package net.minecraft.world.inventory;

import java.util.*;

import net.minecraft.world.entity.player.*;
import net.minecraft.world.item.*;

public abstract class AbstractContainerMenu {
    public final List<Slot> slots = new ArrayList<>();
    private ItemStack carried = ItemStack.EMPTY;

    protected AbstractContainerMenu(int slotCount) {
        for (int i = 0; i < slotCount; i++) slots.add(new Slot(this, i));
    }

    public Slot getSlot(int index) { return slots.get(index); }

    public void slotsChanged(int index) {}

    /**
     * Every click swaps the carried stack with the slot, whatever the button or click type.
     */
    public void clicked(int slotId, int button, ClickType clickType, Player player) {
        Slot slot = getSlot(slotId);
        ItemStack taken = slot.getItem();
        slot.set(carried);
        carried = taken;
    }
}
