// Stand-in for Minecraft's Player.
package net.minecraft.world.entity.player;

import com.mojang.authlib.*;

import net.fabricmc.fabric.api.event.player.*;
import net.minecraft.network.chat.*;
import net.minecraft.server.level.*;
import net.minecraft.world.*;
import net.minecraft.world.entity.*;
import net.minecraft.world.entity.item.*;
import net.minecraft.world.inventory.*;
import net.minecraft.world.item.*;
import net.minecraft.world.level.*;
import net.minecraft.world.phys.*;

public abstract class Player extends LivingEntity {
    private final GameProfile gameProfile;
    private final Inventory inventory = new Inventory();
    private final ItemCooldowns cooldowns = new ItemCooldowns();
    public AbstractContainerMenu containerMenu;
    public int totalExperience;

    protected Player(Level level, GameProfile gameProfile) {
        super(level, gameProfile.id());
        this.gameProfile = gameProfile;
    }

    public GameProfile getGameProfile() { return gameProfile; }

    @Override
    public Component getName() { return Component.literal(gameProfile.name()); }

    @Override
    public String getScoreboardName() { return gameProfile.name(); }

    public Inventory getInventory() { return inventory; }

    public ItemCooldowns getCooldowns() { return cooldowns; }

    @Override
    public ItemStack getItemInHand(InteractionHand hand) {
        return hand == InteractionHand.MAIN_HAND ? inventory.getSelectedItem() : inventory.getItem(Inventory.SLOT_OFFHAND);
    }

    public ItemEntity drop(ItemStack stack, boolean dropAround, boolean includeThrowerName) {
        ItemEntity entity = new ItemEntity(level(), getX(), getY(), getZ(), stack);
        level().addFreshEntity(entity);
        return entity;
    }

    @Override
    protected void dropEquipment(ServerLevel level) {
        // Ignores the keepInventory rule, which Minecraft's player checks before dropping.
        for (int i = 0; i < inventory.getContainerSize(); i++) {
            if (!inventory.getItem(i).isEmpty()) {
                drop(inventory.getItem(i), true, false);
                inventory.setItem(i, ItemStack.EMPTY);
            }
        }
    }

    /**
     * Drops all total experience, while Minecraft caps the dropped amount by level.
     */
    @Override
    protected void dropExperience(ServerLevel level) { level.addFreshEntity(new ExperienceOrb(level, getX(), getY(), getZ(), totalExperience)); }

    /**
     * Only adds to the total, while Minecraft also updates level and progress.
     */
    public void giveExperiencePoints(int amount) { totalExperience += amount; }

    public InteractionResult interactOn(Entity entity, InteractionHand hand) {
        InteractionResult result = UseEntityCallback.EVENT.invoker().interact(this, level(), hand, entity, new EntityHitResult(entity));
        return result != InteractionResult.PASS ? result : entity.interact(this, hand);
    }
}
