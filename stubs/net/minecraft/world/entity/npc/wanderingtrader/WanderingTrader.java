// Stand-in for Minecraft's WanderingTrader.
package net.minecraft.world.entity.npc.wanderingtrader;

import net.minecraft.world.entity.npc.villager.*;
import net.minecraft.world.level.*;

public class WanderingTrader extends AbstractVillager {
    public WanderingTrader(Level level) { super(level); }
}
