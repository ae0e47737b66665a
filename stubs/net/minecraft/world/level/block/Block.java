// Stand-in for Minecraft's Block.
package net.minecraft.world.level.block;

import java.util.*;

import net.minecraft.core.*;
import net.minecraft.server.level.*;
import net.minecraft.util.*;
import net.minecraft.world.level.*;
import net.minecraft.world.level.block.state.*;

public class Block {
    private final boolean hasBlockEntity;

    public Block(boolean hasBlockEntity) { this.hasBlockEntity = hasBlockEntity; }

    public boolean hasBlockEntity() { return hasBlockEntity; }

    /**
     * Makes a fresh state each call; Minecraft returns one shared instance.
     */
    public BlockState defaultBlockState() { return new BlockState(this, Map.of()); }

    public BlockState updateShape(BlockState state, LevelReader level, ScheduledTickAccess scheduledTickAccess, BlockPos pos, Direction direction, BlockPos neighborPos, BlockState neighborState, RandomSource random) {
        return state;
    }

    public void tick(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {}
}
