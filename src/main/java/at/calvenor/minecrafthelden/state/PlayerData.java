/*
 * Stores one player's mod record, which ModStateManager keeps per UUID, writes through save and
 * reads back through fromNbt. Null string fields are left out of the tag and come back as null.
 * Missing numeric and boolean keys fall back to the same values as the field initializers.
 */
package at.calvenor.minecrafthelden.state;

import java.util.UUID;

import net.minecraft.nbt.CompoundTag;

public class PlayerData {
    public int lives = 3;
    public UUID linkedPlayer = null;
    public String linkedPlayerName = null;
    public String lastKnownName = null;
    public int hostedDuels = 0;
    public String assignedMultispawn = null;
    public boolean combatChatMode = false;
    public int highestCombatTime = 0;

    /** Saves player-specific mod data to NBT. */
    public CompoundTag save() {
        CompoundTag nbt = new CompoundTag();
        nbt.putInt("lives", lives);
        // The name is written only together with the linked UUID, so a name without a linked
        // player is dropped on save.
        if (linkedPlayer != null) {
            nbt.putString("linkedPlayer", linkedPlayer.toString());
            if (linkedPlayerName != null) {
                nbt.putString("linkedPlayerName", linkedPlayerName);
            }
        }
        if (lastKnownName != null) {
            nbt.putString("lastKnownName", lastKnownName);
        }
        nbt.putInt("hostedDuels", hostedDuels);

        if (assignedMultispawn != null) {
            nbt.putString("assignedMultispawn", assignedMultispawn);
        }

        nbt.putBoolean("combatChatMode", combatChatMode);
        nbt.putInt("highestCombatTime", highestCombatTime);

        return nbt;
    }

    /** Restores player-specific mod data from NBT. */
    public static PlayerData fromNbt(CompoundTag nbt) {
        PlayerData data = new PlayerData();
        // A missing lives key gives 3, the same as a newly created player.
        data.lives = nbt.contains("lives") ? nbt.getIntOr("lives", 3) : 3;
        // If the stored string is not a UUID, the caught exception leaves both linkedPlayer and
        // linkedPlayerName null instead of failing the load.
        if (nbt.contains("linkedPlayer")) {
            try {
                data.linkedPlayer = UUID.fromString(nbt.getStringOr("linkedPlayer", ""));
                if (nbt.contains("linkedPlayerName")) {
                    data.linkedPlayerName = nbt.getStringOr("linkedPlayerName", "");
                }
            } catch (IllegalArgumentException ignored) {}
        }
        if (nbt.contains("lastKnownName")) {
            data.lastKnownName = nbt.getStringOr("lastKnownName", "");
        }
        data.hostedDuels = nbt.contains("hostedDuels") ? nbt.getIntOr("hostedDuels", 0) : 0;
        // If the key exists, the field becomes the stored string. Otherwise it stays null,
        // mirroring the null check in save.
        if (nbt.contains("assignedMultispawn")) {
            data.assignedMultispawn = nbt.getStringOr("assignedMultispawn", "");
        }
        data.combatChatMode = nbt.getBooleanOr("combatChatMode", false);
        // getIntOr alone covers a missing key here, giving 0 just like the contains checks used
        // above.
        data.highestCombatTime = nbt.getIntOr("highestCombatTime", 0);

        return data;
    }
}
