// Stand-in for Minecraft's Items.
package net.minecraft.world.item;

import java.util.*;

import net.minecraft.world.level.block.*;

public class Items {
    private static final Map<String, Item> BY_ID = new HashMap<>();

    public static final Item AIR = register(new Item("air", 0, false, null));
    public static final Item DIAMOND = register(new Item("diamond", 0, false, null));
    /**
     * A bow or trident neither draws nor throws here, because items with no cooldown that are not
     * used up give PASS from use.
     */
    public static final Item BOW = register(new Item("bow", 0, false, null));
    public static final Item TRIDENT = register(new Item("trident", 0, false, null));
    public static final Item DIAMOND_CHESTPLATE = register(new Item("diamond_chestplate", 0, false, null));
    public static final Item NETHERITE_CHESTPLATE = register(new Item("netherite_chestplate", 0, false, null));
    public static final Item NETHERITE_INGOT = register(new Item("netherite_ingot", 0, false, null));
    public static final Item NETHERITE_UPGRADE_SMITHING_TEMPLATE = register(new Item("netherite_upgrade_smithing_template", 0, false, null));
    public static final Item ENDER_PEARL = register(new Item("ender_pearl", 20, true, null));
    public static final Item GOAT_HORN = register(new Item("goat_horn", 140, false, null));
    public static final Item ENCHANTED_GOLDEN_APPLE = register(new Item("enchanted_golden_apple", 0, true, null));
    public static final Item FIREWORK_ROCKET = register(new Item("firework_rocket", 0, true, null));
    public static final Item TOTEM_OF_UNDYING = register(new Item("totem_of_undying", 0, false, null));
    public static final Item COBWEB = register(new Item("cobweb", 0, false, Blocks.COBWEB));
    public static final Item CROSSBOW = register(new CrossbowItem("crossbow"));

    private static Item register(Item item) {
        BY_ID.put(item.toString(), item);
        return item;
    }

    /**
     * An unknown id gives null here, while Minecraft's item registry falls back to air.
     */
    public static Item byId(String id) { return BY_ID.get(id); }
}
