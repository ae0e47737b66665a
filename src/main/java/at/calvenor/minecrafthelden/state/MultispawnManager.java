/*
 * Teleports a player to a named spawn point stored as text by /mchelden multispawn set, parsing
 * the dimension and the three coordinates back out of that string. An unknown name does nothing.
 */
package at.calvenor.minecrafthelden.state;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.portal.TeleportTransition;
import net.minecraft.world.phys.Vec3;

public class MultispawnManager {
    /** Teleportiert den Spieler zum Multispawn mit diesem Namen ("<Dimension> <x> <y> <z>"); unbekannte Namen lassen ihn stehen. */
    public static void tpToSpawn(ServerPlayer player, String name) {
        String spawn = ModStateManager.getServerState(player.level().getServer()).multispawns.get(name);
        if (spawn == null) return;
        String[] parts = spawn.split(" ");
        // An unknown or unloaded dimension makes getLevel return null, and the teleport is
        // skipped.
        ServerLevel level = player.level().getServer().getLevel(ResourceKey.create(Registries.DIMENSION, Identifier.parse(parts[0])));
        if (level == null) return;
        Vec3 position = new Vec3(Double.parseDouble(parts[1]), Double.parseDouble(parts[2]), Double.parseDouble(parts[3]));
        // Motion is zeroed and the player keeps their current view direction, since the stored
        // string holds no rotation.
        player.teleport(new TeleportTransition(level, position, Vec3.ZERO, player.getYRot(), player.getXRot(), TeleportTransition.DO_NOTHING));
    }
}
