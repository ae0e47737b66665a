// Stand-in for Minecraft's CombatTracker.
package net.minecraft.world.damagesource;

import net.minecraft.network.chat.*;
import net.minecraft.world.entity.*;

public class CombatTracker {
    private final LivingEntity mob;
    private Entity lastAttacker;

    public CombatTracker(LivingEntity mob) { this.mob = mob; }

    public void recordDamage(DamageSource source, float damage) { lastAttacker = source.getEntity(); }

    public Component getDeathMessage() {
        String name = mob.getName().getString();
        // Plain English text, where Minecraft builds translatable death messages.
        return Component.literal(lastAttacker == null ? name + " died" : name + " was slain by " + lastAttacker.getName().getString());
    }
}
