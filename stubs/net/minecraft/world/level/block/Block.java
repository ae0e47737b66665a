// Stand-in for Minecraft's Block: a block type, whether it holds a block entity, and its shape and tick updates.
package net.minecraft.world.level.block;

import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.ScheduledTickAccess;
import net.minecraft.world.level.block.state.BlockState;

public class Block {
    private final boolean hasBlockEntity;

    public Block(boolean hasBlockEntity) { this.hasBlockEntity = hasBlockEntity; }

    public boolean hasBlockEntity() { return hasBlockEntity; }

    public BlockState defaultBlockState() { return new BlockState(this, Map.of()); }

    public BlockState updateShape(BlockState state, LevelReader level, ScheduledTickAccess scheduledTickAccess, BlockPos pos, Direction direction, BlockPos neighborPos, BlockState neighborState, RandomSource random) {
        return state;
    }

    public void tick(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {}
}
