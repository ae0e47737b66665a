// Stand-in for Minecraft's MobEffectInstance.
package net.minecraft.world.effect;

public class MobEffectInstance {
    private final MobEffect effect;
    private int duration;

    public MobEffectInstance(MobEffect effect, int duration, int amplifier, boolean ambient, boolean visible, boolean showIcon) {
        this.effect = effect;
        // Drops amplifier and flags, which Minecraft keeps.
        this.duration = duration;
    }

    public MobEffect getEffect() { return effect; }

    public boolean tick() { return --duration > 0; }
}
