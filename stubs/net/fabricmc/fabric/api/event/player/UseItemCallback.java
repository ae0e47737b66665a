// Stand-in for Fabric API's UseItemCallback.
package net.fabricmc.fabric.api.event.player;

import net.fabricmc.fabric.api.event.*;
import net.minecraft.world.*;
import net.minecraft.world.entity.player.*;
import net.minecraft.world.level.*;

public interface UseItemCallback {
    Event<UseItemCallback> EVENT = new Event<>(ls -> (player, world, hand) -> ls.stream()
            .map(l -> l.interact(player, world, hand)).filter(r -> r != InteractionResult.PASS).findFirst().orElse(InteractionResult.PASS));

    InteractionResult interact(Player player, Level world, InteractionHand hand);
}
