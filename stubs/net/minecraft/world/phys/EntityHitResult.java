// Stand-in for Minecraft's EntityHitResult: the entity a player clicked.
package net.minecraft.world.phys;

import net.minecraft.world.entity.*;

public record EntityHitResult(Entity entity) {}
