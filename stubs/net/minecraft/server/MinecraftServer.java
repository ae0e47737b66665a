// Stand-in for Minecraft's dedicated server.
package net.minecraft.server;

import java.nio.file.*;
import java.util.*;
import java.util.concurrent.*;

import net.fabricmc.fabric.api.event.lifecycle.v1.*;
import net.minecraft.commands.*;
import net.minecraft.resources.*;
import net.minecraft.server.level.*;
import net.minecraft.server.players.*;
import net.minecraft.world.level.*;
import net.minecraft.world.level.storage.*;
import net.minecraft.world.scores.*;

public class MinecraftServer {
    /**
     * Only the overworld and the Nether exist here, so getLevel gives null for the End, which
     * Minecraft normally loads too.
     */
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();
    private final PlayerList playerList = new PlayerList(this);
    private final Scoreboard scoreboard = new Scoreboard();
    private final SavedDataStorage dataStorage;
    private final Commands commands;

    public MinecraftServer(Path worldFolder) {
        dataStorage = new SavedDataStorage(worldFolder.resolve("data"));
        levels.put(Level.OVERWORLD, new ServerLevel(this, Level.OVERWORLD, dataStorage));
        levels.put(Level.NETHER, new ServerLevel(this, Level.NETHER, dataStorage));
        commands = new Commands();
    }

    public ServerLevel getLevel(ResourceKey<Level> dimension) { return levels.get(dimension); }

    public ServerLevel overworld() { return getLevel(Level.OVERWORLD); }

    public PlayerList getPlayerList() { return playerList; }

    public Scoreboard getScoreboard() { return scoreboard; }

    public Commands getCommands() { return commands; }

    public CommandSourceStack createCommandSourceStack() { return new CommandSourceStack(this, null, 4); }

    public void execute(Runnable task) { tasks.add(task); }

    public void startServer() {
        ServerLifecycleEvents.SERVER_STARTING.invoker().onServerStarting(this);
    }

    public void tickServer() {
        for (Runnable task; (task = tasks.poll()) != null; ) task.run();
        levels.values().forEach(ServerLevel::tick);
        playerList.tick();
        ServerTickEvents.END_SERVER_TICK.invoker().onEndTick(this);
    }

    public void stopServer() {
        ServerLifecycleEvents.SERVER_STOPPING.invoker().onServerStopping(this);
        playerList.removeAll();
        dataStorage.saveAndJoin();
    }
}
