// Stand-in for Minecraft's Enchantment.
package net.minecraft.world.item.enchantment;

import java.util.*;

import net.minecraft.world.item.*;

public record Enchantment(List<Item> supportedItems) {}
