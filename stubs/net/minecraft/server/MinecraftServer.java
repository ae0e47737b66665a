// Stand-in for Minecraft's dedicated server: levels, players, commands, tasks, ticks, start and stop.
package net.minecraft.server;

import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.SavedDataStorage;
import net.minecraft.world.scores.Scoreboard;

public class MinecraftServer {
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
