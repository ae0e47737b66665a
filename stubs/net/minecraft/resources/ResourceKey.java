// Stand-in for Minecraft's ResourceKey.
package net.minecraft.resources;

import java.util.*;
import java.util.concurrent.*;

public record ResourceKey<T>(Identifier registry, Identifier identifier) {
    private static final Map<ResourceKey<?>, ResourceKey<?>> KEYS = new ConcurrentHashMap<>();

    @SuppressWarnings("unchecked")
    public static <T> ResourceKey<T> create(ResourceKey<?> registry, Identifier identifier) {
        ResourceKey<T> key = new ResourceKey<>(registry.identifier(), identifier);
        return (ResourceKey<T>) KEYS.computeIfAbsent(key, k -> k);
    }

    public static <T> ResourceKey<T> createRegistryKey(Identifier identifier) {
        return create(new ResourceKey<>(Identifier.parse("root"), Identifier.parse("root")), identifier);
    }
}
