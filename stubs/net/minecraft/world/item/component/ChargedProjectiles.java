// Stand-in for Minecraft's ChargedProjectiles.
package net.minecraft.world.item.component;

import java.util.*;

import net.minecraft.world.item.*;

public record ChargedProjectiles(List<ItemStack> items) {
    public static final ChargedProjectiles EMPTY = new ChargedProjectiles(List.of());

    public static ChargedProjectiles of(ItemStack projectile) { return new ChargedProjectiles(List.of(projectile.copy())); }

    public boolean contains(Item item) { return items.stream().anyMatch(stack -> stack.is(item)); }
}
