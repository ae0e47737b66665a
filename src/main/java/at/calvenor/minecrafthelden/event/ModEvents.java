/*
 * Registers the server-side event handlers for a lives-based PvP mode. Joins send the resource
 * pack and can assign a random multispawn, and respawns return to it. Items are kept on death,
 * cobwebs and ender pearls are capped during combat, and goat horns can be bound to an owned horse
 * to call it back. Player damage is sorted into duels or combat tracking. Each server tick runs
 * the glow countdown, the heart action bar, and the combat and duel timers. onPlayerDeath decides
 * heart loss, bans and the death message, which is stored per UUID and removed by
 * getCustomDeathMessage.
 */
package at.calvenor.minecrafthelden.event;

import at.calvenor.minecrafthelden.combat.CombatManager;
import at.calvenor.minecrafthelden.duel.DuelManager;
import at.calvenor.minecrafthelden.pack.ResourcePackServer;
import at.calvenor.minecrafthelden.state.ModStateManager;
import at.calvenor.minecrafthelden.state.MultispawnManager;
import at.calvenor.minecrafthelden.state.PlayerData;
import at.calvenor.minecrafthelden.util.ChatUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.fabricmc.fabric.api.entity.event.v1.ServerPlayerEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.event.player.UseBlockCallback;
import net.fabricmc.fabric.api.event.player.UseEntityCallback;
import net.fabricmc.fabric.api.event.player.UseItemCallback;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.minecraft.ChatFormatting;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.FontDescription;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.NameAndId;
import net.minecraft.server.players.UserBanList;
import net.minecraft.server.players.UserBanListEntry;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.animal.equine.AbstractHorse;
import net.minecraft.world.entity.npc.villager.Villager;
import net.minecraft.world.entity.npc.wanderingtrader.WanderingTrader;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.scores.PlayerTeam;
import net.minecraft.world.scores.Scoreboard;
import net.minecraft.world.scores.Team;

public class ModEvents {
    /**
     * glowEnabled gates both the glow countdown in handleGlowTick and the logout penalty on
     * disconnect. glowTicks counts ticks since the last glow pulse and is reset to 0 only when a
     * pulse fires, so disabling the event freezes it at its current value.
     */
    public static boolean glowEnabled = false;
    public static int glowTicks = 0;
    /**
     * Holds UUIDs of players killed on disconnect during the glow event. onPlayerDeath removes the
     * entry and applies the logout branch instead of the combat rules.
     */
    public static final Set<UUID> loggedOutPlayers = new HashSet<>();
    // Im Kampf Gestorbene, bis ihr Inventar behandelt ist (der Kampf endet schon vorher)
    public static final Set<UUID> combatDeaths = new HashSet<>();

