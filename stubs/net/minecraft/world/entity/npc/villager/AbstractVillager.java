// Stand-in for Minecraft's AbstractVillager.
package net.minecraft.world.entity.npc.villager;

import java.util.*;

import net.minecraft.world.*;
import net.minecraft.world.entity.*;
import net.minecraft.world.entity.player.*;
import net.minecraft.world.level.*;

public abstract class AbstractVillager extends LivingEntity {
    private Player tradingPlayer;

    protected AbstractVillager(Level level) { super(level, UUID.randomUUID()); }

    public Player getTradingPlayer() { return tradingPlayer; }

    @Override
    public InteractionResult interact(Player player, InteractionHand hand) {
        // Always starts trading, with none of Minecraft's checks.
        tradingPlayer = player;
        return InteractionResult.SUCCESS;
    }
}
