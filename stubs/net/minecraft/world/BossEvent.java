// Stand-in for Minecraft's BossEvent: a boss bar's title and progress.
package net.minecraft.world;

import java.util.*;

import net.minecraft.network.chat.*;

public abstract class BossEvent {
    private final UUID id;
    private Component name;
    private float progress = 1.0F;

    public enum BossBarColor { RED }

    public enum BossBarOverlay { PROGRESS }

    protected BossEvent(UUID id, Component name) {
        this.id = id;
        this.name = name;
    }

    public UUID getId() { return id; }

    public Component getName() { return name; }

    public void setName(Component name) { this.name = name; }

    public float getProgress() { return progress; }

    public void setProgress(float progress) { this.progress = progress; }
}
