/*
 * Drives the mod end to end on a test server that is started fresh in a temporary world before
 * each test and stopped after it. Each test joins players by name, issues commands as a player or
 * as the console, deals damage and ticks the server by hand, then reads back the chat and
 * action-bar packets recorded on each player's connection. The helpers share the static server
 * field, so they work only between startServer and stopServer. ModEvents.glowEnabled is static mod
 * state as well, so stopServer resets it to keep one test's glow event out of the next.
 */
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
import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.*;
import net.minecraft.world.effect.*;
import net.minecraft.world.entity.ExperienceOrb;
import net.minecraft.world.entity.animal.equine.Horse;
import net.minecraft.world.entity.npc.villager.Villager;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.*;
import net.minecraft.world.item.component.ChargedProjectiles;
import net.minecraft.world.item.enchantment.*;
import net.minecraft.world.level.block.*;
import net.minecraft.world.item.*;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.portal.TeleportTransition;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.scores.*;
import org.junit.jupiter.api.*;
import org.junit.jupiter.api.io.TempDir;
import standin.*;

class ModTest {
    /**
     * Static so the static helpers can reach it; startServer reassigns it for every test, and the
     * restart test reassigns it once more.
     */
    static MinecraftServer server;
    /**
     * Kept so that settingsAndPlayerDataSurviveARestart can start a second server on the same
     * world directory.
     */
    Path world;

    @BeforeEach
    void startServer(@TempDir Path world) throws Exception {
        this.world = world;
        server = Server.start(world);
    }

    @AfterEach
    void stopServer() {
        server.stopServer();
        // A test sets glowEnabled directly, and the server stop does not clear it; resetting it
        // here keeps the glow-logout heart loss out of later tests.
        ModEvents.glowEnabled = false;
    }

    /** Joins and waits for the resource pack, which is built on another thread. */
    static ServerPlayer join(String name) {
        ServerPlayer player = Server.join(server, name);
        // Waits for the first pack push instead of a fixed number of ticks, because the pack is
        // built off the server thread and its timing varies.
        await(() -> !packs(player).isEmpty());
        return player;
    }