    /**
     * Each call adds another listener to every event, so this must run once per server start or
     * every effect would fire twice.
     */
    public static void register() {
        // Inventar-Retention
        ServerPlayerEvents.COPY_FROM.register((oldPlayer, newPlayer, alive) -> {
            // alive is false only when the copy follows a death, so items are restored after
            // dying. Each non-empty slot is copied into the same index, keeping hotbar, armour and
            // offhand positions. The stacks are copied so the new player does not share stack
            // instances with the discarded entity.
            if (!alive) {
                for (int i = 0; i < oldPlayer.getInventory().getContainerSize(); i++) {
                    ItemStack stack = oldPlayer.getInventory().getItem(i);
                    if (!stack.isEmpty()) newPlayer.getInventory().setItem(i, stack.copy());
                }
            }
        });

        // Resource Pack & Join
        ServerPlayConnectionEvents.JOIN.register((handler, sender, server) -> {
            ServerPlayer player = handler.getPlayer();
            // The pack is sent on every join, so reconnecting players always receive it again.
            ResourcePackServer.sendPack(player);

            player.sendSystemMessage(Component.empty());
            player.sendSystemMessage(ChatUtil.getPrefix().append(Component.literal("Plugin by ").withStyle(ChatFormatting.GRAY)).append(Component.literal("ExampleAuthor").withStyle(ChatFormatting.GOLD)));
            player.sendSystemMessage(ChatUtil.getPrefix().append(Component.literal("Download it here: ").withStyle(ChatFormatting.GRAY)).append(Component.literal("https://mods.example/project/sample-mod").withStyle(ChatFormatting.AQUA, ChatFormatting.UNDERLINE)));
            player.sendSystemMessage(Component.empty());

            ModStateManager state = ModStateManager.getServerState(server);
            // Refreshes the stored name on each join and marks the state dirty so the saved data
            // is written with it.
            PlayerData data = ModStateManager.getPlayerData(server, player.getUUID());
            data.lastKnownName = player.getName().getString();
            state.setDirty();

            // Random Multispawn Logik
            if (state.randomMultispawnMode && data.assignedMultispawn == null && !state.multispawns.isEmpty()) {
                List<String> keys = new ArrayList<>(state.multispawns.keySet());
                String randomSpawn = keys.get(player.getRandom().nextInt(keys.size()));
                data.assignedMultispawn = randomSpawn;
                state.setDirty();
                MultispawnManager.tpToSpawn(player, randomSpawn);
            }
        });

        // Logout Handling
        ServerPlayConnectionEvents.DISCONNECT.register((handler, server) -> {
            ServerPlayer player = handler.getPlayer();
            // Combat state is handed to CombatManager first, before the glow check.
            CombatManager.onLogout(player);

            // The logout penalty applies only while the glow event runs and the player is
            // currently glowing. The UUID is recorded before kill so that onPlayerDeath, when it
            // handles this death, takes the logout branch with an empty death message and heart
            // loss.
            if (glowEnabled && player.hasEffect(MobEffects.GLOWING)) {
                loggedOutPlayers.add(player.getUUID());
                player.level().getServer().getPlayerList().broadcastSystemMessage(
                        ChatUtil.getPrefix().append(Component.literal(player.getName().getString()).withStyle(ChatFormatting.RED))
                                .append(Component.literal(" hat sich während des Glow-Events ausgeloggt und ein Herz verloren!").withStyle(ChatFormatting.GRAY)), false);
                player.kill(player.level());
            }
        });

        // Block Interaction Callback (Spinnweben & Container)
        UseBlockCallback.EVENT.register((player, world, hand, hitResult) -> {
            // Only server-side calls with a real server player are handled; everything else passes
            // through untouched.
            if (!world.isClientSide() && player instanceof ServerPlayer sp) {
                ItemStack stack = sp.getItemInHand(hand);
                // Spinnweben Limit
                if (stack.is(Items.COBWEB)) {
                    // A cobweb already on cooldown returns PASS without being counted, so the
                    // blocked attempt does not use up the allowance.
                    if (sp.getCooldowns().isOnCooldown(stack)) return InteractionResult.PASS; // Secondary Cooldown absichern

                    // The counter lives on the current encounter, so each new encounter starts
                    // from zero. Example: max 3 and used 1 stores 2 and shows "1/3". At used 3,
                    // the placement fails and a 6000-tick cooldown (5 minutes at 20 ticks per
                    // second) is set.
                    if (CombatManager.isInCombat(sp)) {
                        CombatManager.Encounter enc = CombatManager.getEncounter(sp.getUUID());
                        int used = enc.cobwebsUsed.getOrDefault(sp.getUUID(), 0);
                        int max = ModStateManager.getServerState(sp.level().getServer()).maxCobwebs;

                        if (used >= max) {
                            sp.sendSystemMessage(ChatUtil.getPrefix().append(Component.literal("Spinnweben Limit erreicht! (" + max + "/" + max + ")").withStyle(ChatFormatting.RED)));
                            sp.getCooldowns().addCooldown(stack, 6000); // 5 Minuten Cooldown erzwingen
                            return InteractionResult.FAIL;
                        }

                        enc.cobwebsUsed.put(sp.getUUID(), used + 1);
                        sp.sendSystemMessage(ChatUtil.getPrefix().append(Component.literal("Spinnweben übrig: ").withStyle(ChatFormatting.GOLD))
                                .append(Component.literal((max - (used + 1)) + "/" + max).withStyle(ChatFormatting.RED)));
                    }
                }

                // Container-Sperre im Kampf
                if (CombatManager.isInCombat(sp) && world.getBlockEntity(hitResult.getBlockPos()) != null) {
                    sp.sendSystemMessage(ChatUtil.getPrefix().append(Component.literal("Im Kampf kannst du nichts öffnen.").withStyle(ChatFormatting.RED)));
                    return InteractionResult.FAIL;
                }
            }
            return InteractionResult.PASS;
        });

        // Entity Interaction Callback (Trader, Goat Horns)
        UseEntityCallback.EVENT.register((player, world, hand, entity, hitResult) -> {
            if (!world.isClientSide() && player instanceof ServerPlayer sp) {
                // While trading is blocked, every interaction with villagers and wandering traders
                // fails, regardless of the held item.
                if (ModStateManager.getServerState(sp.level().getServer()).blockVillagerTrading) {
                    if (entity instanceof Villager || entity instanceof WanderingTrader) return InteractionResult.FAIL;
                }

                ItemStack stack = sp.getItemInHand(hand);
                // Binding requires a tamed horse whose owner UUID equals the player's. The horse
                // UUID and name replace any existing custom data on the horn, so using the horn on
                // another owned horse rebinds it. An unnamed horse is stored as "Pferd". SUCCESS
                // ends handling of the interaction.
                if (stack.is(Items.GOAT_HORN) && entity instanceof AbstractHorse horse) {
                    if (horse.isTamed() && horse.getOwnerReference() != null && horse.getOwnerReference().getUUID() != null && horse.getOwnerReference().getUUID().equals(sp.getUUID())) {
                        String horseName = horse.hasCustomName() ? horse.getCustomName().getString() : "Pferd";

                        CompoundTag tag = new CompoundTag();
                        tag.putString("HorseUUID", horse.getUUID().toString());
                        tag.putString("HorseName", horseName);

                        stack.set(DataComponents.CUSTOM_DATA, CustomData.of(tag));
                        stack.set(DataComponents.ENCHANTMENT_GLINT_OVERRIDE, true);
                        stack.set(DataComponents.CUSTOM_NAME, Component.literal(horseName).withStyle(ChatFormatting.GOLD));

                        sp.sendSystemMessage(ChatUtil.getPrefix().append(Component.literal("Pferd an Horn gebunden!").withStyle(ChatFormatting.GREEN)));
                        return InteractionResult.SUCCESS;
                    }
                }
            }
            return InteractionResult.PASS;
        });

        // Item Use & Special Items (OP Gaps, Enderperlen Limit, Goat Horn)
        UseItemCallback.EVENT.register((player, world, hand) -> {
            // The checks run in order and the first FAIL wins. The pearl and horn branches end in
            // PASS, so vanilla use still proceeds.
            if (!world.isClientSide() && player instanceof ServerPlayer sp) {
                ItemStack stack = sp.getItemInHand(hand);

                // Check OP Gaps Sperre
                if (ModStateManager.getServerState(sp.level().getServer()).blockOPGap && stack.is(Items.ENCHANTED_GOLDEN_APPLE)) return InteractionResult.FAIL;

                // Refuses a firework rocket used while a crossbow is in the offhand.
                if (ModStateManager.getServerState(sp.level().getServer()).blockFireworkCrossbow && stack.is(Items.FIREWORK_ROCKET) && sp.getOffhandItem().is(Items.CROSSBOW)) {
                    return InteractionResult.FAIL;
                }

                // Enderperlen Limit
                if (stack.is(Items.ENDER_PEARL)) {
                    // Sicherheitscheck: Wenn der Cooldown schon läuft, sofort abbrechen!
                    if (sp.getCooldowns().isOnCooldown(stack)) return InteractionResult.PASS;

                    // This works like the cobweb limit: an encounter-scoped counter, a
                    // remaining-count message, and a 6000-tick cooldown with FAIL once used
                    // reaches max.
                    if (CombatManager.isInCombat(sp)) {
                        CombatManager.Encounter enc = CombatManager.getEncounter(sp.getUUID());
                        int used = enc.enderpearlsUsed.getOrDefault(sp.getUUID(), 0);
                        int max = ModStateManager.getServerState(sp.level().getServer()).maxEnderpearls;

                        if (used >= max) {
                            sp.sendSystemMessage(ChatUtil.getPrefix().append(Component.literal("Enderperlen Limit erreicht! (" + max + "/" + max + ")").withStyle(ChatFormatting.RED)));
                            sp.getCooldowns().addCooldown(stack, 6000); // 5 Minuten Cooldown erzwingen
                            return InteractionResult.FAIL;
                        }

                        enc.enderpearlsUsed.put(sp.getUUID(), used + 1);
                        sp.sendSystemMessage(ChatUtil.getPrefix().append(Component.literal("Enderperlen übrig: ").withStyle(ChatFormatting.GOLD))
                                .append(Component.literal((max - (used + 1)) + "/" + max).withStyle(ChatFormatting.RED)));
                    }
                }

                // Goat Horn Teleport
                if (stack.is(Items.GOAT_HORN)) {
                    // A horn on cooldown returns PASS before any horse lookup.
                    if (sp.getCooldowns().isOnCooldown(stack)) return InteractionResult.PASS;

                    if (stack.has(DataComponents.CUSTOM_DATA)) {
                        CustomData customData = stack.get(DataComponents.CUSTOM_DATA);
                        // A missing HorseUUID key yields an empty string through orElse, which
                        // skips the teleport.
                        if (customData != null && customData.copyTag().contains("HorseUUID")) {
                            String horseUuidStr = customData.copyTag().getString("HorseUUID").orElse("");
                            if (!horseUuidStr.isEmpty()) {
                                UUID horseUUID = UUID.fromString(horseUuidStr);
                                ServerLevel serverLevel = sp.level();

                                // inflate(300.0) grows the player's box by 300 blocks on every
                                // side. The horse is found only if it is loaded in the same level
                                // within that box. If no horse is found, nothing happens and no
                                // message is sent; otherwise the first match is teleported to the
                                // player's position.
                                AABB searchBox = sp.getBoundingBox().inflate(300.0);
                                List<AbstractHorse> horses = serverLevel.getEntitiesOfClass(
                                        AbstractHorse.class,
                                        searchBox,
                                        h -> h.getUUID().equals(horseUUID)
                                );

                                if (!horses.isEmpty()) {
                                    AbstractHorse horse = horses.get(0);
                                    horse.teleportTo(sp.getX(), sp.getY(), sp.getZ());
                                }
                            }
                        }
                    }
                }
            }
            return InteractionResult.PASS;
        });

        // Kampf- und Duell-Sperren (PvP)
        ServerLivingEntityEvents.ALLOW_DAMAGE.register((entity, source, amount) -> {
            // Returning false cancels the damage. Only damage whose responsible entity is a player
            // is examined, so a player's projectiles count too. If either side is in a duel, only
            // duel opponents may hurt each other and outsiders are blocked with an overlay
            // message. Duel hits never reach the combat tracker; all other player hits start or
            // refresh combat through onPlayerHit.
            if (entity instanceof ServerPlayer targetPlayer) {
                Entity sourceEntity = source.getEntity();
                if (sourceEntity instanceof ServerPlayer attacker) {

                    boolean targetInDuel = DuelManager.isInDuel(targetPlayer);
                    boolean attackerInDuel = DuelManager.isInDuel(attacker);

                    if (targetInDuel || attackerInDuel) {
                        // Ein Spieler ist im Duell! Wenn die beiden NICHT gegeneinander kämpfen:
                        if (!DuelManager.isDuelOpponent(attacker, targetPlayer)) {
                            attacker.sendOverlayMessage(Component.literal("Du kannst in dieses Duell nicht eingreifen!").withStyle(ChatFormatting.RED));
                            return false; // Schaden blockieren
                        }
                        // Duellgegner kommen NICHT in den Combat-Tracker
                    } else {
                        // Kein Duell -> Normaler Kampf
                        CombatManager.onPlayerHit(attacker, targetPlayer);
                    }
                } else if (source.getEntity() == null && source.getDirectEntity() == null) {
                    // Environmental damage (Lava, Fall)
                }
            }
            return true;
        });

        // Respawn Handling für Multispawn
        ServerPlayerEvents.AFTER_RESPAWN.register((oldPlayer, newPlayer, alive) -> {
            // The multispawn teleport happens only after a death and only when the player has no
            // respawn configuration. A set personal respawn point therefore takes precedence over
            // the assigned multispawn.
            if (!alive && newPlayer.getRespawnConfig() == null) {
                PlayerData data = ModStateManager.getPlayerData(newPlayer.level().getServer(), newPlayer.getUUID());
                if (data.assignedMultispawn != null) {
                    MultispawnManager.tpToSpawn(newPlayer, data.assignedMultispawn);
                }
            }
        });

        // Server Ticks (Overlays)
        ServerTickEvents.END_SERVER_TICK.register(server -> {
            // Runs every tick in this order: glow countdown, heart action bar, combat timers, duel
            // timers.
            handleGlowTick(server);
            handleActionBars(server);
            CombatManager.tick(server);

            // Duell-Timer tickt mit!
            DuelManager.tick(server);
        });
    }

