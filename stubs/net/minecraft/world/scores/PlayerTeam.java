// Stand-in for Minecraft's PlayerTeam.
package net.minecraft.world.scores;

import java.util.*;

public class PlayerTeam extends Team {
    private final Set<String> players = new HashSet<>();
    private Visibility nameTagVisibility = Visibility.ALWAYS;

    public Set<String> getPlayers() { return players; }

    public Visibility getNameTagVisibility() { return nameTagVisibility; }

    public void setNameTagVisibility(Visibility visibility) { nameTagVisibility = visibility; }
}
