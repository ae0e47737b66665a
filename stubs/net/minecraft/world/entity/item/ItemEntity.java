// Stand-in for Minecraft's ItemEntity.
package net.minecraft.world.entity.item;

import java.util.*;

import net.minecraft.world.entity.*;
import net.minecraft.world.item.*;
import net.minecraft.world.level.*;

public class ItemEntity extends Entity {
    private final ItemStack item;

    public ItemEntity(Level level, double x, double y, double z, ItemStack item) {
        super(level, UUID.randomUUID());
        this.item = item;
        teleportTo(x, y, z);
    }

    public ItemStack getItem() { return item; }
}