    /**
     * Creates the shared team on first use. Enabling only switches visibility to ALWAYS and leaves
     * members in the team. Disabling adds the players online at that moment, so later joiners are
     * covered only when this method runs again.
     */
    public static void updateNametagVisibility(MinecraftServer server) {
        Scoreboard scoreboard = server.getScoreboard();
        PlayerTeam team = scoreboard.getPlayerTeam("mchelden_hide");

        if (team == null) {
            team = scoreboard.addPlayerTeam("mchelden_hide");
        }

        boolean enabled = ModStateManager.getServerState(server).nametagsEnabled;

        if (enabled) {
            // Zeige alle Nametags immer
            team.setNameTagVisibility(Team.Visibility.ALWAYS);
        } else {
            // Verstecke alle Nametags
            team.setNameTagVisibility(Team.Visibility.NEVER);
            // Sicherstellen, dass alle anwesenden Spieler in diesem Team sind
            for (ServerPlayer player : server.getPlayerList().getPlayers()) {
                scoreboard.addPlayerToTeam(player.getScoreboardName(), team);
            }
        }
    }

    /**
     * remaining is the interval minus elapsed ticks. Warnings fire on exact values: 1200, 600, 200
     * and 100 ticks give 60s, 30s, 10s and 5s at 20 ticks per second. Example: with an interval of
     * 6000, tick 4800 leaves 1200 and shows "60s". At remaining <= 0 the counter resets and the
     * online players get Glowing for glowDurationTicks, amplifier 0, with no particles but with an
     * icon.
     */
    private static void handleGlowTick(MinecraftServer server) {
        if (!glowEnabled) return;
        ModStateManager state = ModStateManager.getServerState(server);
        glowTicks++;

        int remaining = state.glowIntervalTicks - glowTicks;

        if (remaining == 1200 || remaining == 600 || remaining == 200 || remaining == 100) {
            int seconds = remaining / 20;
            Component msg = Component.literal("<< GLOW IN: " + seconds + "s >>").withStyle(ChatFormatting.YELLOW, ChatFormatting.BOLD);
            server.getPlayerList().getPlayers().forEach(p -> p.sendSystemMessage(msg));
        } else if (remaining <= 0) {
            glowTicks = 0;
            // Dauer kommt aus dem ModStateManager
            server.getPlayerList().getPlayers().forEach(p -> p.addEffect(new MobEffectInstance(MobEffects.GLOWING, state.glowDurationTicks, 0, false, false, true)));
        }
    }

