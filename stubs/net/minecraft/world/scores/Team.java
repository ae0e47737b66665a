// Stand-in for Minecraft's Team.
package net.minecraft.world.scores;

public abstract class Team {
    /**
     * Minecraft also has two team-based hiding values; this has only these.
     */
    public enum Visibility { ALWAYS, NEVER }
}
