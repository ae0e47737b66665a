// Stand-in for Minecraft's LeavesBlock.
package net.minecraft.world.level.block;

import net.minecraft.core.*;
import net.minecraft.server.level.*;
import net.minecraft.util.*;
import net.minecraft.world.level.*;
import net.minecraft.world.level.block.state.*;
import net.minecraft.world.level.block.state.properties.*;

public class LeavesBlock extends Block {
    public static final Property<Integer> DISTANCE = new Property<>("distance");
    public static final Property<Boolean> PERSISTENT = new Property<>("persistent");

    public LeavesBlock() { super(false); }

    @Override
    public BlockState defaultBlockState() { return super.defaultBlockState().setValue(DISTANCE, 7).setValue(PERSISTENT, false); }

    @Override
    public BlockState updateShape(BlockState state, LevelReader level, ScheduledTickAccess scheduledTickAccess, BlockPos pos, Direction direction, BlockPos neighborPos, BlockState neighborState, RandomSource random) {
        int distance = distanceFrom(neighborState) + 1;
        if (distance != 1 || state.getValue(DISTANCE) != distance) scheduledTickAccess.scheduleTick(pos, this, 1);
        return state;
    }

    @Override
    public void tick(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
        int distance = 7;
        for (Direction direction : Direction.values()) {
            distance = Math.min(distance, distanceFrom(level.getBlockState(pos.relative(direction))) + 1);
        }
        level.setBlock(pos, state.setValue(DISTANCE, distance));
    }

    private static int distanceFrom(BlockState neighbor) {
        // Only oak logs count as wood here, while Minecraft counts every block in the logs tag.
        if (neighbor.is(Blocks.OAK_LOG)) return 0;
        return neighbor.getBlock() instanceof LeavesBlock ? neighbor.getValue(DISTANCE) : 7;
    }
}
