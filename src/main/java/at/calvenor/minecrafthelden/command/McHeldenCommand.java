/*
 * Builds the /mchelden command tree and maps each leaf onto a field of the saved ModStateManager,
 * a player's PlayerData or static ModEvents state. Plain toggles and numbers go through setting,
 * which reads the typed argument, applies a setter lambda and reports through changed. changed
 * also marks the server state dirty so the edit gets saved. Commands aimed at other players
 * resolve names through findPlayer, which falls back to names stored in the state, so offline
 * players can be edited too. Every subcommand except combatchat is built with admin and needs
 * permission level 2.
 */
package at.calvenor.minecrafthelden.command;

import at.calvenor.minecrafthelden.event.ModEvents;
import at.calvenor.minecrafthelden.pack.ResourcePackServer;
import at.calvenor.minecrafthelden.state.ModStateManager;
import at.calvenor.minecrafthelden.state.PlayerData;
import at.calvenor.minecrafthelden.util.ChatUtil;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.arguments.BoolArgumentType;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;

import java.util.Map;
import java.util.UUID;
import java.util.function.BiConsumer;

import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

public class McHeldenCommand {
    /**
     * Maps each "block" subcommand name to the ModStateManager flag it sets. Map.of has no defined
     * iteration order, so the order of these children in the tree is unspecified.
     */
    private static final Map<String, BiConsumer<ModStateManager, Boolean>> BLOCKERS = Map.of(
            "fireworkcrossbow", (state, value) -> state.blockFireworkCrossbow = value,
            "mending", (state, value) -> state.blockMending = value,
            "nether", (state, value) -> state.blockNether = value,
            "netherite", (state, value) -> state.blockNetherite = value,
            "opgap", (state, value) -> state.blockOPGap = value,
            "punch", (state, value) -> state.blockPunch = value,
            "totems", (state, value) -> state.blockTotems = value,
            "villagertrading", (state, value) -> state.blockVillagerTrading = value
    );

    public static void register() {
        CommandRegistrationCallback.EVENT.register((dispatcher, registryAccess, environment) -> {
            LiteralArgumentBuilder<CommandSourceStack> block = admin("block");
            // Each entry becomes "block <name> <true|false>". For example, "block nether false"
            // sets blockNether to false and reports "Sperre nether: aus".
            BLOCKERS.forEach((name, setter) -> block.then(Commands.literal(name).then(setting("enabled", BoolArgumentType.bool(), Boolean.class, "Sperre " + name, setter))));

            // Ranges come from the argument types: lives 0..3, deathkeep percent 0..100, glow
            // seconds at least 1, and limits at least 0. Glow seconds are stored as ticks at 20
            // per second, so "duration 30" stores glowDurationTicks 600 while the feedback shows
            // 30.
            dispatcher.register(Commands.literal("mchelden")
                    .then(Commands.literal("combatchat").executes(McHeldenCommand::toggleCombatChat))
                    .then(admin("lives").then(Commands.argument("player", StringArgumentType.word())
                            .then(Commands.argument("lives", IntegerArgumentType.integer(0, 3)).executes(McHeldenCommand::setLives))))
                    .then(admin("link").then(Commands.argument("player", StringArgumentType.word())
                            .then(Commands.argument("partner", StringArgumentType.word()).executes(McHeldenCommand::link))))
                    .then(admin("multispawn")
                            .then(Commands.literal("set").then(Commands.argument("name", StringArgumentType.word()).executes(McHeldenCommand::setMultispawn)))
                            .then(Commands.literal("random").then(setting("enabled", BoolArgumentType.bool(), Boolean.class, "Zufälliger Multispawn", (state, value) -> state.randomMultispawnMode = value))))
                    .then(admin("glow")
                            .then(Commands.literal("start").executes(context -> setGlow(context.getSource(), true)))
                            .then(Commands.literal("stop").executes(context -> setGlow(context.getSource(), false)))
                            .then(Commands.literal("duration").then(setting("seconds", IntegerArgumentType.integer(1), Integer.class, "Glow-Dauer in Sekunden", (state, value) -> state.glowDurationTicks = value * 20)))
                            .then(Commands.literal("interval").then(setting("seconds", IntegerArgumentType.integer(1), Integer.class, "Glow-Intervall in Sekunden", (state, value) -> state.glowIntervalTicks = value * 20))))
                    .then(admin("limit")
                            .then(Commands.literal("enderpearls").then(setting("amount", IntegerArgumentType.integer(0), Integer.class, "Enderperlen-Limit", (state, value) -> state.maxEnderpearls = value)))
                            .then(Commands.literal("cobwebs").then(setting("amount", IntegerArgumentType.integer(0), Integer.class, "Spinnweben-Limit", (state, value) -> state.maxCobwebs = value))))
                    .then(admin("deathkeep")
                            .then(Commands.literal("combat").then(setting("percent", IntegerArgumentType.integer(0, 100), Integer.class, "Inventar behalten im Kampf (%)", (state, value) -> state.deathInventoryCombatKeep = value)))
                            .then(Commands.literal("noncombat").then(setting("percent", IntegerArgumentType.integer(0, 100), Integer.class, "Inventar behalten außerhalb des Kampfes (%)", (state, value) -> state.deathInventoryNonCombatKeep = value))))
                    .then(block)
                    .then(admin("fastleafdecay").then(setting("enabled", BoolArgumentType.bool(), Boolean.class, "Schneller Laubzerfall", (state, value) -> state.fastLeafDecay = value)))
                    .then(admin("nametags").then(setting("enabled", BoolArgumentType.bool(), Boolean.class, "Namensschilder", (state, value) -> {
                        state.nametagsEnabled = value;
                        // Besides storing the flag, this setter also calls
                        // ModEvents.updateNametagVisibility. It passes the static
                        // ModStateManager.SERVER rather than the command's own server.
                        ModEvents.updateNametagVisibility(ModStateManager.SERVER);
                    }))));
        });
    }