    /**
     * Sends the heart symbol every tick to each player not in a duel. Lives 0 to 3 each map to one
     * glyph, drawn with the "linked" font for 0 and the "hearts" font otherwise. Any other lives
     * value leaves the symbol empty and sends nothing.
     */
    private static void handleActionBars(MinecraftServer server) {
        server.getPlayerList().getPlayers().forEach(player -> {
            if (DuelManager.isInDuel(player)) {
                return;
            }
            PlayerData data = ModStateManager.getPlayerData(server, player.getUUID());
            String symbol = "";

            switch (data.lives) {
                case 0 -> symbol = "\u982d";
                case 1 -> symbol = "\u685c";
                case 2 -> symbol = "\u5922";
                case 3 -> symbol = "\u611b";
            }

            if (!symbol.isEmpty()) {
                String fontId = data.lives == 0 ? "linked" : "hearts";
                player.sendOverlayMessage(Component.literal(symbol).withStyle(style ->
                        style.withFont(new FontDescription.Resource(Identifier.parse("minecrafthelden2:" + fontId)))
                ));
            }
        });
    }

    // --- Death Message Override ---
    private static final Map<UUID, Component> customDeathMessages = new ConcurrentHashMap<>();

    /**
     * Entfernt die gespeicherte Todesnachricht des Spielers und gibt sie zurück.
     *
     * @param player Der Spieler, dessen Todesnachricht überschrieben wird.
     * @return Die gespeicherte Nachricht oder null.
     */
    public static Component getCustomDeathMessage(ServerPlayer player) {
        // remove makes the stored message one-shot: a second call for the same death returns null.
        return customDeathMessages.remove(player.getUUID());
    }

