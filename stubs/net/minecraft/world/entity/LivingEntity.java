// Stand-in for Minecraft's LivingEntity.
package net.minecraft.world.entity;

import java.util.*;

import net.fabricmc.fabric.api.entity.event.v1.*;
import net.minecraft.server.level.*;
import net.minecraft.world.*;
import net.minecraft.world.damagesource.*;
import net.minecraft.world.effect.*;
import net.minecraft.world.item.*;
import net.minecraft.world.level.*;

public abstract class LivingEntity extends Entity {
    private final CombatTracker combatTracker = new CombatTracker(this);
    private final Map<MobEffect, MobEffectInstance> activeEffects = new HashMap<>();
    private float health = 20.0F;

    protected LivingEntity(Level level, UUID uuid) { super(level, uuid); }

    public float getHealth() { return health; }

    /**
     * Caps at a fixed 20, where Minecraft caps at the entity's max health.
     */
    public void setHealth(float health) { this.health = Math.max(0.0F, Math.min(health, 20.0F)); }

    public boolean isDeadOrDying() { return health <= 0.0F; }

    public CombatTracker getCombatTracker() { return combatTracker; }

    public ItemStack getItemInHand(InteractionHand hand) { return ItemStack.EMPTY; }

    public ItemStack getOffhandItem() { return getItemInHand(InteractionHand.OFF_HAND); }

    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
        if (isDeadOrDying() || !ServerLivingEntityEvents.ALLOW_DAMAGE.invoker().allowDamage(this, source, amount)) return false;
        combatTracker.recordDamage(source, amount);
        setHealth(health - amount);
        if (isDeadOrDying() && !checkTotemDeathProtection(source)) die(source);
        return true;
    }

    public void kill(ServerLevel level) {
        // A totem in either hand survives this here, but Minecraft's kill damage bypasses totems.
        hurtServer(level, new DamageSource(null, null), Float.MAX_VALUE);
    }

    private boolean checkTotemDeathProtection(DamageSource damageSource) {
        for (InteractionHand hand : InteractionHand.values()) {
            ItemStack stack = getItemInHand(hand);
            if (stack.is(Items.TOTEM_OF_UNDYING)) {
                stack.shrink(1);
                setHealth(1.0F);
                return true;
            }
        }
        return false;
    }

    public void die(DamageSource damageSource) {
        dropAllDeathLoot((ServerLevel) level(), damageSource);
    }

    protected void dropAllDeathLoot(ServerLevel level, DamageSource damageSource) {
        dropEquipment(level);
        dropExperience(level);
    }

    protected void dropEquipment(ServerLevel level) {}

    protected void dropExperience(ServerLevel level) {}

    public boolean addEffect(MobEffectInstance effect) {
        activeEffects.put(effect.getEffect(), effect);
        return true;
    }

    public boolean hasEffect(MobEffect effect) { return activeEffects.containsKey(effect); }

    protected void tickEffects() {
        activeEffects.values().removeIf(effect -> !effect.tick());
    }
}
