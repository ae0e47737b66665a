// Stand-in for Minecraft's Registries.
package net.minecraft.core.registries;

import net.minecraft.resources.*;

public class Registries {
    public static final ResourceKey<Object> DIMENSION = ResourceKey.createRegistryKey(Identifier.parse("dimension"));
    public static final ResourceKey<Object> ENCHANTMENT = ResourceKey.createRegistryKey(Identifier.parse("enchantment"));
}