    /**
     * A death inside a duel only ends the duel and returns, so no hearts, combat state or death
     * message are touched.
     */
    public static void onPlayerDeath(ServerPlayer player, DamageSource damageSource) {

        if (DuelManager.isInDuel(player)) {
            DuelManager.endDuel(player);
            return;
        }

        MinecraftServer server = player.level().getServer();
        PlayerData data = ModStateManager.getPlayerData(server, player.getUUID());

        // Recorded before any branch, so the UUID is added even when the linked-heart branch
        // returns early.
        boolean isCombatDeath = CombatManager.isInCombat(player); // Ist der Spieler im Kampf gestorben?
        if (isCombatDeath) combatDeaths.add(player.getUUID());

        // Ermittle den Killer
        final ServerPlayer killer;
        // The killer is set only when the source's responsible entity is a player; a null
        // damageSource leaves it null.
        if (damageSource != null && damageSource.getEntity() instanceof ServerPlayer p) {
            killer = p;
        } else {
            killer = null;
        }

        // --- PRIORITÄT 1: LINKED HEART TOD (kein Herzverlust) ---
        if (killer != null && data.linkedPlayer != null && data.linkedPlayer.equals(killer.getUUID()) && data.lives == 0) {

            // Setze die benutzerdefinierte Todesnachricht
            Component overrideMsg = ChatUtil.getPrefix()
                    .append(Component.literal(player.getName().getString()).withStyle(ChatFormatting.RED))
                    .append(Component.literal(" wurde von seinem Linked Heart Partner getötet! (Kein Herzverlust)").withStyle(ChatFormatting.GRAY));

            // The linked-heart case applies only when the killer is the linked partner and lives
            // are already 0. It returns before heart loss, ban and setDirty, keeping lives
            // unchanged.
            customDeathMessages.put(player.getUUID(), overrideMsg);

            // Spieler IMMER aus dem Kampf entfernen, selbst wenn der Tod linked ist
            if (isCombatDeath) {
                CombatManager.removePlayerFromCombat(player);
            }

            return;
        }

        // --- PRIORITÄT 2: LOGOUT TOD ---
        if (loggedOutPlayers.contains(player.getUUID())) {
            // The entry is consumed so only this one death counts as a logout death.
            loggedOutPlayers.remove(player.getUUID());

            // Leere Todesnachricht
            customDeathMessages.put(player.getUUID(), Component.empty());

            // ... Herzverlust und Kick-Logik ...
            if (data.lives > 0) {
                // Example: lives 1 becomes 0, and a player with a linked partner is sent the pack
                // again. At 0 lives with a partner, the player is disconnected and banned. At 0
                // lives without one, only the empty message is stored.
                data.lives--;
                if (data.lives == 0) {
                    if (data.linkedPlayer != null) ResourcePackServer.sendPack(player);
                }
            } else if (data.lives == 0 && data.linkedPlayer != null) {
                // Kick & Ban
                Component banReason = ChatUtil.getPrefix()
                        .append(Component.literal("Du hast alle Herzen verloren und bist damit aus dem Projekt ").withStyle(ChatFormatting.WHITE))
                        .append(Component.literal("ausgeschieden!").withStyle(ChatFormatting.RED, ChatFormatting.BOLD));
                player.connection.disconnect(banReason);
                ModStateManager.getServerState(player.level().getServer()).setDirty();
                player.level().getServer().getPlayerList().getBans().add(new UserBanListEntry(new NameAndId(player.getGameProfile()), null, "System", null, "Keine Herzen mehr"));
            }

            // Spieler IMMER aus dem Kampf entfernen
            if (isCombatDeath) {
                CombatManager.removePlayerFromCombat(player);
            }
            return;
        }

        // --- PRIORITÄT 3: KAMPF-TOD ---
        // Überprüfe, ob es der "finale" Tod ist (0 Herzen, hat Linked Heart)
        final boolean finalDeath = data.lives == 0 && data.linkedPlayer != null;

        // finalDeath is computed before any decrement, so only a player already at 0 lives with a
        // partner is final. Example: a player with lives 1 killed in combat gets the plain
        // "getötet." message and then drops to 0. The custom text needs both combat and a player
        // killer; every other death uses the combat tracker's vanilla message with the prefix.
        if (isCombatDeath && killer != null) {
            // Erstelle die benutzerdefinierte Kampf-Nachricht
            Component overrideMsg;

            if (finalDeath) {
                // Finaler Tod
                overrideMsg = ChatUtil.getPrefix()
                        .append(Component.literal(player.getName().getString()).withStyle(ChatFormatting.RED))
                        .append(Component.literal(" wurde im Kampf von ").withStyle(ChatFormatting.GRAY))
                        .append(Component.literal(killer.getName().getString()).withStyle(ChatFormatting.GREEN))
                        .append(Component.literal(" getötet und ist damit ").withStyle(ChatFormatting.GRAY))
                        .append(Component.literal("endgültig ausgeschieden!").withStyle(ChatFormatting.RED));

            } else {
                // Nicht-finaler Tod
                overrideMsg = ChatUtil.getPrefix()
                        .append(Component.literal(player.getName().getString()).withStyle(ChatFormatting.RED))
                        .append(Component.literal(" wurde im Kampf von ").withStyle(ChatFormatting.GRAY))
                        .append(Component.literal(killer.getName().getString()).withStyle(ChatFormatting.GREEN))
                        .append(Component.literal(" getötet.").withStyle(ChatFormatting.GRAY));
            }

            // Setze die Nachricht ins Override-Register
            customDeathMessages.put(player.getUUID(), overrideMsg);

        } else {
            // --- STANDARD MINECRAFT TOD (Fallback) ---
            Component vanillaMsg = player.getCombatTracker().getDeathMessage();

            // Füge das Prefix hinzu und speichere die Nachricht.
            customDeathMessages.put(player.getUUID(), ChatUtil.getPrefix().append(vanillaMsg));
        }

        // --- REST DER HERZ-/KICK-/REMOVE-LOGIK (Muss nur bei Kampf-Tod ausgeführt werden) ---
        if (isCombatDeath) {
            // Hearts change only for combat deaths; other deaths keep lives as they are. On a
            // final death, the ban is added before the disconnect, with the reason text taken from
            // banReason. The linked partner loses one heart if they have any left, and the warning
            // reaches them only if they are online.
            if (data.lives > 0) {
                data.lives--;
                if (data.lives == 0 && data.linkedPlayer != null) ResourcePackServer.sendPack(player);
            } else if (data.lives == 0 && data.linkedPlayer != null) {
                // Kick & Ban
                Component banReason = ChatUtil.getPrefix()
                        .append(Component.literal("Du hast alle Herzen verloren und bist damit aus dem Projekt ").withStyle(ChatFormatting.WHITE))
                        .append(Component.literal("ausgeschieden!").withStyle(ChatFormatting.RED, ChatFormatting.BOLD));
                UserBanList banList = server.getPlayerList().getBans();
                UserBanListEntry entry = new UserBanListEntry(new NameAndId(player.getGameProfile()), new Date(), "MinecraftHelden", null, banReason.getString());
                banList.add(entry);
                player.connection.disconnect(banReason);

                // Linked Player Logic
                PlayerData linkedData = ModStateManager.getPlayerData(server, data.linkedPlayer);
                if (linkedData.lives > 0) {
                    linkedData.lives--;
                    ServerPlayer linkedPlayer = server.getPlayerList().getPlayer(data.linkedPlayer);
                    if (linkedPlayer != null) linkedPlayer.sendSystemMessage(Component.literal("Dein verlinkter Spieler ist gestorben! Du hast ein Herz verloren.").withStyle(ChatFormatting.RED));
                }
            }
        }
        // Marks the state for saving after any of the non-returning paths above.
        ModStateManager.getServerState(server).setDirty();

        // Combat membership is removed last, after the message and heart logic have read
        // isCombatDeath.
        if (isCombatDeath) {
            CombatManager.removePlayerFromCombat(player);
        }
    }
}
