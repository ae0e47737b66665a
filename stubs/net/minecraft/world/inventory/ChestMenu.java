// Stand-in for Minecraft's ChestMenu.
package net.minecraft.world.inventory;

public class ChestMenu extends AbstractContainerMenu {
    public ChestMenu() { super(27); }
}
