// Stand-in for Minecraft's Team: what team members see of each other.
package net.minecraft.world.scores;

public abstract class Team {
    public enum Visibility { ALWAYS, NEVER }
}
