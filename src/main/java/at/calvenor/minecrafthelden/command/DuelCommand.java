/*
 * Registers the /duel command with two entry points, /duel <player> to challenge and /duel accept
 * <player> to accept a challenge from that player. Both end in run, which resolves the sender and
 * the named online player and hands them to DuelManager.
 */
package at.calvenor.minecrafthelden.command;

import at.calvenor.minecrafthelden.duel.DuelManager;
import at.calvenor.minecrafthelden.util.ChatUtil;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;

import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

public class DuelCommand {

    public static void register() {
        // Both branches take one word as the player name, and both resolve it only against players
        // who are currently online.
        CommandRegistrationCallback.EVENT.register((dispatcher, registryAccess, environment) -> dispatcher.register(Commands.literal("duel")
                .then(Commands.literal("accept").then(Commands.argument("player", StringArgumentType.word()).executes(context -> run(context, true))))
                .then(Commands.argument("player", StringArgumentType.word()).executes(context -> run(context, false)))));
    }

    /**
     * Returns 0 after a red failure message if the sender is not a player, such as the console, or
     * if the name matches no online player. The sender check is made first, so the console always
     * gets the player-only text.
     */
    private static int run(CommandContext<CommandSourceStack> context, boolean accept) {
        ServerPlayer player = context.getSource().getPlayer();
        String name = StringArgumentType.getString(context, "player");
        ServerPlayer other = context.getSource().getServer().getPlayerList().getPlayerByName(name);
        if (player == null || other == null) {
            context.getSource().sendFailure(ChatUtil.getPrefix().append(Component.literal(player == null ? "Nur Spieler können Duelle bestreiten." : name + " ist nicht online.").withStyle(ChatFormatting.RED)));
            return 0;
        }
        // For accept, the sender is the accepting player and the argument names the challenger,
        // which is the order DuelManager.accept expects.
        if (accept) DuelManager.accept(player, other);
        else DuelManager.challenge(player, other);
        return Command.SINGLE_SUCCESS;
    }
}
