// Stand-in for Minecraft's ServerLevel.
package net.minecraft.server.level;

import java.util.*;

import net.minecraft.core.*;
import net.minecraft.resources.*;
import net.minecraft.server.*;
import net.minecraft.util.*;
import net.minecraft.world.level.*;
import net.minecraft.world.level.block.*;
import net.minecraft.world.level.block.state.*;
import net.minecraft.world.level.storage.*;

public class ServerLevel extends Level implements ScheduledTickAccess {
    private record ScheduledTick(BlockPos pos, Block block, long dueTick) {}

    private final MinecraftServer server;
    private final SavedDataStorage dataStorage;
    private final List<ScheduledTick> scheduledTicks = new ArrayList<>();
    private final RandomSource random = RandomSource.create();
    private long gameTime;

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension, SavedDataStorage dataStorage) {
        super(dimension);
        this.server = server;
        this.dataStorage = dataStorage;
    }

    public MinecraftServer getServer() { return server; }

    public SavedDataStorage getDataStorage() { return dataStorage; }

    @Override
    public void setBlock(BlockPos pos, BlockState state) {
        if (getBlockState(pos).equals(state)) return;
        super.setBlock(pos, state);
        // Only shape updates reach the six neighbours here; Minecraft also sends neighbour-changed
        // updates, depending on the flags passed.
        for (Direction direction : Direction.values()) {
            BlockPos neighborPos = pos.relative(direction);
            BlockState neighbor = getBlockState(neighborPos);
            BlockState updated = neighbor.getBlock().updateShape(neighbor, this, this, neighborPos, direction.getOpposite(), pos, state, random);
            if (!updated.equals(neighbor)) super.setBlock(neighborPos, updated);
        }
    }

    public boolean destroyBlock(BlockPos pos, boolean dropBlock) {
        if (getBlockState(pos).is(Blocks.AIR)) return false;
        // dropBlock is ignored, so nothing drops; Minecraft spawns the block's drops when it is
        // true.
        setBlock(pos, Blocks.AIR.defaultBlockState());
        return true;
    }

    @Override
    public void scheduleTick(BlockPos pos, Block block, int delay) {
        scheduledTicks.add(new ScheduledTick(pos, block, gameTime + delay));
    }

    public void tick() {
        gameTime++;
        List<ScheduledTick> due = scheduledTicks.stream().filter(t -> t.dueTick() <= gameTime).toList();
        scheduledTicks.removeAll(due);
        for (ScheduledTick t : due) {
            BlockState state = getBlockState(t.pos());
            if (state.is(t.block())) t.block().tick(state, this, t.pos(), random);
        }
    }
}
