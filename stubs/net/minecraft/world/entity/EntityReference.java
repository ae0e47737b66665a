// Stand-in for Minecraft's EntityReference.
package net.minecraft.world.entity;

import java.util.*;

public record EntityReference<T extends Entity>(UUID uuid) {
    public UUID getUUID() { return uuid; }
}