    /**
     * Polls up to 300 rounds, ticking once and sleeping 10 ms each round, so a condition gets
     * about 3 s of wall time plus 300 ticks; if it is still false after that, the final assertTrue
     * fails the test.
     */
    static void await(BooleanSupplier done) {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            tick(1);
            try { Thread.sleep(10); } catch (InterruptedException e) { throw new IllegalStateException(e); }
        }
        assertTrue(done.getAsBoolean());
    }

    static void tick(int ticks) {
        // Ticks run synchronously on the calling thread, so tick-based timers advance by exactly
        // the count given, for example 600 ticks for 30 s at 20 ticks per second.
        for (int i = 0; i < ticks; i++) server.tickServer();
    }

    static List<ClientboundResourcePackPushPacket> packs(ServerPlayer player) {
        // Reads the packets recorded on the connection's sent list in send order, so get(0) is the
        // pack pushed at join and get(1) the next one, sent after linking.
        return player.connection.sent.stream().filter(ClientboundResourcePackPushPacket.class::isInstance).map(ClientboundResourcePackPushPacket.class::cast).toList();
    }

    static List<Component> messages(ServerPlayer player, boolean overlay) {
        // Chat lines and action-bar text both travel as system chat packets; the overlay flag
        // separates them, and true means the action bar.
        return player.connection.sent.stream().filter(ClientboundSystemChatPacket.class::isInstance).map(ClientboundSystemChatPacket.class::cast)
                .filter(packet -> packet.overlay() == overlay).map(ClientboundSystemChatPacket::content).toList();
    }

    static List<String> chat(ServerPlayer player) {
        return messages(player, false).stream().map(Component::getString).toList();
    }

    static void assertLastChat(ServerPlayer player, String text) {
        List<String> chat = chat(player);
        // Checks only the newest chat line; an empty chat makes get(-1) throw
        // IndexOutOfBoundsException rather than fail the assert.
        assertEquals(prefixed(text), chat.get(chat.size() - 1));
    }

    static String prefixed(String text) {
        // Builds the expected text from the live prefix component, so the tests never repeat the
        // prefix string themselves.
        return ChatUtil.getPrefix().getString() + text;
    }

    static void run(ServerPlayer player, String command) {
        // A null player sends the command from the server's own command source instead of from a
        // player.
        server.getCommands().performPrefixedCommand(player == null ? server.createCommandSourceStack() : player.createCommandSourceStack(), command);
    }

    static void hit(ServerPlayer attacker, ServerPlayer victim, float damage) {
        // The attacker is both the direct and the causing entity of the damage. The damage goes
        // through hurtServer, the same path real damage takes, so a large enough amount kills.
        victim.hurtServer(victim.level(), new DamageSource(attacker, attacker), damage);
    }

    static ServerPlayer online(ServerPlayer player) {
        // Respawning replaces the ServerPlayer object, so tests look the player up again by UUID;
        // after a disconnect or ban this returns null.
        return server.getPlayerList().getPlayer(player.getUUID());
    }

    static ModStateManager state() {
        return ModStateManager.getServerState(server);
    }

    static PlayerData data(ServerPlayer player) {
        // Player data is keyed by UUID, so it stays readable after the player has left, been
        // banned or respawned.
        return ModStateManager.getPlayerData(server, player.getUUID());
    }

    static int status(String url) throws IOException {
        // Returns the HTTP status code. If nothing listens on the port, the call throws
        // ConnectException, which the first test relies on after the server stops.
        return ((HttpURLConnection) new URL(url).openConnection()).getResponseCode();
    }

    @Test
    void modStartRegistersCommandsAndRunsThePackServerUntilStop() throws Exception {
        ServerPlayer alice = join("Alice");
        assertTrue(chat(alice).contains(prefixed("Plugin by ExampleAuthor")));
        run(alice, "mchelden combatchat");
        run(alice, "duel Alice");
        // Indexes 4 and 5 come right after the four welcome lines sent at join: an empty line, two
        // prefixed lines and another empty line.
        assertEquals(List.of(prefixed("Kampf-Chat-Modus: an"), prefixed("Du kannst dich nicht selbst herausfordern.")), chat(alice).subList(4, 6));
        // The pack server listens on port 8080, and a pack name that belongs to no player gets
        // 404.
        assertEquals(404, status("http://127.0.0.1:8080/pack/nobody.zip"));
        server.stopServer();
        assertThrows(ConnectException.class, () -> status("http://127.0.0.1:8080/pack/nobody.zip"));
    }

    @Test
    void settingsAndPlayerDataSurviveARestart() throws Exception {
        ServerPlayer alice = join("Alice");
        run(null, "mchelden limit cobwebs 5");
        run(null, "mchelden lives Alice 1");
        data(alice).highestCombatTime = 7;
        // Stopping and restarting on the same world directory makes the values go through disk, so
        // the asserts below prove persistence rather than leftover memory.
        server.stopServer();
        server = Server.start(world);
        assertEquals(5, state().maxCobwebs);
        // Both the lives set by command and the field written directly come back after the
        // restart.
        assertEquals(List.of(1, 7), List.of(data(alice).lives, data(alice).highestCombatTime));
        assertEquals("Alice", data(alice).lastKnownName);
    }

    /**
     * Downloads the zip the push packet points to and checks its SHA-1 against the packet's hex
     * hash, as a client would. It then returns the first entry whose name ends in
     * /linked_head.png, or null if the zip has none.
     */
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
        ServerPlayer alice = join("Alice"), bob = join("Bob");
        // A 64×64 skin whose face region, x and y 8 to 15, is red, plus one blue pixel at (40, 8)
        // in the hat overlay. It is saved under Bob's UUID so the local session server can serve
        // it.
        BufferedImage skin = new BufferedImage(64, 64, BufferedImage.TYPE_INT_ARGB);
        for (int x = 8; x < 16; x++) for (int y = 8; y < 16; y++) skin.setRGB(x, y, 0xFFFF0000);
        skin.setRGB(40, 8, 0xFF0000FF);
        ImageIO.write(skin, "png", skins.resolve(bob.getUUID() + ".png").toFile());
        // Port 0 lets the system pick a free port, and the property then passes that address to
        // the mod.
        HttpServer sessionServer = SessionServer.start(0, skins);
        System.setProperty("minecrafthelden.sessionServer", "http://127.0.0.1:" + sessionServer.getAddress().getPort());
        try {
            // The link is set in both directions, so each player should receive a second pack
            // push, at index 1.
            run(null, "mchelden link Alice Bob");
            run(null, "mchelden link Bob Alice");
            await(() -> packs(alice).size() == 2 && packs(bob).size() == 2);
            BufferedImage head = linkedHead(packs(alice).get(1));
            // The 8×8 face is scaled by two to 16×16. Output (1, 1) comes from face pixel (0, 0),
            // where the blue hat pixel sits over red; output (2, 2) comes from face pixel (1, 1),
            // which has no hat pixel and stays red.
            assertEquals(16, head.getWidth());
            assertEquals(0xFF0000FF, head.getRGB(1, 1));
            assertEquals(0xFFFF0000, head.getRGB(2, 2));
            // Alice has no skin file, so Bob's pack carries the fallback head, whose pixel (0, 0)
            // is 0xFF232323; Carl, who is not linked, gets the same fallback in his first pack.
            assertEquals(0xFF232323, linkedHead(packs(bob).get(1)).getRGB(0, 0));
            assertEquals(0xFF232323, linkedHead(packs(join("Carl")).get(0)).getRGB(0, 0));
            assertEquals(404, status("http://127.0.0.1:8080/pack/" + UUID.randomUUID() + ".zip"));
        } finally {
            // Stopped in finally so the session server's port is released even when an assert
            // above fails.
            sessionServer.stop(0);
        }
    }

    @Test
    void joinWelcomesStoresTheNameAndSendsToARandomMultispawn() {
        // A multispawn entry is a dimension id followed by x, y and z, separated by spaces; with
        // random mode on, the only entry has to be chosen.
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
        ServerPlayer alice = join("Alice"), bob = join("Bob");
        hit(alice, bob, 1);
        CombatManager.Encounter encounter = CombatManager.getEncounter(bob.getUUID());
        assertSame(encounter, CombatManager.getEncounter(alice.getUUID()));
        // 600 ticks is 30 s at 20 ticks per second.
        assertEquals(600, encounter.ticksRemaining);
        assertEquals("Im Kampf! (30 s übrig)", encounter.bossBar.getName().getString());
        assertTrue(encounter.bossBar.getPlayers().containsAll(List.of(alice, bob)));
        assertLastChat(alice, "Du hast Bob angegriffen!");
        assertLastChat(bob, "Du wurdest von Alice angegriffen!");
        assertTrue(bob.getCooldowns().isOnCooldown(new ItemStack(Items.TRIDENT)));
        // Each further hit adds another 600 ticks: 600 + 10 × 600 = 6600, capped at 6000 ticks,
        // which is five minutes.
        for (int i = 0; i < 10; i++) hit(bob, alice, 1);
        assertEquals(6000, encounter.ticksRemaining);
        // Alice's chat holds the four join lines plus the first attack notice, so hits inside a
        // running encounter add no chat line.
        assertEquals(5, chat(alice).size());
        // 6001 ticks outlast the 6000 remaining, so the tag expires.
        tick(6001);
        assertFalse(CombatManager.isInCombat(alice));
    }

    @Test
    void encountersMergeAndCombatChatModeSendsChatLinesInsteadOfTheBar() {
        ServerPlayer alice = join("Alice"), bob = join("Bob"), carl = join("Carl"), dora = join("Dora");
        run(dora, "mchelden combatchat");
        // These are two separate encounters, Alice with Bob and Carl with Dora, until Bob hits
        // Carl and joins them into one encounter of 1200 ticks, or 60 s.
        hit(alice, bob, 1);
        hit(carl, dora, 1);
        hit(bob, carl, 1);
        CombatManager.Encounter encounter = CombatManager.getEncounter(alice.getUUID());
        assertSame(encounter, CombatManager.getEncounter(dora.getUUID()));
        assertEquals(1200, encounter.ticksRemaining);
        // After one tick the encounter's boss-bar viewers are updated: Carl is added, while Dora,
        // in combat-chat mode, is left out and gets the raised time as a chat line instead.
        tick(1);
        assertTrue(encounter.bossBar.getPlayers().contains(carl));
        assertFalse(encounter.bossBar.getPlayers().contains(dora));
        assertLastChat(dora, "Combat Zeit erhöht auf 60s!");
    }

    @Test
    void combatAndGlowLogoutsBroadcastAndCostAHeartWithoutDeathMessage() {
        ServerPlayer alice = join("Alice"), bob = join("Bob"), carl = join("Carl");
        hit(alice, bob, 1);
        // Logging out while tagged is broadcast to the others and costs one heart, taking Bob from
        // the default 3 to 2.
        bob.connection.disconnect(Component.literal("Weg"));
        tick(1);
        assertLastChat(alice, "Bob hat sich im Kampf gegen Alice ausgeloggt und somit ein Herz verloren.");
        assertEquals(2, data(bob).lives);
        // Carl is not in combat, so only the glow event, with its flag on and Carl glowing, can
        // cost him the heart.
        ModEvents.glowEnabled = true;
        carl.addEffect(new MobEffectInstance(MobEffects.GLOWING, 100, 0, false, false, true));
        carl.connection.disconnect(Component.literal("Weg"));
        tick(1);
        assertLastChat(alice, "Carl hat sich während des Glow-Events ausgeloggt und ein Herz verloren!");
        assertEquals(2, data(carl).lives);
        // Alice's 7 lines are 4 join lines, the attack notice and the two logout broadcasts; no
        // death message appears among them.
        assertEquals(7, chat(alice).size());
    }

    @Test
    void combatDeathCostsAHeartAndEveryoneReadsTheModsMessage() {
        ServerPlayer alice = join("Alice"), bob = join("Bob"), carl = join("Carl");
        hit(alice, bob, 1);
        // 30 damage exceeds the 20 health of a fresh player, so this hit kills.
        hit(alice, bob, 30);
        // The mod's kill message is the last chat line of every online player, the victim
        // included.
        for (ServerPlayer player : List.of(alice, bob, carl)) assertLastChat(player, "Bob wurde im Kampf von Alice getötet.");
        assertEquals(2, data(bob).lives);
        assertFalse(CombatManager.isInCombat(alice));
    }

    @Test
    void finalDeathBansAndCostsThePartnerAHeart() {
        ServerPlayer alice = join("Alice"), bob = join("Bob"), carl = join("Carl");
        run(null, "mchelden link Bob Carl");
        // At zero lives, the next combat death eliminates Bob for good instead of costing a heart.
        data(bob).lives = 0;
        hit(alice, bob, 1);
        hit(alice, bob, 30);
        assertLastChat(alice, "Bob wurde im Kampf von Alice getötet und ist damit endgültig ausgeschieden!");
        // The final death bans Bob, and his linked partner Carl loses one heart, going from 3 to
        // 2.
        assertTrue(server.getPlayerList().getBans().isBanned(new NameAndId(bob.getGameProfile())));
        assertEquals(2, data(carl).lives);
        // After one tick Bob has been removed, and a new join under his name is refused, which
        // Server.join reports as null.
        tick(1);
        assertNull(online(bob));
        assertNull(Server.join(server, "Bob"));
    }

    @Test
    void partnerKillAtZeroHeartsAndDeathsOutOfCombatCostNothing() {
        ServerPlayer alice = join("Alice"), bob = join("Bob");
        run(null, "mchelden link Bob Alice");
        data(bob).lives = 0;
        hit(alice, bob, 1);
        hit(alice, bob, 30);
        // Bob is linked to Alice, so her kill costs him nothing even at zero hearts.
        assertLastChat(alice, "Bob wurde von seinem Linked Heart Partner getötet! (Kein Herzverlust)");
        tick(1);
        ServerPlayer respawned = online(bob);
        // This kill happens out of combat, so the vanilla death text appears, lives stay at 0 and
        // no ban follows.
        respawned.kill(respawned.level());
        assertLastChat(alice, "Bob died");
        assertEquals(0, data(bob).lives);
        assertFalse(server.getPlayerList().getBans().isBanned(new NameAndId(bob.getGameProfile())));
    }

    /** Dies with four stacks (in combat if an attacker is given) and counts the stacks the respawned player keeps. */
    static int keptAfterDeath(ServerPlayer player, ServerPlayer attacker) {
        // Fills slots 0 to 3 with one diamond stack each, so the result counts how many of these 4
        // stacks survive.
        for (int slot = 0; slot < 4; slot++) player.getInventory().setItem(slot, new ItemStack(Items.DIAMOND));
        if (attacker != null) hit(attacker, player, 1);
        player.kill(player.level());
        tick(1);
        Inventory inventory = online(player).getInventory();
        int kept = 0;
        // Counts every non-empty slot of the whole container, including armor and offhand, on the
        // respawned player.
        for (int slot = 0; slot < inventory.getContainerSize(); slot++) if (!inventory.getItem(slot).isEmpty()) kept++;
        return kept;
    }

    @Test
    void deathKeepsTheSetShareOfTheInventory() {
        ServerPlayer alice = join("Alice"), bob = join("Bob");
        // With the default share all 4 stacks are kept, and the 5 experience points still drop as
        // one orb at the place of death.
        alice.giveExperiencePoints(5);
        assertEquals(4, keptAfterDeath(alice, null));
        assertEquals(1, alice.level().getEntitiesOfClass(ExperienceOrb.class, alice.getBoundingBox(), orb -> true).size());
        // A share of 50 % of 4 stacks keeps 2, and 0 % keeps none.
        state().deathInventoryNonCombatKeep = 50;
        assertEquals(2, keptAfterDeath(online(alice), null));
        state().deathInventoryNonCombatKeep = 0;
        assertEquals(0, keptAfterDeath(online(alice), null));
        // The combat share is a separate setting: the non-combat share is still 0, yet a death
        // after Bob's hit keeps all 4 stacks at 100 %.
        state().deathInventoryCombatKeep = 100;
        assertEquals(4, keptAfterDeath(online(alice), bob));
    }

    @Test
    void pearlsAndCobwebsAreCountedPerEncounterUpToTheLimit() {
        ServerPlayer alice = join("Alice");
        run(null, "mchelden limit enderpearls 1");
        run(null, "mchelden limit cobwebs 1");
        alice.getInventory().setItem(0, new ItemStack(Items.ENDER_PEARL, 8));
        // This throw happens out of combat and is not counted; the 20 ticks let the vanilla pearl
        // cooldown run out.
        alice.useItem(InteractionHand.MAIN_HAND);
        tick(20);
        // Bob's hit opens an encounter, and the limit of 1 applies from here on.
        hit(join("Bob"), alice, 1);
        assertEquals(InteractionResult.SUCCESS, alice.useItem(InteractionHand.MAIN_HAND));
        assertLastChat(alice, "Enderperlen übrig: 0/1");
        tick(20);
        // The second throw in the same encounter is refused, and the pearl ends up on cooldown
        // although the previous throw's 20 ticks have passed.
        assertEquals(InteractionResult.FAIL, alice.useItem(InteractionHand.MAIN_HAND));
        assertLastChat(alice, "Enderperlen Limit erreicht! (1/1)");
        assertTrue(alice.getCooldowns().isOnCooldown(new ItemStack(Items.ENDER_PEARL)));
        alice.getInventory().setItem(0, new ItemStack(Items.COBWEB, 8));
        // Cobwebs use their own per-encounter count: the first one placed succeeds, the second
        // fails.
        assertEquals(InteractionResult.SUCCESS, alice.useItemOn(new BlockPos(0, 64, 0), InteractionHand.MAIN_HAND));
        assertEquals(InteractionResult.FAIL, alice.useItemOn(new BlockPos(0, 64, 0), InteractionHand.MAIN_HAND));
        assertLastChat(alice, "Spinnweben Limit erreicht! (1/1)");
    }

    @Test
    void containersOpenOnlyOutOfCombat() {
        ServerPlayer alice = join("Alice");
        BlockPos chest = new BlockPos(0, 64, 0);
        alice.level().setBlock(chest, Blocks.CHEST.defaultBlockState());
        hit(join("Bob"), alice, 1);
        assertEquals(InteractionResult.FAIL, alice.useItemOn(chest, InteractionHand.MAIN_HAND));
        assertLastChat(alice, "Im Kampf kannst du nichts öffnen.");
        // 601 ticks outlast the 600-tick tag from one hit, so the chest opens again.
        tick(601);
        assertEquals(InteractionResult.SUCCESS, alice.useItemOn(chest, InteractionHand.MAIN_HAND));
    }

    @Test
    void goatHornBindsTheOwnHorseAndCallsIt() {
        ServerPlayer alice = join("Alice");
        Horse horse = new Horse(alice.level());
        alice.level().addFreshEntity(horse);
        alice.getInventory().setItem(0, new ItemStack(Items.GOAT_HORN));
        // An untamed horse cannot be bound.
        assertEquals(InteractionResult.PASS, alice.interactOn(horse, InteractionHand.MAIN_HAND));
        horse.tameWithName(alice);
        // Once Alice has tamed it, the horn binds the horse.
        assertEquals(InteractionResult.SUCCESS, alice.interactOn(horse, InteractionHand.MAIN_HAND));
        // The horse is moved 250 blocks away, and blowing the horn pulls it back to x 0.
        horse.teleportTo(250, 64, 0);
        alice.useItem(InteractionHand.MAIN_HAND);
        assertEquals(0, horse.getX());
    }

    @Test
    void blockersBlockOnlyWhileSwitchedOn() {
        ServerPlayer alice = join("Alice");
        // Runs every check twice, first with all eight blockers switched on and then with all of
        // them off.
        for (boolean on : new boolean[] {true, false}) {
            for (String blocker : List.of("fireworkcrossbow", "mending", "nether", "netherite", "opgap", "punch", "totems", "villagertrading")) {
                run(null, "mchelden block " + blocker + " " + on);
            }
            alice.getInventory().setItem(0, new ItemStack(Items.ENCHANTED_GOLDEN_APPLE));
            // The enchanted golden apple cannot be eaten while the opgap blocker is on.
            assertEquals(on ? InteractionResult.FAIL : InteractionResult.SUCCESS, alice.useItem(InteractionHand.MAIN_HAND));
            ItemStack crossbow = new ItemStack(Items.CROSSBOW);
            // While blocked, the crossbow is not fired, so the firework stays in its charged
            // projectiles.
            crossbow.set(DataComponents.CHARGED_PROJECTILES, ChargedProjectiles.of(new ItemStack(Items.FIREWORK_ROCKET)));
            alice.getInventory().setItem(0, crossbow);
            alice.useItem(InteractionHand.MAIN_HAND);
            assertEquals(on, crossbow.get(DataComponents.CHARGED_PROJECTILES).contains(Items.FIREWORK_ROCKET));
            Villager villager = new Villager(alice.level());
            alice.interactOn(villager, InteractionHand.MAIN_HAND);
            assertEquals(on, villager.getTradingPlayer() == null);
            ItemStack bow = new ItemStack(Items.BOW);
            // Mending repairs 2 durability per experience point, so the orb's 3 points take the
            // damage from 10 to 4 unless mending is blocked.
            bow.set(DataComponents.ENCHANTMENTS, new ItemEnchantments(Map.of(Enchantments.MENDING, 1, Enchantments.PUNCH, 1)));
            bow.set(DataComponents.DAMAGE, 10);
            alice.getInventory().setItem(0, bow);
            new ExperienceOrb(alice.level(), 0, 0, 0, 3).playerTouch(alice);
            assertEquals(on ? 10 : 4, bow.get(DataComponents.DAMAGE));
            // Combining a plain bow with the Mending and Punch bow gives no anvil result while
            // blocked.
            AnvilMenu anvil = new AnvilMenu();
            anvil.getSlot(0).set(new ItemStack(Items.BOW));
            anvil.getSlot(1).set(bow);
            assertEquals(on, anvil.getSlot(2).getItem().isEmpty());
            // While Punch is blocked, the table's first option enchants without Punch.
            EnchantmentMenu table = new EnchantmentMenu();
            table.getSlot(0).set(new ItemStack(Items.BOW));
            table.clickMenuButton(alice, 0);
            assertEquals(!on, table.getSlot(0).getItem().get(DataComponents.ENCHANTMENTS).keySet().contains(Enchantments.PUNCH));
            // While the netherite blocker is on, the smithing upgrade gives an empty result.
            SmithingMenu smithing = new SmithingMenu();
            smithing.getSlot(0).set(new ItemStack(Items.NETHERITE_UPGRADE_SMITHING_TEMPLATE));
            smithing.getSlot(1).set(new ItemStack(Items.DIAMOND_CHESTPLATE));
            smithing.getSlot(2).set(new ItemStack(Items.NETHERITE_INGOT));
            assertEquals(on ? Items.AIR : Items.NETHERITE_CHESTPLATE, smithing.getSlot(3).getItem().getItem());
            // With the nether blocker on, the teleport does not happen and Alice stays in the
            // Overworld.
            alice.teleport(new TeleportTransition(server.getLevel(Level.NETHER), Vec3.ZERO, Vec3.ZERO, 0, 0, TeleportTransition.DO_NOTHING));
            assertEquals(on ? Level.OVERWORLD : Level.NETHER, alice.level().dimension());
            // With the totem blocker on, the totem does not save her and the kill goes through.
            alice.getInventory().setItem(0, new ItemStack(Items.TOTEM_OF_UNDYING));
            alice.kill(alice.level());
            assertEquals(on, alice.isDeadOrDying());
            // After a tick a dead Alice has respawned as a new object, so she is looked up again
            // for the next round.
            tick(1);
            alice = online(alice);
        }
    }

    @Test
    void fastLeafDecayRemovesLeavesWithoutALogOnlyWhileOn() {
        ServerLevel level = server.overworld();
        // A log with one leaf right above it at distance 1 and one to the east at distance 2; the
        // west leaf is persistent, as placed leaves are, and must never decay.
        BlockPos log = new BlockPos(0, 64, 0), east = new BlockPos(1, 65, 0), west = new BlockPos(-1, 65, 0);
        var leaves = Blocks.OAK_LEAVES.defaultBlockState();
        for (boolean on : new boolean[] {true, false}) {
            run(null, "mchelden fastleafdecay " + on);
            level.setBlock(log, Blocks.OAK_LOG.defaultBlockState());
            level.setBlock(log.above(), leaves.setValue(LeavesBlock.DISTANCE, 1));
            level.setBlock(east, leaves.setValue(LeavesBlock.DISTANCE, 2));
            level.setBlock(west, leaves.setValue(LeavesBlock.DISTANCE, 2).setValue(LeavesBlock.PERSISTENT, true));
            // The log is broken and 200 ticks follow: with fast decay on both non-persistent
            // leaves are gone, and with it off they are still there.
            level.destroyBlock(log, false);
            tick(200);
            assertEquals(on, level.getBlockState(log.above()).is(Blocks.AIR));
            assertEquals(on, level.getBlockState(east).is(Blocks.AIR));
            assertTrue(level.getBlockState(west).is(Blocks.OAK_LEAVES));
        }
    }

    @Test
    void glowEventCountsDownThenEveryoneGlowsForTheDuration() {
        ServerPlayer alice = join("Alice");
        // An interval of 61 s and a duration of 5 s. 1220 ticks are 61 s, long enough for the
        // countdown lines at 60, 30, 10 and 5 s and for the glow to begin.
        run(null, "mchelden glow interval 61");
        run(null, "mchelden glow duration 5");
        run(null, "mchelden glow start");
        tick(1220);
        assertEquals(List.of("<< GLOW IN: 60s >>", "<< GLOW IN: 30s >>", "<< GLOW IN: 10s >>", "<< GLOW IN: 5s >>"), chat(alice).subList(4, 8));
        assertTrue(alice.hasEffect(MobEffects.GLOWING));
        // 100 more ticks, 5 s, end the glow.
        tick(100);
        assertFalse(alice.hasEffect(MobEffects.GLOWING));
    }

    @Test
    void actionBarShowsTheHeartsButNotInADuel() {
        ServerPlayer alice = join("Alice"), bob = join("Bob");
        // At zero lives the action bar shows one glyph drawn in the linked font, while Bob at the
        // default lives gets the hearts font.
        run(null, "mchelden lives Alice 0");
        tick(1);
        List<Component> bar = messages(alice, true);
        assertEquals("\u982d", bar.get(bar.size() - 1).getString());
        assertEquals(new FontDescription.Resource(Identifier.parse("minecrafthelden2:linked")), bar.get(bar.size() - 1).getStyle().font());
        assertEquals(new FontDescription.Resource(Identifier.parse("minecrafthelden2:hearts")), messages(bob, true).get(0).getStyle().font());
        run(alice, "duel Bob");
        run(bob, "duel accept Alice");
        // Clears the recorded packets so that only the next tick's action bar is read.
        alice.connection.sent.clear();
        tick(1);
        // During a duel the action bar shows the remaining duel time in place of the hearts.
        assertEquals(List.of("Duell: 5:00"), messages(alice, true).stream().map(Component::getString).toList());
    }

    @Test
    void nametagTeamFollowsTheSetting() {
        join("Alice");
        run(null, "mchelden nametags false");
        // Hiding and showing reuse this same team; switching back only changes its visibility.
        PlayerTeam team = server.getScoreboard().getPlayerTeam("mchelden_hide");
        assertEquals(Team.Visibility.NEVER, team.getNameTagVisibility());
        assertTrue(team.getPlayers().contains("Alice"));
        run(null, "mchelden nametags true");
        assertEquals(Team.Visibility.ALWAYS, team.getNameTagVisibility());
    }

    @Test
    void playerRespawnsAtTheAssignedMultispawn() {
        ServerPlayer alice = join("Alice");
        // Alice is made an operator so that she can set a multispawn at her current position, x 5
        // and z 7.
        server.getPlayerList().op(alice.getGameProfile());
        alice.teleportTo(5, 64, 7);
        run(alice, "mchelden multispawn set base");
        data(alice).assignedMultispawn = "base";
        alice.teleportTo(0, 64, 0);
        alice.kill(alice.level());
        tick(1);
        ServerPlayer respawned = online(alice);
        assertEquals(List.of(5.0, 7.0), List.of(respawned.getX(), respawned.getZ()));
        // An unknown spawn name leaves the player at x 5.
        MultispawnManager.tpToSpawn(respawned, "unknown");
        assertEquals(5.0, respawned.getX());
    }

    @Test
    void commandTakesEffectForOperatorsAndRefusesWrongInput() {
        ServerPlayer alice = join("Alice"), bob = join("Bob");
        // Bob is not an operator yet, so Alice's lives stay at 3, but his own combat-chat toggle
        // does take effect.
        run(bob, "mchelden lives Alice 0");
        run(bob, "mchelden combatchat");
        assertTrue(data(bob).combatChatMode);
        server.getPlayerList().op(bob.getGameProfile());
        // Once Bob is an operator the change goes through, and the next tick shows it on his
        // action bar.
        run(bob, "mchelden lives Bob 1");
        tick(1);
        List<Component> bar = messages(bob, true);
        assertEquals("\u685c", bar.get(bar.size() - 1).getString());
        // None of these change anything: the asserts below still find 3 lives, a combat keep of 0
        // and a glow duration of 600 ticks.
        for (String wrong : List.of("lives Nobody 2", "deathkeep combat 101", "block lava true", "glow duration zwei")) run(alice, "mchelden " + wrong);
        // From the console no multispawn gets stored.
        run(null, "mchelden multispawn set base");
        assertEquals(List.of(3, 0, 600), List.of(data(alice).lives, state().deathInventoryCombatKeep, state().glowDurationTicks));
        assertTrue(state().multispawns.isEmpty());
        assertEquals(prefixed("Herzen von Bob: 1"), chat(bob).get(6));
    }

    @Test
    void duelBetweenTwoPlayersEndsWithTheLosersDeathWithoutHeartLoss() {
        ServerPlayer alice = join("Alice"), bob = join("Bob"), carl = join("Carl");
        // Accepting fails while no request from Alice exists.
        run(bob, "duel accept Alice");
        assertLastChat(bob, "Du hast keine Duell-Anfrage von Alice.");
        run(alice, "duel Bob");
        run(bob, "duel accept Alice");
        // Alice is counted as host of one duel.
        assertEquals(1, data(alice).hostedDuels);
        // An outsider's hit on a duelist is turned away with an action-bar notice.
        hit(carl, bob, 5);
        assertEquals("Du kannst in dieses Duell nicht eingreifen!", messages(carl, true).get(messages(carl, true).size() - 1).getString());
        // Duel damage applies, 20 − 5 = 15 health, but tags neither duelist for combat.
        hit(alice, bob, 5);
        assertEquals(15, bob.getHealth());
        assertFalse(CombatManager.isInCombat(alice));
        // The lethal hit ends the duel with a broadcast, which Carl sees at index 4 right after
        // his join lines, and Bob keeps all 3 hearts.
        hit(alice, bob, 30);
        assertEquals(prefixed("Alice hat das Duell gegen Bob gewonnen!"), chat(carl).get(4));
        assertEquals(3, data(bob).lives);
        run(alice, "duel Carl");
        run(carl, "duel accept Alice");
        // When a duelist disconnects, two ticks later the duel is declared a draw and Alice is no
        // longer in it.
        carl.connection.disconnect(Component.literal("Weg"));
        tick(2);
        assertLastChat(alice, "Das Duell endet unentschieden.");
        assertFalse(DuelManager.isInDuel(alice));
    }
}
