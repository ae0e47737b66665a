package at.calvenor.minecrafthelden;

import static org.junit.jupiter.api.Assertions.*;

import at.calvenor.minecrafthelden.combat.CombatManager;
import at.calvenor.minecrafthelden.duel.DuelManager;
import at.calvenor.minecrafthelden.event.ModEvents;
import at.calvenor.minecrafthelden.state.*;
import at.calvenor.minecrafthelden.util.ChatUtil;
import com.sun.net.httpserver.HttpServer;
import java.awt.image.BufferedImage;
import java.io.*;
import java.net.*;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.util.*;
import java.util.function.BooleanSupplier;
import java.util.zip.*;
import javax.imageio.ImageIO;
import net.minecraft.network.chat.*;
import net.minecraft.network.protocol.common.ClientboundResourcePackPushPacket;
import net.minecraft.network.protocol.game.ClientboundSystemChatPacket;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.NameAndId;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.*;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.*;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.portal.TeleportTransition;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.scores.*;
import org.junit.jupiter.api.*;
import org.junit.jupiter.api.io.TempDir;
import standin.*;

class ModTest {
    static MinecraftServer server;
    Path world;

    @BeforeEach
    void startServer(@TempDir Path world) throws Exception {
        this.world = world;
        server = Server.start(world);
    }

    @AfterEach
    void stopServer() {
        server.stopServer();
        ModEvents.glowEnabled = false;
    }

    /** Joins and waits for the resource pack, which is built on another thread. */
    static ServerPlayer join(String name) {
        ServerPlayer player = Server.join(server, name);
        await(() -> !packs(player).isEmpty());
        return player;
    }

