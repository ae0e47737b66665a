// Stand-in for Minecraft's Enchantments.
package net.minecraft.world.item.enchantment;

import java.util.*;

import net.minecraft.core.*;
import net.minecraft.core.registries.*;
import net.minecraft.resources.*;
import net.minecraft.world.item.*;

public class Enchantments {
    /**
     * Minecraft declares ResourceKeys here; this stub builds Holders with fixed supported-item
     * lists.
     */
    public static final Holder<Enchantment> POWER = create("power", Items.BOW);
    public static final Holder<Enchantment> PUNCH = create("punch", Items.BOW);
    public static final Holder<Enchantment> MENDING = create("mending", Items.BOW, Items.DIAMOND_CHESTPLATE, Items.CROSSBOW);
    public static final List<Holder<Enchantment>> ALL = List.of(POWER, PUNCH, MENDING);

    private static Holder<Enchantment> create(String name, Item... supportedItems) {
        return new Holder<>(ResourceKey.create(Registries.ENCHANTMENT, Identifier.parse(name)), new Enchantment(List.of(supportedItems)));
    }
}
