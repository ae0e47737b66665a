// Stand-in for Minecraft's Entity.
package net.minecraft.world.entity;

import java.util.*;

import net.minecraft.network.chat.*;
import net.minecraft.util.*;
import net.minecraft.world.*;
import net.minecraft.world.entity.player.*;
import net.minecraft.world.level.*;
import net.minecraft.world.level.portal.*;
import net.minecraft.world.phys.*;

public abstract class Entity {
    private final UUID uuid;
    private final RandomSource random = RandomSource.create();
    private Level level;
    private double x;
    private double y;
    private double z;
    private float yRot;
    private float xRot;
    private Component customName;

    protected Entity(Level level, UUID uuid) {
        this.level = level;
        this.uuid = uuid;
    }

    public UUID getUUID() { return uuid; }

    public Level level() { return level; }

    public RandomSource getRandom() { return random; }

    public double getX() { return x; }

    public double getY() { return y; }

    public double getZ() { return z; }

    public float getYRot() { return yRot; }

    public float getXRot() { return xRot; }

    public void teleportTo(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public Entity teleport(TeleportTransition transition) {
        if (transition.newLevel() != level && !(this instanceof Player)) {
            level.removeEntity(this);
            transition.newLevel().addFreshEntity(this);
        }
        level = transition.newLevel();
        teleportTo(transition.position().x(), transition.position().y(), transition.position().z());
        yRot = transition.yRot();
        xRot = transition.xRot();
        transition.postDimensionTransition().onTransition(this);
        return this;
    }

    /**
     * Fixed 0.6 by 1.8 box for every entity, where Minecraft sizes it by entity type.
     */
    public AABB getBoundingBox() { return new AABB(x - 0.3, y, z - 0.3, x + 0.3, y + 1.8, z + 0.3); }

    /**
     * Falls back to the class name, where Minecraft uses the entity type's name.
     */
    public Component getName() { return hasCustomName() ? customName : Component.literal(getClass().getSimpleName()); }

    public String getScoreboardName() { return uuid.toString(); }

    public boolean hasCustomName() { return customName != null; }

    public Component getCustomName() { return customName; }

    public InteractionResult interact(Player player, InteractionHand hand) { return InteractionResult.PASS; }
}
