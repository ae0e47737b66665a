// Stand-in for Minecraft's AbstractHorse.
package net.minecraft.world.entity.animal.equine;

import java.util.*;

import net.minecraft.world.entity.*;
import net.minecraft.world.entity.player.*;
import net.minecraft.world.level.*;

public abstract class AbstractHorse extends LivingEntity {
    private EntityReference<LivingEntity> owner;

    protected AbstractHorse(Level level) { super(level, UUID.randomUUID()); }

    /**
     * Derived from the owner here, while Minecraft keeps a separate tamed flag.
     */
    public boolean isTamed() { return owner != null; }

    public EntityReference<LivingEntity> getOwnerReference() { return owner; }

    public void tameWithName(Player player) { owner = new EntityReference<>(player.getUUID()); }
}
