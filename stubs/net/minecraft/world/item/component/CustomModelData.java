// Stand-in for Minecraft's CustomModelData.
package net.minecraft.world.item.component;

import java.util.*;

public record CustomModelData(List<Float> floats, List<Boolean> flags, List<String> strings, List<Integer> colors) {}
