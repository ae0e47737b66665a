// Stand-in for Minecraft's BossEvent.
package net.minecraft.world;

import net.minecraft.network.chat.*;

public abstract class BossEvent {
    private Component name;
    private float progress = 1.0F;

    public enum BossBarColor { RED }

    public enum BossBarOverlay { PROGRESS }

    protected BossEvent(Component name) { this.name = name; }

    public Component getName() { return name; }

    public void setName(Component name) { this.name = name; }

    public void setProgress(float progress) { this.progress = progress; }
}
