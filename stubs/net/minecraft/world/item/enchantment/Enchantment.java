// Stand-in for Minecraft's Enchantment: which items it can go on.
package net.minecraft.world.item.enchantment;

import java.util.*;

import net.minecraft.world.item.*;

public record Enchantment(List<Item> supportedItems) {}
