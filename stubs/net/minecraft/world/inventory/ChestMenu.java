// Stand-in for Minecraft's ChestMenu: the menu a container block opens.
package net.minecraft.world.inventory;

public class ChestMenu extends AbstractContainerMenu {
    public ChestMenu() { super(27); }
}
