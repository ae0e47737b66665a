/*
 * Builds a diamond chestplate stack and attaches custom model data to it, then discards the stack.
 */
package at.calvenor.minecrafthelden;

import java.util.List;

import net.minecraft.core.component.DataComponents;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.CustomModelData;

public class TestCustomModel {
    public static void test() {
        ItemStack stack = new ItemStack(Items.DIAMOND_CHESTPLATE);
        // The first list holds the single value 1.0f, while the other three lists are empty.
        CustomModelData data = new CustomModelData(List.of(1.0f), List.of(), List.of(), List.of());
        stack.set(DataComponents.CUSTOM_MODEL_DATA, data);
    }
}
