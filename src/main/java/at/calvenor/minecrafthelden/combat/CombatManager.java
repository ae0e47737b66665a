/*
 * Tracks player-versus-player combat as encounters kept in one static list shared by all methods.
 * A hit gathers every encounter that holds the attacker or the victim and merges them into the
 * first one. It adds both players, extends the shared timer and sends one-time attack messages.
 * Tridents are also put on cooldown for the remaining time. tick counts each encounter down and
 * drops it at zero, which also clears encounters emptied by a merge. A boss bar shows the
 * remaining seconds, while players with combatChatMode get chat messages instead. onLogout kills a
 * player who leaves during an encounter and flags them in ModEvents.loggedOutPlayers.
 */
package at.calvenor.minecrafthelden.combat;

import at.calvenor.minecrafthelden.event.ModEvents;
import at.calvenor.minecrafthelden.state.ModStateManager;
import at.calvenor.minecrafthelden.state.PlayerData;
import at.calvenor.minecrafthelden.util.ChatUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerBossEvent;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.BossEvent;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

public class CombatManager {
    // 30 seconds in ticks (20 ticks per second)
    private static final int COMBAT_ADD_TICKS = 600;

    /**
     * One combat group whose participants share a timer and a boss bar; highestTicks is the peak
     * timer value, used as the full length of the bar.
     */
    public static class Encounter {
        public final Set<UUID> participants = new HashSet<>();
        /**
         * Players who already received the attack chat message in this encounter, so each is told
         * at most once.
         */
        public final Set<UUID> notifiedParticipants = new HashSet<>();
        public int ticksRemaining;
        public int highestTicks;
        public ServerBossEvent bossBar;

        // Tracks enderpearl and cobweb usages per player in this combat encounter
        public final Map<UUID, Integer> enderpearlsUsed = new HashMap<>();
        public final Map<UUID, Integer> cobwebsUsed = new HashMap<>();

        public Encounter() {
            // Each encounter gets its own randomly identified bar; the title stays empty until
            // updateBossBar runs.
            this.bossBar = new ServerBossEvent(UUID.randomUUID(), Component.empty(), BossEvent.BossBarColor.RED, BossEvent.BossBarOverlay.PROGRESS);
        }

        /**
         * -1 means no seconds value has been shown yet, so the first update is not reported as an
         * increase.
         */
        public int lastNotifiedSeconds = -1;
    }

    /**
     * A merged-away encounter keeps its participants until the next tick, but it sits later in the
     * list than the one it merged into, so first-match lookups find the live one.
     */
    private static final List<Encounter> activeEncounters = new ArrayList<>();

    public static void onPlayerHit(ServerPlayer attacker, ServerPlayer victim) {
        // With no victim, the attacker alone starts or refreshes an encounter, and no attack
        // messages are sent.
        if (attacker.getUUID().equals(victim.getUUID())) {
            // Self-hit: handled as a hit without a victim
            handleHit(attacker, null);
        } else {
            handleHit(attacker, victim);
        }
    }