    static void await(BooleanSupplier done) {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            tick(1);
            try { Thread.sleep(10); } catch (InterruptedException e) { throw new IllegalStateException(e); }
        }
        assertTrue(done.getAsBoolean());
    }

    static void tick(int ticks) {
        for (int i = 0; i < ticks; i++) server.tickServer();
    }

    static List<ClientboundResourcePackPushPacket> packs(ServerPlayer player) {
        return player.connection.sent.stream().filter(ClientboundResourcePackPushPacket.class::isInstance).map(ClientboundResourcePackPushPacket.class::cast).toList();
    }

    static List<Component> messages(ServerPlayer player, boolean overlay) {
        return player.connection.sent.stream().filter(ClientboundSystemChatPacket.class::isInstance).map(ClientboundSystemChatPacket.class::cast)
                .filter(packet -> packet.overlay() == overlay).map(ClientboundSystemChatPacket::content).toList();
    }

    static List<String> chat(ServerPlayer player) {
        return messages(player, false).stream().map(Component::getString).toList();
    }

    static String lastChat(ServerPlayer player) {
        List<String> chat = chat(player);
        return chat.get(chat.size() - 1);
    }

    static String prefixed(String text) {
        return ChatUtil.getPrefix().getString() + text;
    }

    static void run(ServerPlayer player, String command) {
        server.getCommands().performPrefixedCommand(player == null ? server.createCommandSourceStack() : player.createCommandSourceStack(), command);
    }

    static void hit(ServerPlayer attacker, ServerPlayer victim, float damage) {
        victim.hurtServer(victim.level(), new DamageSource(attacker, attacker), damage);
    }

    static ServerPlayer online(ServerPlayer player) {
        return server.getPlayerList().getPlayer(player.getUUID());
    }

    static ModStateManager state() {
        return ModStateManager.getServerState(server);
    }

    static PlayerData data(ServerPlayer player) {
        return ModStateManager.getPlayerData(server, player.getUUID());
    }

    static int status(String url) throws IOException {
        return ((HttpURLConnection) new URL(url).openConnection()).getResponseCode();
    }

    @Test
    void modStartRegistersCommandsAndRunsThePackServerUntilStop() throws Exception {
        ServerPlayer alice = join("Alice");
        assertTrue(chat(alice).contains(prefixed("Plugin by ExampleAuthor")));
        run(alice, "mchelden combatchat");
        run(alice, "duel Alice");
        assertEquals(List.of(prefixed("Kampf-Chat-Modus: an"), prefixed("Du kannst dich nicht selbst herausfordern.")), chat(alice).subList(4, 6));
        assertEquals(404, status("http://127.0.0.1:8080/pack/nobody.zip"));
        server.stopServer();
        assertThrows(ConnectException.class, () -> status("http://127.0.0.1:8080/pack/nobody.zip"));
    }

    @Test
    void settingsAndPlayerDataSurviveARestart() throws Exception {
        ServerPlayer alice = join("Alice");
        run(null, "mchelden limit cobwebs 5");
        run(null, "mchelden lives Alice 1");
        server.stopServer();
        server = Server.start(world);
        assertEquals(5, state().maxCobwebs);
        assertEquals(1, data(alice).lives);
        assertEquals("Alice", data(alice).lastKnownName);
    }

    static BufferedImage linkedHead(ClientboundResourcePackPushPacket pack) throws Exception {
        byte[] zip = new URL(pack.url()).openStream().readAllBytes();
        assertEquals(pack.hash(), HexFormat.of().formatHex(MessageDigest.getInstance("SHA-1").digest(zip)));
        ZipInputStream entries = new ZipInputStream(new ByteArrayInputStream(zip));
        for (ZipEntry entry; (entry = entries.getNextEntry()) != null; ) {
            if (entry.getName().endsWith("/linked_head.png")) return ImageIO.read(entries);
        }
        return null;
    }

    @Test
    void packCarriesTheLinkedPartnersFaceOrTheFallback(@TempDir Path skins) throws Exception {
        ServerPlayer alice = join("Alice");
        ServerPlayer bob = join("Bob");
        BufferedImage skin = new BufferedImage(64, 64, BufferedImage.TYPE_INT_ARGB);
        for (int x = 8; x < 16; x++) for (int y = 8; y < 16; y++) skin.setRGB(x, y, 0xFFFF0000);
        skin.setRGB(40, 8, 0xFF0000FF);
        ImageIO.write(skin, "png", skins.resolve(bob.getUUID() + ".png").toFile());
        HttpServer sessionServer = SessionServer.start(0, skins);
        System.setProperty("minecrafthelden.sessionServer", "http://127.0.0.1:" + sessionServer.getAddress().getPort());
        try {
            run(null, "mchelden link Alice Bob");
            run(null, "mchelden link Bob Alice");
            await(() -> packs(alice).size() == 2 && packs(bob).size() == 2);
            BufferedImage head = linkedHead(packs(alice).get(1));
            assertEquals(16, head.getWidth());
            assertEquals(0xFF0000FF, head.getRGB(1, 1));
            assertEquals(0xFFFF0000, head.getRGB(2, 2));
            assertEquals(0xFF232323, linkedHead(packs(bob).get(1)).getRGB(0, 0));
            assertEquals(0xFF232323, linkedHead(packs(join("Carl")).get(0)).getRGB(0, 0));
            assertEquals(404, status("http://127.0.0.1:8080/pack/" + UUID.randomUUID() + ".zip"));
        } finally {
            sessionServer.stop(0);
        }
    }

    @Test
    void joinWelcomesStoresTheNameAndSendsToARandomMultispawn() {
        state().multispawns.put("arena", "minecraft:the_nether 10.5 70.0 -3.5");
        state().randomMultispawnMode = true;
        ServerPlayer alice = join("Alice");
        assertEquals(List.of("", prefixed("Plugin by ExampleAuthor"), prefixed("Download it here: https://mods.example/project/sample-mod"), ""), chat(alice));
        assertEquals("Alice", data(alice).lastKnownName);
        assertEquals("arena", data(alice).assignedMultispawn);
        assertEquals(Level.NETHER, alice.level().dimension());
        assertEquals(10.5, alice.getX());
    }

    @Test
    void hitsTagBothPlayersForThirtySecondsEachUpToFiveMinutes() {
        ServerPlayer alice = join("Alice");
        ServerPlayer bob = join("Bob");
        hit(alice, bob, 1);
        CombatManager.Encounter encounter = CombatManager.getEncounter(bob.getUUID());
        assertSame(encounter, CombatManager.getEncounter(alice.getUUID()));
        assertEquals(600, encounter.ticksRemaining);
        assertEquals("Im Kampf! (30 s übrig)", encounter.bossBar.getName().getString());
        assertTrue(encounter.bossBar.getPlayers().containsAll(List.of(alice, bob)));
        assertEquals(prefixed("Du hast Bob angegriffen!"), lastChat(alice));
        assertEquals(prefixed("Du wurdest von Alice angegriffen!"), lastChat(bob));
        assertTrue(bob.getCooldowns().isOnCooldown(new ItemStack(Items.TRIDENT)));
        for (int i = 0; i < 10; i++) hit(bob, alice, 1);
        assertEquals(6000, encounter.ticksRemaining);
        assertEquals(5, chat(alice).size());
        tick(6001);
        assertFalse(CombatManager.isInCombat(alice));
    }

    @Test
    void encountersMergeAndCombatChatModeSendsChatLinesInsteadOfTheBar() {
        ServerPlayer alice = join("Alice");
        ServerPlayer bob = join("Bob");
        ServerPlayer carl = join("Carl");
        ServerPlayer dora = join("Dora");
        run(dora, "mchelden combatchat");
        hit(alice, bob, 1);
        hit(carl, dora, 1);
        hit(bob, carl, 1);
        CombatManager.Encounter encounter = CombatManager.getEncounter(alice.getUUID());
        assertSame(encounter, CombatManager.getEncounter(dora.getUUID()));
        assertEquals(1200, encounter.ticksRemaining);
        tick(1);
        assertTrue(encounter.bossBar.getPlayers().contains(carl));
        assertFalse(encounter.bossBar.getPlayers().contains(dora));
        assertEquals(prefixed("Combat Zeit erhöht auf 60s!"), lastChat(dora));
    }

    @Test
    void combatAndGlowLogoutsBroadcastAndCostAHeartWithoutDeathMessage() {
        ServerPlayer alice = join("Alice");
        ServerPlayer bob = join("Bob");
        ServerPlayer carl = join("Carl");
        hit(alice, bob, 1);
        bob.connection.disconnect(Component.literal("Weg"));
        tick(1);
        assertEquals(prefixed("Bob hat sich im Kampf gegen Alice ausgeloggt und somit ein Herz verloren."), lastChat(alice));
        assertEquals(2, data(bob).lives);
        ModEvents.glowEnabled = true;
        carl.addEffect(new MobEffectInstance(MobEffects.GLOWING, 100, 0, false, false, true));
        carl.connection.disconnect(Component.literal("Weg"));
        tick(1);
        assertEquals(prefixed("Carl hat sich während des Glow-Events ausgeloggt und ein Herz verloren!"), lastChat(alice));
        assertEquals(2, data(carl).lives);
        assertEquals(7, chat(alice).size());
    }

    @Test
    void combatDeathCostsAHeartAndEveryoneReadsTheModsMessage() {
        ServerPlayer alice = join("Alice");
        ServerPlayer bob = join("Bob");
        ServerPlayer carl = join("Carl");
        hit(alice, bob, 1);
        hit(alice, bob, 30);
        String message = prefixed("Bob wurde im Kampf von Alice getötet.");
        for (ServerPlayer player : List.of(alice, bob, carl)) assertEquals(message, lastChat(player));
        assertEquals(2, data(bob).lives);
        assertFalse(CombatManager.isInCombat(alice));
    }

    @Test
    void finalDeathBansAndCostsThePartnerAHeart() {
        ServerPlayer alice = join("Alice");
        ServerPlayer bob = join("Bob");
        ServerPlayer carl = join("Carl");
        run(null, "mchelden link Bob Carl");
        data(bob).lives = 0;
        hit(alice, bob, 1);
        hit(alice, bob, 30);
        assertEquals(prefixed("Bob wurde im Kampf von Alice getötet und ist damit endgültig ausgeschieden!"), lastChat(alice));
        assertTrue(server.getPlayerList().getBans().isBanned(new NameAndId(bob.getGameProfile())));
        assertEquals(2, data(carl).lives);
        tick(1);
        assertNull(online(bob));
        assertNull(Server.join(server, "Bob"));
    }

    @Test
    void partnerKillAtZeroHeartsAndDeathsOutOfCombatCostNothing() {
        ServerPlayer alice = join("Alice");
        ServerPlayer bob = join("Bob");
        run(null, "mchelden link Bob Alice");
        data(bob).lives = 0;
        hit(alice, bob, 1);
        hit(alice, bob, 30);
        assertEquals(prefixed("Bob wurde von seinem Linked Heart Partner getötet! (Kein Herzverlust)"), lastChat(alice));
        tick(1);
        ServerPlayer respawned = online(bob);
        respawned.kill(respawned.level());
        assertEquals(prefixed("Bob died"), lastChat(alice));
        assertEquals(0, data(bob).lives);
        assertFalse(server.getPlayerList().getBans().isBanned(new NameAndId(bob.getGameProfile())));
    }

    /** Dies with four stacks (in combat if an attacker is given) and counts the stacks the respawned player keeps. */
    static int keptAfterDeath(ServerPlayer player, ServerPlayer attacker) {
        for (int slot = 0; slot < 4; slot++) player.getInventory().setItem(slot, new ItemStack(Items.DIAMOND));
        if (attacker != null) hit(attacker, player, 1);
        player.kill(player.level());
        tick(1);
        Inventory inventory = online(player).getInventory();
        int kept = 0;
        for (int slot = 0; slot < inventory.getContainerSize(); slot++) if (!inventory.getItem(slot).isEmpty()) kept++;
        return kept;
    }

    @Test
    void deathKeepsTheSetShareOfTheInventory() {
        ServerPlayer alice = join("Alice");
        ServerPlayer bob = join("Bob");
        assertEquals(4, keptAfterDeath(alice, null));
        state().deathInventoryNonCombatKeep = 50;
        assertEquals(2, keptAfterDeath(online(alice), null));
        state().deathInventoryNonCombatKeep = 0;
        assertEquals(0, keptAfterDeath(online(alice), null));
        state().deathInventoryCombatKeep = 100;
        assertEquals(4, keptAfterDeath(online(alice), bob));
    }
}
