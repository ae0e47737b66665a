// Stand-in for Minecraft's ItemCombinerMenu.
package net.minecraft.world.inventory;

public abstract class ItemCombinerMenu extends AbstractContainerMenu {
    private final int resultSlot;

    protected ItemCombinerMenu(int resultSlot) {
        super(resultSlot + 1);
        this.resultSlot = resultSlot;
    }

    @Override
    public void slotsChanged(int index) {
        if (index != resultSlot) createResult();
    }

    public abstract void createResult();
}