    private static void handleHit(ServerPlayer attacker, ServerPlayer victim) {
        Encounter encounter = null;
        
        // Example: A is in E1 at 300 ticks and B is in E2 at 500. When A hits B, E1 matches first
        // and takes B, the timer becomes 500, E2's bar viewers move over, and E2 is set to 0.
        for (Encounter e : activeEncounters) {
            if (e.participants.contains(attacker.getUUID()) || (victim != null && e.participants.contains(victim.getUUID()))) {
                if (encounter == null) {
                    encounter = e;
                } else {
                    // Merge two encounters
                    if (encounter != e) {
                        encounter.participants.addAll(e.participants);
                        encounter.ticksRemaining = Math.max(encounter.ticksRemaining, e.ticksRemaining);
                        encounter.highestTicks = Math.max(encounter.highestTicks, e.highestTicks);
                        // Move all players between bars to keep sync
                        for (ServerPlayer pl : new ArrayList<>(e.bossBar.getPlayers())) {
                            e.bossBar.removePlayer(pl);
                            encounter.bossBar.addPlayer(pl);
                        }
                        e.bossBar.removeAllPlayers();
                        e.ticksRemaining = 0; // Mark for TTL clean up
                    }
                }
            }
        }

        // A new encounter starts both timers at 0, so the shared extension below sets each of them
        // to 600.
        if (encounter == null) {
            encounter = new Encounter();
            encounter.participants.add(attacker.getUUID());
            encounter.bossBar.addPlayer(attacker);
            if (victim != null) {
                encounter.participants.add(victim.getUUID());
                encounter.bossBar.addPlayer(victim);
            }
            encounter.ticksRemaining = 0;
            encounter.highestTicks = 0;
            activeEncounters.add(encounter);
        } else {
            // Only newcomers are attached to the bar; existing participants are already on it or
            // were taken off by combatChatMode.
            if (!encounter.participants.contains(attacker.getUUID())) {
                encounter.participants.add(attacker.getUUID());
                encounter.bossBar.addPlayer(attacker);
            }
            if (victim != null && !encounter.participants.contains(victim.getUUID())) {
                encounter.participants.add(victim.getUUID());
                encounter.bossBar.addPlayer(victim);
            }
        }

        // Example: 5700 + 600 = 6300 ticks, which is cut to 6000.
        encounter.ticksRemaining += COMBAT_ADD_TICKS;
        if (encounter.ticksRemaining > 6000) {
            encounter.ticksRemaining = 6000; // Cap max combat time to 300 seconds / 5 min
        }
        // A hit never leaves the timer below its peak. With highestTicks 1200 and 100 ticks left,
        // 700 is raised to 1200 and the bar refills. With highestTicks 600 and 100 left, 700
        // becomes the new peak.
        if (encounter.ticksRemaining < encounter.highestTicks) {
            encounter.ticksRemaining = encounter.highestTicks;
        } else {
            encounter.highestTicks = encounter.ticksRemaining;
        }

        // Send messages
        if (victim != null) {
            // Later hits in the same encounter send no further attack messages to these players.
            if (!encounter.notifiedParticipants.contains(attacker.getUUID())) {
                encounter.notifiedParticipants.add(attacker.getUUID());
                attacker.sendSystemMessage(ChatUtil.getPrefix()
                        .append(Component.literal("Du hast ").withStyle(ChatFormatting.GOLD))
                        .append(Component.literal(victim.getName().getString()).withStyle(ChatFormatting.RED))
                        .append(Component.literal(" angegriffen!").withStyle(ChatFormatting.GOLD)));
            }

            if (!encounter.notifiedParticipants.contains(victim.getUUID())) {
                encounter.notifiedParticipants.add(victim.getUUID());
                victim.sendSystemMessage(ChatUtil.getPrefix()
                        .append(Component.literal("Du wurdest von ").withStyle(ChatFormatting.RED))
                        .append(Component.literal(attacker.getName().getString()).withStyle(ChatFormatting.GOLD))
                        .append(Component.literal(" angegriffen!").withStyle(ChatFormatting.RED)));
            }
        }

        // Apply trident cooldown
        attacker.getCooldowns().addCooldown(new ItemStack(Items.TRIDENT), encounter.ticksRemaining);
        // The cooldown equals the combat time left at this hit, and each new hit applies it again
        // with the new value.
        if (victim != null) {
            victim.getCooldowns().addCooldown(new ItemStack(Items.TRIDENT), encounter.ticksRemaining);
        }

        updateBossBar(encounter, attacker.level().getServer());
    }

    /**
     * Each call takes one tick off every live encounter and refreshes its bar. At zero the
     * encounter and its bar viewers are dropped, so players no longer count as in combat.
     */
    public static void tick(MinecraftServer server) {
        Iterator<Encounter> it = activeEncounters.iterator();
        while (it.hasNext()) {
            Encounter e = it.next();
            if (e.ticksRemaining > 0) {
                e.ticksRemaining--;
                updateBossBar(e, server);
                // Makes sure all online participants are actually linked to the dynamic boss bar
                for (UUID uuid : e.participants) {
                    ServerPlayer p = server.getPlayerList().getPlayer(uuid);
                    // Reattaches online participants missing from the bar, e.g. after rejoining,
                    // but skips combatChatMode players, who get chat messages instead.
                    if (p != null && !e.bossBar.getPlayers().contains(p)) {
                        PlayerData pData = ModStateManager.getPlayerData(server, uuid);
                        if (!pData.combatChatMode) {
                            e.bossBar.addPlayer(p);
                        }
                    }
                }
            } else {
                e.bossBar.removeAllPlayers();
                it.remove();
            }
        }
    }

