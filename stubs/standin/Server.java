// Stand-in for Fabric Loader and the dedicated server's main.
package standin;

import com.google.gson.*;
import com.mojang.authlib.*;

import java.io.*;
import java.nio.charset.*;
import java.nio.file.*;
import java.util.*;
import java.util.concurrent.atomic.*;

import net.fabricmc.api.*;
import net.fabricmc.fabric.api.datagen.v1.*;
import net.minecraft.network.chat.*;
import net.minecraft.server.*;
import net.minecraft.server.level.*;
import net.minecraft.world.*;
import net.minecraft.world.damagesource.*;
import net.minecraft.world.item.*;

public class Server {
    private static boolean modLoaded;

    /** Creates the entrypoints of one kind that fabric.mod.json names. */
    public static <T> List<T> entrypoints(String kind, Class<T> type) throws Exception {
        try (Reader in = new InputStreamReader(Server.class.getResourceAsStream("/fabric.mod.json"), StandardCharsets.UTF_8)) {
            JsonObject mod = new JsonParser().parse(in).getAsJsonObject();
            List<T> entrypoints = new ArrayList<>();
            // Each entry must be a plain class name string, while Fabric also accepts objects with
            // a language adapter and Class::member references.
            for (JsonElement name : mod.getAsJsonObject("entrypoints").getAsJsonArray(kind)) {
                entrypoints.add(type.cast(Class.forName(name.getAsString()).getDeclaredConstructor().newInstance()));
            }
            return entrypoints;
        }
    }

    /** Loads the mod once per JVM, then creates a server on the world folder and fires SERVER_STARTING. */
    public static synchronized MinecraftServer start(Path world) throws Exception {
        if (!modLoaded) {
            for (ModInitializer mod : entrypoints("main", ModInitializer.class)) mod.onInitialize();
            modLoaded = true;
        }
        MinecraftServer server = new MinecraftServer(world);
        server.startServer();
        return server;
    }

    /** A player joins with the offline-mode UUID of the name. */
    public static ServerPlayer join(MinecraftServer server, String name) {
        UUID id = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
        return server.getPlayerList().placeNewPlayer(new GameProfile(id, name));
    }

    public static void main(String[] args) throws Exception {
        if (Boolean.getBoolean("fabric-api.datagen")) {
            FabricDataGenerator generator = new FabricDataGenerator();
            for (DataGeneratorEntrypoint entrypoint : entrypoints("fabric-datagen", DataGeneratorEntrypoint.class)) entrypoint.onInitializeDataGenerator(generator);
            System.out.println("Data generator created " + generator.packs.size() + " pack(s)");
            return;
        }
        MinecraftServer server = start(Path.of(args.length > 0 ? args[0] : "world"));
        AtomicBoolean running = new AtomicBoolean(true);
        Thread console = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8))) {
                for (String line; (line = in.readLine()) != null; ) {
                    String command = line;
                    server.execute(() -> running.compareAndSet(true, console(server, command)));
                }
            } catch (Exception ignored) {}
            server.execute(() -> running.set(false));
        });
        console.setDaemon(true);
        console.start();
        System.out.println("Done! Players: join/leave/op <name>, as <name> <command>, attack <attacker> <victim> [damage], give <name> <item> [count], use <name>; stop");
        while (running.get()) {
            long tickStart = System.nanoTime();
            server.tickServer();
            // After a slow tick the next one simply follows, while Minecraft's loop keeps a
            // running target time and catches up on missed ticks.
            Thread.sleep(Math.max(0, 50 - (System.nanoTime() - tickStart) / 1_000_000));
        }
        server.stopServer();
        System.out.println("Server stopped");
        System.exit(0);
    }

    /** Runs one console line as the server console; false once the server should stop. */
    private static boolean console(MinecraftServer server, String line) {
        String[] words = line.trim().split(" +");
        ServerPlayer player = words.length > 1 ? server.getPlayerList().getPlayerByName(words[1]) : null;
        try {
            // These words are handled here before any command dispatch, while Minecraft's console
            // sends every line to the command dispatcher, where stop and op are ordinary commands.
            switch (words[0]) {
                case "stop" -> { return false; }
                case "join" -> join(server, words[1]);
                case "leave" -> player.connection.disconnect(Component.literal("Disconnected"));
                case "op" -> server.getPlayerList().op(player.getGameProfile());
                case "as" -> server.getCommands().performPrefixedCommand(player.createCommandSourceStack(), line.trim().split(" +", 3)[2]);
                case "attack" -> server.getPlayerList().getPlayerByName(words[2]).hurtServer(player.level(), new DamageSource(player, player),
                        words.length > 3 ? Float.parseFloat(words[3]) : 4.0F);
                case "give" -> player.getInventory().setItem(0, new ItemStack(Items.byId(words[2]), words.length > 3 ? Integer.parseInt(words[3]) : 1));
                case "use" -> System.out.println(player.useItem(InteractionHand.MAIN_HAND));
                default -> server.getCommands().performPrefixedCommand(server.createCommandSourceStack(), line);
            }
        } catch (RuntimeException e) {
            System.out.println("Unknown player or wrong input: " + line);
        }
        return true;
    }
}
