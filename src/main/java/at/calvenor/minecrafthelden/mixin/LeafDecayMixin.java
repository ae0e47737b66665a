/*
 * Speeds up decay of leaves cut off from logs whenever the server state's fastLeafDecay flag is
 * on, by hooking two LeavesBlock methods. After a shape update leaves a non-persistent leaf at
 * distance 7, onUpdateShape schedules a block tick two ticks out. onTick then runs after the
 * vanilla tick and either destroys the leaf with drops or schedules another tick, so the two hooks
 * keep looping until the leaf is gone.
 */
package at.calvenor.minecrafthelden.mixin;

import at.calvenor.minecrafthelden.state.ModStateManager;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.ScheduledTickAccess;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LeavesBlock;
import net.minecraft.world.level.block.state.BlockState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(LeavesBlock.class)
public class LeafDecayMixin {

    @Inject(method = "updateShape", at = @At("RETURN"))
    private void onUpdateShape(
            BlockState state,
            LevelReader levelReader,
            ScheduledTickAccess scheduledTickAccess,
            BlockPos pos,
            Direction direction,
            BlockPos neighborPos,
            BlockState neighborState,
            RandomSource randomSource,
            CallbackInfoReturnable<BlockState> cir
    ) {
        // Only a ServerLevel gives access to the server state and can schedule ticks.
        if (!(levelReader instanceof ServerLevel serverLevel)) return;

        if (!ModStateManager.getServerState(serverLevel.getServer()).fastLeafDecay) return;

        BlockState retState = cir.getReturnValue();

        // The returned state may be another block without these properties, and getValue would
        // throw for a missing property.
        if (retState.hasProperty(LeavesBlock.DISTANCE) && retState.hasProperty(LeavesBlock.PERSISTENT)) {

            int distance = retState.getValue(LeavesBlock.DISTANCE);
            boolean persistent = retState.getValue(LeavesBlock.PERSISTENT);

            // Distance 7 is the highest value and means no log is within reach.
            if (distance == 7 && !persistent) {
                serverLevel.scheduleTick(pos, retState.getBlock(), 2);
            }
        }
    }

    @Inject(method = "tick", at = @At("RETURN"))
    private void onTick(
            BlockState state,
            ServerLevel level,
            BlockPos pos,
            RandomSource random,
            CallbackInfo ci
    ) {
        // The vanilla tick may already have changed or removed the block, so the current state is
        // read instead of the stale parameter.
        BlockState newState = level.getBlockState(pos);

        // WICHTIG: Wenn der Block doch schon Luft ist, direkt abbrechen!
        if (newState.is(Blocks.AIR)) return;

        if (newState.getBlock() instanceof LeavesBlock) {
            if (ModStateManager.getServerState(level.getServer()).fastLeafDecay) {
                boolean persistent = newState.getValue(LeavesBlock.PERSISTENT);
                int distance = newState.getValue(LeavesBlock.DISTANCE);

                if (!persistent && distance == 7) {
                    // 33% Chance für sofortigen Dropp
                    if (random.nextInt(3) == 0) {
                        level.destroyBlock(pos, true);
                    } else {
                        // nextInt(3) + 1 gives a delay of 1 to 3 ticks, and each later tick rolls
                        // the one-in-three chance again.
                        level.scheduleTick(pos, newState.getBlock(), random.nextInt(3) + 1);
                    }
                }
            }
        }
    }
}
