// Stand-in for Minecraft's Horse.
package net.minecraft.world.entity.animal.equine;

import net.minecraft.world.level.*;

public class Horse extends AbstractHorse {
    public Horse(Level level) { super(level); }
}
