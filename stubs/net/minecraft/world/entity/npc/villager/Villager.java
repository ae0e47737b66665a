// Stand-in for Minecraft's Villager.
package net.minecraft.world.entity.npc.villager;

import net.minecraft.world.level.*;

public class Villager extends AbstractVillager {
    public Villager(Level level) { super(level); }
}
