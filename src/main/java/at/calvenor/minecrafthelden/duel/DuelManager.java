/*
 * Holds duel state in static memory: open challenges keyed by challenger, and a list of running
 * duels. challenge records a request, and accept turns it into a running Duel and counts it in the
 * challenger's hostedDuels. tick must be called once per server tick to show the countdown and to
 * end duels as a draw on timeout or when a duellist is offline. endDuel ends a duel with a winner,
 * and isInDuel and isDuelOpponent let other code ask whether two players are duelling each other.
 */
package at.calvenor.minecrafthelden.duel;

import at.calvenor.minecrafthelden.state.ModStateManager;
import at.calvenor.minecrafthelden.util.ChatUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

public class DuelManager {
    // 5 Minuten in Ticks
    private static final int DUEL_TICKS = 6000;

    private static class Duel {
        final UUID challenger;
        final UUID opponent;
        int ticksRemaining = DUEL_TICKS;

        Duel(UUID challenger, UUID opponent) {
            this.challenger = challenger;
            this.opponent = opponent;
        }

        /**
         * Returns the challenger for any UUID that is not the challenger, so it is only meaningful
         * when passed one of the two duellists.
         */
        UUID other(UUID player) {
            return challenger.equals(player) ? opponent : challenger;
        }
    }

    /**
     * A player can be in at most one duel, because challenge and accept both refuse when either
     * side is already duelling. getDuel relies on this and returns the first match.
     */
    private static final List<Duel> activeDuels = new ArrayList<>();
    // Herausforderer -> herausgeforderter Spieler
    private static final Map<UUID, UUID> challenges = new HashMap<>();

    /** Fordert einen anderen Spieler zum Duell heraus. */
    public static void challenge(ServerPlayer challenger, ServerPlayer target) {
        if (challenger.getUUID().equals(target.getUUID())) {
            challenger.sendSystemMessage(ChatUtil.getPrefix().append(Component.literal("Du kannst dich nicht selbst herausfordern.").withStyle(ChatFormatting.RED)));
            return;
        }
        // The same check runs again in accept, since either player may have started another duel
        // in between.
        if (isInDuel(challenger) || isInDuel(target)) {
            challenger.sendSystemMessage(ChatUtil.getPrefix().append(Component.literal("Einer von euch ist bereits in einem Duell.").withStyle(ChatFormatting.RED)));
            return;
        }
        // Overwrites any earlier open challenge by this challenger. Entries are removed only in
        // accept.
        challenges.put(challenger.getUUID(), target.getUUID());
        challenger.sendSystemMessage(ChatUtil.getPrefix().append(Component.literal("Du hast ").withStyle(ChatFormatting.GRAY))
                .append(Component.literal(target.getName().getString()).withStyle(ChatFormatting.GOLD))
                .append(Component.literal(" zu einem Duell herausgefordert.").withStyle(ChatFormatting.GRAY)));
        target.sendSystemMessage(ChatUtil.getPrefix().append(Component.literal(challenger.getName().getString()).withStyle(ChatFormatting.GOLD))
                .append(Component.literal(" hat dich zu einem Duell herausgefordert! Annehmen mit ").withStyle(ChatFormatting.GRAY))
                .append(Component.literal("/duel accept " + challenger.getName().getString()).withStyle(ChatFormatting.AQUA)));
    }

    /** Nimmt die Herausforderung des Herausforderers an und startet das Duell. */
    public static void accept(ServerPlayer player, ServerPlayer challenger) {
        // challenges.get gives null when the challenger has no open request, and equals(null) is
        // false, so that case also takes this branch.
        if (!player.getUUID().equals(challenges.get(challenger.getUUID()))) {
            player.sendSystemMessage(ChatUtil.getPrefix().append(Component.literal("Du hast keine Duell-Anfrage von " + challenger.getName().getString() + ".").withStyle(ChatFormatting.RED)));
            return;
        }
        // The request is used up before the busy check, so if the duel cannot start, the
        // challenger has to challenge again.
        challenges.remove(challenger.getUUID());
        if (isInDuel(player) || isInDuel(challenger)) {
            player.sendSystemMessage(ChatUtil.getPrefix().append(Component.literal("Einer von euch ist bereits in einem Duell.").withStyle(ChatFormatting.RED)));
            return;
        }
        activeDuels.add(new Duel(challenger.getUUID(), player.getUUID()));
        MinecraftServer server = player.level().getServer();
        // Only the challenger's hostedDuels grows; setDirty makes sure the new count is saved.
        ModStateManager.getPlayerData(server, challenger.getUUID()).hostedDuels++;
        ModStateManager.getServerState(server).setDirty();

        Component start = ChatUtil.getPrefix().append(Component.literal("Das Duell zwischen ").withStyle(ChatFormatting.GRAY))
                .append(Component.literal(challenger.getName().getString()).withStyle(ChatFormatting.GOLD))
                .append(Component.literal(" und ").withStyle(ChatFormatting.GRAY))
                .append(Component.literal(player.getName().getString()).withStyle(ChatFormatting.GOLD))
                .append(Component.literal(" beginnt!").withStyle(ChatFormatting.GRAY));
        challenger.sendSystemMessage(start);
        player.sendSystemMessage(start);
    }

