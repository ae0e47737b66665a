/*
 * Standalone program that prints the signature of each method named clicked declared directly on
 * AbstractContainerMenu.
 */
package at.calvenor.minecrafthelden;

import java.lang.reflect.Method;

import net.minecraft.world.inventory.AbstractContainerMenu;

public class TestDump {
    public static void main(String[] args) {
        try {
            for (Method m : AbstractContainerMenu.class.getDeclaredMethods()) {
                if (m.getName().equals("clicked")) {
                    System.out.println(m.toString());
                }
            }
        } catch (Exception e) {
            // Any exception thrown during the reflection lookup is printed to standard error, and
            // the program then ends.
            e.printStackTrace();
        }
    }
}