    /** Unterbefehl nur für Operatoren (Level 2). */
    private static LiteralArgumentBuilder<CommandSourceStack> admin(String name) {
        // A source below level 2 fails the requirement, so Brigadier treats the node as absent and
        // the subcommand is neither suggested nor runnable for it.
        return Commands.literal(name).requires(source -> source.hasPermission(2));
    }

    /** Argument, das einen Wert des ModStateManager setzt und ihn zurückmeldet. */
    private static <T> RequiredArgumentBuilder<CommandSourceStack, T> setting(String name, ArgumentType<T> type, Class<T> valueType, String label, BiConsumer<ModStateManager, T> setter) {
        // valueType must match what the ArgumentType yields (Boolean for bool, Integer for
        // integer), or getArgument throws. The setter runs before changed, which then saves and
        // echoes the same value.
        return Commands.argument(name, type).executes(context -> {
            // The state is fetched on each execution from the executing server, not captured when
            // the tree is built.
            ModStateManager state = ModStateManager.getServerState(context.getSource().getServer());
            T value = context.getArgument(name, valueType);
            setter.accept(state, value);
            // The reported value is the argument as typed, not what the setter derived from it.
            return changed(context.getSource(), label, value);
        });
    }

    private static int changed(CommandSourceStack source, String label, Object value) {
        // Marks the whole server state dirty even for a PlayerData edit, because PlayerData
        // records live in this state's players map.
        ModStateManager.getServerState(source.getServer()).setDirty();
        // Booleans are shown as "an" or "aus"; anything else goes through String.valueOf. For
        // example, true gives "an" and 2 gives "2".
        String shown = value instanceof Boolean enabled ? (enabled ? "an" : "aus") : String.valueOf(value);
        // Passing true asks Minecraft to echo the feedback to other operators as well.
        source.sendSuccess(() -> ChatUtil.getPrefix().append(Component.literal(label + ": ").withStyle(ChatFormatting.GRAY))
                .append(Component.literal(shown).withStyle(ChatFormatting.GOLD)), true);
        return Command.SINGLE_SUCCESS;
    }

    private static int fail(CommandSourceStack source, String message) {
        source.sendFailure(ChatUtil.getPrefix().append(Component.literal(message).withStyle(ChatFormatting.RED)));
        // Returning 0 marks the command as failed, unlike Command.SINGLE_SUCCESS.
        return 0;
    }