    /**
     * Linear scan over the running duels, matching either side.
     */
    private static Duel getDuel(UUID player) {
        for (Duel duel : activeDuels) {
            if (duel.challenger.equals(player) || duel.opponent.equals(player)) return duel;
        }
        return null;
    }

    public static boolean isInDuel(ServerPlayer player) {
        return getDuel(player.getUUID()) != null;
    }

    /**
     * True only if the attacker is duelling and the target is the other side of that same duel; a
     * target in a different duel gives false.
     */
    public static boolean isDuelOpponent(ServerPlayer attacker, ServerPlayer target) {
        Duel duel = getDuel(attacker.getUUID());
        return duel != null && duel.other(attacker.getUUID()).equals(target.getUUID());
    }

    /** Zählt die Duell-Zeit herunter und beendet abgelaufene Duelle oder solche ohne beide Spieler unentschieden. */
    public static void tick(MinecraftServer server) {
        // An explicit iterator lets it.remove drop finished duels during the loop without a
        // ConcurrentModificationException.
        Iterator<Duel> it = activeDuels.iterator();
        while (it.hasNext()) {
            Duel duel = it.next();
            ServerPlayer challenger = server.getPlayerList().getPlayer(duel.challenger);
            ServerPlayer opponent = server.getPlayerList().getPlayer(duel.opponent);
            // Counting down before the check means a new duel lasts exactly DUEL_TICKS calls: the
            // 6000th call reaches 0 and ends it.
            duel.ticksRemaining--;

            // A duellist who is offline on any tick ends the duel as a draw for both, not as a
            // loss.
            if (challenger == null || opponent == null || duel.ticksRemaining <= 0) {
                it.remove();
                Component draw = ChatUtil.getPrefix().append(Component.literal("Das Duell endet unentschieden.").withStyle(ChatFormatting.YELLOW));
                if (challenger != null) challenger.sendSystemMessage(draw);
                if (opponent != null) opponent.sendSystemMessage(draw);
                continue;
            }

            // Adding 19 rounds up to whole seconds, so 5999 ticks still show 5:00 and 1 tick shows
            // 0:01.
            int seconds = (duel.ticksRemaining + 19) / 20;
            Component time = Component.literal("Duell: " + String.format("%d:%02d", seconds / 60, seconds % 60)).withStyle(ChatFormatting.GOLD);
            challenger.sendOverlayMessage(time);
            opponent.sendOverlayMessage(time);
        }
    }

    /** Beendet das Duell des Verlierers; der andere Duellant gewinnt. */
    public static void endDuel(ServerPlayer loser) {
        // Does nothing for a player who is not duelling, so callers may call it for any loser.
        Duel duel = getDuel(loser.getUUID());
        if (duel == null) return;
        activeDuels.remove(duel);
        MinecraftServer server = loser.level().getServer();
        // The winner's name comes from stored PlayerData, so it is available even if the winner is
        // offline.
        String winner = ModStateManager.getPlayerData(server, duel.other(loser.getUUID())).lastKnownName;
        // Sent to every online player as a chat message; false selects chat rather than the action
        // bar.
        server.getPlayerList().broadcastSystemMessage(ChatUtil.getPrefix().append(Component.literal(winner).withStyle(ChatFormatting.GREEN))
                .append(Component.literal(" hat das Duell gegen ").withStyle(ChatFormatting.GRAY))
                .append(Component.literal(loser.getName().getString()).withStyle(ChatFormatting.RED))
                .append(Component.literal(" gewonnen!").withStyle(ChatFormatting.GRAY)), false);
    }
}
