// Stand-in for Minecraft's UserBanList.
package net.minecraft.server.players;

import java.util.*;
import java.util.concurrent.*;

public class UserBanList {
    private final Map<UUID, UserBanListEntry> entries = new ConcurrentHashMap<>();

    public void add(UserBanListEntry entry) { entries.put(entry.user().id(), entry); }

    /**
     * Bans never expire here, unlike Minecraft's.
     */
    public boolean isBanned(NameAndId user) { return entries.containsKey(user.id()); }
}