    private static void updateBossBar(Encounter e, MinecraftServer server) {
        // Rounds up to whole seconds: 21 ticks give 2 s and 20 ticks give 1 s.
        int seconds = (int) Math.ceil(e.ticksRemaining / 20.0);
        Component title = Component.empty()
                .append(Component.literal("Im Kampf! ").withStyle(ChatFormatting.RED))
                .append(Component.literal("(" + seconds + " s übrig)").withStyle(ChatFormatting.GRAY));
                
        e.bossBar.setName(title);
        // highestTicks is at least 600 once a hit has run, so progress falls from 1 toward 0 over
        // the countdown.
        e.bossBar.setProgress((float) e.ticksRemaining / e.highestTicks);

        // The chat part runs only when the whole-second value changes, about once per 20 ticks, or
        // when a hit raises it.
        if (e.lastNotifiedSeconds != seconds) {
            // Example: if the last value shown was 12 and a hit lifts it to 30, chat-mode players
            // read "erhöht auf 30s".
            boolean isIncrease = e.lastNotifiedSeconds != -1 && seconds > e.lastNotifiedSeconds;
            // Countdown messages fire only at 5, 3, 2 and 1 seconds, never at 4 or 0.
            boolean isCountdown = seconds == 5 || seconds == 3 || seconds == 2 || seconds == 1;
            
            for (UUID uuid : e.participants) {
                ServerPlayer p = server.getPlayerList().getPlayer(uuid);
                if (p != null) {
                    PlayerData pData = ModStateManager.getPlayerData(server, uuid);
                    if (pData.combatChatMode) {
                        // Chat-mode players are taken off the bar on each second change, which
                        // undoes any earlier attachment.
                        e.bossBar.removePlayer(p);
                        if (isIncrease) {
                            p.sendSystemMessage(ChatUtil.getPrefix().append(Component.literal("Combat Zeit erhöht auf " + seconds + "s!").withStyle(ChatFormatting.RED)));
                        } else if (isCountdown) {
                            p.sendSystemMessage(ChatUtil.getPrefix().append(Component.literal("Noch " + seconds + " Sekunden im Kampf!").withStyle(ChatFormatting.RED)));
                        }
                    } else {
                        // Definitely add if missing
                        if (!e.bossBar.getPlayers().contains(p)) {
                            e.bossBar.addPlayer(p);
                        }
                    }
                }
            }
            
            e.lastNotifiedSeconds = seconds;
        }
    }

    // Checks if a player is currently in a combat encounter
    public static boolean isInCombat(ServerPlayer player) {
        // Encounters set to 0 by a merge still count here until the next tick removes them.
        return activeEncounters.stream().anyMatch(e -> e.participants.contains(player.getUUID()));
    }

    // Finds opponent's name and handles logout punishment
    public static void onLogout(ServerPlayer player) {
        Encounter encounter = null;
        for (Encounter e : activeEncounters) {
            if (e.participants.contains(player.getUUID())) {
                encounter = e;
                break;
            }
        }

        if (encounter != null) {
            // Find opponent
            UUID opponentUuid = encounter.participants.stream()
                .filter(u -> !u.equals(player.getUUID()))
                .findFirst()
                .orElse(null);

            // Used when the player is alone in the encounter, e.g. after a self-hit, or when the
            // opponent is offline.
            String opponentName = "einem Gegner";
            if (opponentUuid != null) {
                ServerPlayer opp = player.level().getServer().getPlayerList().getPlayer(opponentUuid);
                if (opp != null) opponentName = opp.getName().getString();
            }

            // Broadcast
            player.level().getServer().getPlayerList().broadcastSystemMessage(
                ChatUtil.getPrefix()
                    .append(Component.literal(player.getName().getString()).withStyle(ChatFormatting.RED))
                    .append(Component.literal(" hat sich im Kampf gegen ").withStyle(ChatFormatting.GRAY))
                    .append(Component.literal(opponentName).withStyle(ChatFormatting.GREEN))
                    .append(Component.literal(" ausgeloggt und somit ein Herz verloren.").withStyle(ChatFormatting.GRAY)),
                false
            );
            
            // Flag the player as a combat logout, then kill them
            ModEvents.loggedOutPlayers.add(player.getUUID());
            player.kill(player.level());
        }
    }

    /**
     * Removes every encounter containing the player, which ends combat and hides the bar for all
     * of their participants, not just this player.
     */
    public static void removePlayerFromCombat(ServerPlayer player) {
        Iterator<Encounter> it = activeEncounters.iterator();
        while (it.hasNext()) {
            Encounter e = it.next();
            if (e.participants.contains(player.getUUID())) {
                e.bossBar.removeAllPlayers();
                it.remove();
            }
        }
    }

    /**
     * Returns the first encounter containing the player, or null when they are in none.
     */
    public static Encounter getEncounter(UUID playerId) {
        for (Encounter e : activeEncounters) {
            if (e.participants.contains(playerId)) return e;
        }
        return null;
    }
}
