/*
 * Runs three build tools in-process. The pack generator turns an armor-lock texture named with
 * gold into golden item models and a copied texture. TestDump must print
 * AbstractContainerMenu.clicked with its full parameter types. Together, the fabric-datagen
 * entrypoints must add exactly one pack to a fresh generator.
 */
package at.calvenor.minecrafthelden;

import static org.junit.jupiter.api.Assertions.*;

import java.io.*;
import java.nio.file.*;
import net.fabricmc.fabric.api.datagen.v1.*;
import org.junit.jupiter.api.Test;
import standin.Server;

class ToolsTest {
    @Test
    void packGeneratorWritesArmorLockModelsAndTextures() throws Exception {
        // Relative paths resolve against the working directory, so this test reads and writes the
        // project's own TexturePack folder.
        Path source = Files.createDirectories(Path.of("TexturePack/armorlock"));
        Files.write(source.resolve("armorlock_gold_boots.png"), new byte[] {1});
        PackGenerator.main(new String[0]);
        Path out = Path.of("TexturePack/MinecraftHelden2/assets/minecraft");
        assertTrue(Files.readString(out.resolve("models/item/golden_boots.json")).contains("minecraft:item/armorlock/red_armorlock_golden_boots"));
        assertTrue(Files.readString(out.resolve("models/item/armorlock/armorlock_golden_boots.json")).contains("armorlock/armorlock_golden_boots"));
        assertTrue(Files.exists(out.resolve("textures/item/armorlock/armorlock_golden_boots.png")));
    }

    @Test
    void testDumpPrintsTheClickedMethods() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        PrintStream console = System.out;
        // System.out is swapped to capture what TestDump prints and is restored in finally so that
        // later output reaches the console again.
        System.setOut(new PrintStream(out));
        try {
            TestDump.main(new String[0]);
        } finally {
            System.setOut(console);
        }
        assertTrue(out.toString().contains("AbstractContainerMenu.clicked(int,int,net.minecraft.world.inventory.ClickType,net.minecraft.world.entity.player.Player)"));
    }

    @Test
    void dataGeneratorEntrypointCreatesAPack() throws Exception {
        FabricDataGenerator generator = new FabricDataGenerator();
        // Server.entrypoints supplies the entrypoints registered under the fabric-datagen key.
        for (DataGeneratorEntrypoint entrypoint : Server.entrypoints("fabric-datagen", DataGeneratorEntrypoint.class)) entrypoint.onInitializeDataGenerator(generator);
        assertEquals(1, generator.packs.size());
    }
}
