/*
 * Holds the mod's server-wide settings and per-player records as one saved-data object kept in the
 * overworld's data storage. getServerState fetches or creates it through TYPE, whose CODEC maps it
 * to and from a CompoundTag via save and createFromNbt. getServerState also marks the object dirty
 * on every fetch, so direct edits to its public fields are written at the next world save.
 * getPlayerData goes through getServerState and adds a default PlayerData for an unknown UUID. Any
 * new field needs a matching write in save and a read in createFromNbt to persist.
 */
package at.calvenor.minecrafthelden.state;

import com.mojang.serialization.Codec;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.datafix.DataFixTypes;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.level.saveddata.SavedDataType;
import net.minecraft.world.level.storage.SavedDataStorage;

public class ModStateManager extends SavedData {
    public static MinecraftServer SERVER;
    public final Map<UUID, PlayerData> players = new ConcurrentHashMap<>(); // auch vom Resource-Pack-Thread gelesen
    /**
     * Each entry is saved as one string under the "multispawns" compound and restored key by key.
     */
    public final Map<String, String> multispawns = new HashMap<>();

    public boolean randomMultispawnMode = false;

    /**
     * Both values are in ticks, and createFromNbt falls back to the same numbers. At 20 ticks per
     * second, 600 is 30 seconds and 18000 is 15 minutes.
     */
    public int glowDurationTicks = 600;
    public int glowIntervalTicks = 18000;

    public int maxEnderpearls = 32;
    public int maxCobwebs = 32;

    /**
     * createFromNbt restores these defaults, 0 for combat and 100 outside combat, when a key is
     * absent.
     */
    public int deathInventoryCombatKeep = 0;
    public int deathInventoryNonCombatKeep = 100;

    public boolean blockFireworkCrossbow = false;
    public boolean blockMending = false;
    public boolean blockNether = false;
    public boolean blockNetherite = false;
    public boolean blockOPGap = false;
    public boolean blockPunch = false;
    public boolean blockTotems = false;
    public boolean blockVillagerTrading = false;

    public boolean fastLeafDecay = false;

    public boolean nametagsEnabled = true;

    /** Saves the global mod state to server-level persistent data. */
    public CompoundTag save(HolderLookup.Provider registryLookup) {
        CompoundTag nbt = new CompoundTag();
        CompoundTag playersNbt = new CompoundTag();
        // Players are written as a nested compound keyed by the UUID string, with each value
        // produced by PlayerData.save.
        players.forEach((uuid, playerData) -> {
            playersNbt.put(uuid.toString(), playerData.save());
        });
        nbt.put("players", playersNbt);
        CompoundTag spawnsNbt = new CompoundTag();
        // putString(key, value) matches the map's BiConsumer shape, so each entry becomes one
        // string tag.
        multispawns.forEach(spawnsNbt::putString);
        nbt.put("multispawns", spawnsNbt);
        nbt.putBoolean("randomMultispawnMode", randomMultispawnMode);
        nbt.putInt("glowDurationTicks", glowDurationTicks);
        nbt.putInt("glowIntervalTicks", glowIntervalTicks);

        // Loadout limitations
        nbt.putInt("maxEnderpearls", maxEnderpearls);
        nbt.putInt("maxCobwebs", maxCobwebs);

        // Inventory drops
        nbt.putInt("deathInventoryCombatKeep", deathInventoryCombatKeep);
        nbt.putInt("deathInventoryNonCombatKeep", deathInventoryNonCombatKeep);

        // Item Blockers
        nbt.putBoolean("blockFireworkCrossbow", blockFireworkCrossbow);
        nbt.putBoolean("blockMending", blockMending);
        nbt.putBoolean("blockNether", blockNether);
        nbt.putBoolean("blockNetherite", blockNetherite);
        nbt.putBoolean("blockOPGap", blockOPGap);
        nbt.putBoolean("blockPunch", blockPunch);
        nbt.putBoolean("blockTotems", blockTotems);
        nbt.putBoolean("blockVillagerTrading", blockVillagerTrading);

        // Tweaks
        nbt.putBoolean("fastLeafDecay", fastLeafDecay);

        // Display
        nbt.putBoolean("nametagsEnabled", nametagsEnabled);

        return nbt;
    }

