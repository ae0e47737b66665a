// Stand-in for Minecraft's TeleportTransition.
package net.minecraft.world.level.portal;

import net.minecraft.server.level.*;
import net.minecraft.world.entity.*;
import net.minecraft.world.phys.*;

public record TeleportTransition(ServerLevel newLevel, Vec3 position, Vec3 deltaMovement, float yRot, float xRot, PostDimensionTransition postDimensionTransition) {
    public static final PostDimensionTransition DO_NOTHING = entity -> {};

    public interface PostDimensionTransition {
        void onTransition(Entity entity);
    }
}
