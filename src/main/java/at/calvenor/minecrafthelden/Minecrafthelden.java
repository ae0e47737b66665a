/*
 * Fabric mod entry point that registers the event handlers and two commands at load time. It also
 * ties ResourcePackServer to the game server's lifecycle, starting it as the server starts and
 * stopping it as the server stops.
 */
package at.calvenor.minecrafthelden;

import at.calvenor.minecrafthelden.command.DuelCommand;
import at.calvenor.minecrafthelden.command.McHeldenCommand;
import at.calvenor.minecrafthelden.event.ModEvents;
import at.calvenor.minecrafthelden.pack.ResourcePackServer;
import at.calvenor.minecrafthelden.state.ModStateManager;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;

public class Minecrafthelden implements ModInitializer {

    @Override
    public void onInitialize() {
        ModEvents.register();
        McHeldenCommand.register();
        DuelCommand.register();
        ServerLifecycleEvents.SERVER_STARTING.register(server -> {
            // The server is stored in the shared static field before ResourcePackServer starts, so
            // code reading it during startup finds it set.
            ModStateManager.SERVER = server;
            ResourcePackServer.start();
        });
        ServerLifecycleEvents.SERVER_STOPPING.register(server -> ResourcePackServer.stop());
    }
}