    /** Sucht einen Spieler online oder über seinen zuletzt bekannten Namen. */
    private static UUID findPlayer(MinecraftServer server, String name) {
        // Online players are matched first. Otherwise stored records are matched on lastKnownName,
        // ignoring case; if two records share a name, whichever the map yields first wins. Returns
        // null if nothing matches.
        ServerPlayer online = server.getPlayerList().getPlayerByName(name);
        if (online != null) return online.getUUID();
        for (Map.Entry<UUID, PlayerData> entry : ModStateManager.getServerState(server).players.entrySet()) {
            if (name.equalsIgnoreCase(entry.getValue().lastKnownName)) return entry.getKey();
        }
        return null;
    }

    private static int setLives(CommandContext<CommandSourceStack> context) {
        MinecraftServer server = context.getSource().getServer();
        String name = StringArgumentType.getString(context, "player");
        UUID player = findPlayer(server, name);
        // An unknown name stops here, before any PlayerData is touched.
        if (player == null) return fail(context.getSource(), "Spieler " + name + " nicht gefunden.");
        PlayerData data = ModStateManager.getPlayerData(server, player);
        // No extra range check is needed because the argument type already limits lives to 0..3.
        data.lives = IntegerArgumentType.getInteger(context, "lives");
        return changed(context.getSource(), "Herzen von " + data.lastKnownName, data.lives);
    }

    private static int link(CommandContext<CommandSourceStack> context) {
        MinecraftServer server = context.getSource().getServer();
        String name = StringArgumentType.getString(context, "player");
        String partnerName = StringArgumentType.getString(context, "partner");
        UUID player = findPlayer(server, name);
        UUID partner = findPlayer(server, partnerName);
        // If both names are unknown, only the player's name is reported.
        if (player == null || partner == null) return fail(context.getSource(), "Spieler " + (player == null ? name : partnerName) + " nicht gefunden.");
        PlayerData data = ModStateManager.getPlayerData(server, player);
        // Only the player's record points to the partner, and the partner's linkedPlayer is left
        // as it was, so a two-way link takes two commands.
        data.linkedPlayer = partner;
        // The partner's name is copied from the partner's stored record at link time and is not
        // updated later here.
        data.linkedPlayerName = ModStateManager.getPlayerData(server, partner).lastKnownName;
        ServerPlayer online = server.getPlayerList().getPlayer(player);
        // An online player is sent the resource pack again at once; an offline player gets nothing
        // from this command.
        if (online != null) ResourcePackServer.sendPack(online);
        return changed(context.getSource(), "Linked Heart von " + data.lastKnownName, data.linkedPlayerName);
    }

    private static int setMultispawn(CommandContext<CommandSourceStack> context) {
        ServerPlayer player = context.getSource().getPlayer();
        if (player == null) return fail(context.getSource(), "Nur Spieler können einen Multispawn setzen.");
        String name = StringArgumentType.getString(context, "name");
        // Stored as "<dimension> <x> <y> <z>" with single spaces, the format
        // MultispawnManager.tpToSpawn splits again, for example "minecraft:overworld 10.5 64.0
        // -3.2". Rotation is not kept.
        String position = player.level().dimension().identifier() + " " + player.getX() + " " + player.getY() + " " + player.getZ();
        // Reusing a name replaces that spawn's earlier position.
        ModStateManager.getServerState(context.getSource().getServer()).multispawns.put(name, position);
        return changed(context.getSource(), "Multispawn " + name, position);
    }

    private static int setGlow(CommandSourceStack source, boolean enabled) {
        // Glow on/off lives in static ModEvents fields rather than in ModStateManager, unlike the
        // glow duration and interval. glowTicks is reset on both start and stop.
        ModEvents.glowEnabled = enabled;
        ModEvents.glowTicks = 0;
        return changed(source, "Glow-Event", enabled);
    }

    private static int toggleCombatChat(CommandContext<CommandSourceStack> context) {
        ServerPlayer player = context.getSource().getPlayer();
        if (player == null) return fail(context.getSource(), "Nur Spieler haben einen Kampf-Chat-Modus.");
        PlayerData data = ModStateManager.getPlayerData(context.getSource().getServer(), player.getUUID());
        // Each call flips the mode, so running the command twice returns it to where it was.
        data.combatChatMode = !data.combatChatMode;
        return changed(context.getSource(), "Kampf-Chat-Modus", data.combatChatMode);
    }
}