    /** Restores the global mod state from server-level persistent data. */
    public static ModStateManager createFromNbt(CompoundTag tag, HolderLookup.Provider registryLookup) {
        ModStateManager state = new ModStateManager();
        CompoundTag playersNbt = tag.getCompoundOrEmpty("players");
        // Keys are expected to be UUID strings as save writes them, because UUID.fromString throws
        // IllegalArgumentException on anything else.
        for (String key : playersNbt.keySet()) {
            state.players.put(UUID.fromString(key), PlayerData.fromNbt(playersNbt.getCompoundOrEmpty(key)));
        }
        CompoundTag spawnsNbt = tag.getCompoundOrEmpty("multispawns");
        for (String key : spawnsNbt.keySet()) {
            state.multispawns.put(key, spawnsNbt.getStringOr(key, ""));
        }
        state.randomMultispawnMode = tag.getBooleanOr("randomMultispawnMode", false);
        // A tag lacking a key loads the same default as the field initializer. For example, a
        // missing glowIntervalTicks gives 18000.
        state.glowDurationTicks = tag.contains("glowDurationTicks") ? tag.getIntOr("glowDurationTicks", 600) : 600;
        state.glowIntervalTicks = tag.contains("glowIntervalTicks") ? tag.getIntOr("glowIntervalTicks", 18000) : 18000;

        // Loadout limitations
        state.maxEnderpearls = tag.contains("maxEnderpearls") ? tag.getIntOr("maxEnderpearls", 32) : 32;
        state.maxCobwebs = tag.contains("maxCobwebs") ? tag.getIntOr("maxCobwebs", 32) : 32;

        // Inventory drops
        state.deathInventoryCombatKeep = tag.contains("deathInventoryCombatKeep") ? tag.getIntOr("deathInventoryCombatKeep", 0) : 0;
        state.deathInventoryNonCombatKeep = tag.contains("deathInventoryNonCombatKeep") ? tag.getIntOr("deathInventoryNonCombatKeep", 100) : 100;

        // Item Blockers
        state.blockFireworkCrossbow = tag.getBooleanOr("blockFireworkCrossbow", false);
        state.blockMending = tag.getBooleanOr("blockMending", false);
        state.blockNether = tag.getBooleanOr("blockNether", false);
        state.blockNetherite = tag.getBooleanOr("blockNetherite", false);
        state.blockOPGap = tag.getBooleanOr("blockOPGap", false);
        state.blockPunch = tag.getBooleanOr("blockPunch", false);
        state.blockTotems = tag.getBooleanOr("blockTotems", false);
        state.blockVillagerTrading = tag.getBooleanOr("blockVillagerTrading", false);

        // Tweaks
        state.fastLeafDecay = tag.getBooleanOr("fastLeafDecay", false);

        // Display
        state.nametagsEnabled = tag.contains("nametagsEnabled") ? tag.getBooleanOr("nametagsEnabled", true) : true;
        return state;
    }

    /**
     * Neither save nor createFromNbt uses its registry lookup argument, so the codec passes null
     * in both directions.
     */
    public static final Codec<ModStateManager> CODEC = CompoundTag.CODEC.xmap(
        tag -> createFromNbt(tag, null),
        state -> state.save(null)
    );

    /** Describes the persistent storage of the global mod state. */
    private static final SavedDataType<ModStateManager> TYPE = new SavedDataType<>(
        Identifier.parse("minecrafthelden_state"),
        ModStateManager::new,
        ModStateManager.CODEC,
        DataFixTypes.SAVED_DATA_SCOREBOARD
    );

    /** Retrieves or creates the global mod state from the overworld data storage. */
    public static ModStateManager getServerState(MinecraftServer server) {
        // Taking storage from the overworld alone means every dimension shares this single state.
        SavedDataStorage dataStorage = server.getLevel(Level.OVERWORLD).getDataStorage();
        ModStateManager state = dataStorage.computeIfAbsent(TYPE);
        // Callers change the public fields directly without calling setDirty, so marking here
        // ensures those edits persist. The cost is that the state is rewritten at each save after
        // any fetch.
        state.setDirty();
        return state;
    }

    /** Retrieves or creates a player's mod state data. */
    public static PlayerData getPlayerData(MinecraftServer server, UUID uuid) {
        ModStateManager serverState = getServerState(server);
        // A UUID seen for the first time gets a fresh PlayerData with 3 lives, and
        // ConcurrentHashMap makes this insert atomic.
        PlayerData data = serverState.players.computeIfAbsent(uuid, k -> new PlayerData());
        serverState.setDirty();
        return data;
    }
}
