// Stand-in for Minecraft's Enchantment: which items it can go on.
package net.minecraft.world.item.enchantment;

import java.util.List;

import net.minecraft.world.item.Item;

public record Enchantment(List<Item> supportedItems) {}
