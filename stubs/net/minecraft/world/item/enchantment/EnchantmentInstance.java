// Stand-in for Minecraft's EnchantmentInstance.
package net.minecraft.world.item.enchantment;

import net.minecraft.core.*;

public record EnchantmentInstance(Holder<Enchantment> enchantment, int level) {}
