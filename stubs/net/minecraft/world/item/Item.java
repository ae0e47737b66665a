// Stand-in for Minecraft's Item.
package net.minecraft.world.item;

import net.minecraft.core.*;
import net.minecraft.world.*;
import net.minecraft.world.entity.player.*;
import net.minecraft.world.level.*;
import net.minecraft.world.level.block.*;

public class Item {
    private final String id;
    private final int useCooldown;
    private final boolean usedUp;
    private final Block block;

    public Item(String id, int useCooldown, boolean usedUp, Block block) {
        this.id = id;
        this.useCooldown = useCooldown;
        this.usedUp = usedUp;
        this.block = block;
    }

    public InteractionResult use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        if (useCooldown == 0 && !usedUp) return InteractionResult.PASS;
        if (useCooldown > 0) player.getCooldowns().addCooldown(stack, useCooldown);
        if (usedUp) stack.shrink(1);
        return InteractionResult.SUCCESS;
    }

    public InteractionResult useOn(Level level, Player player, BlockPos pos, ItemStack stack) {
        if (block == null) return InteractionResult.PASS;
        // The block is always placed above the clicked position, while Minecraft's block items
        // place against the clicked face.
        level.setBlock(pos.above(), block.defaultBlockState());
        stack.shrink(1);
        return InteractionResult.SUCCESS;
    }

    @Override
    public String toString() { return id; }
}
