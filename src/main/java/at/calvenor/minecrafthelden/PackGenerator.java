/*
 * Empty program entry point whose main method does nothing.
 */
package at.calvenor.minecrafthelden;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;

public class PackGenerator {
    public static void main(String[] args) throws IOException {
        File sourceDir = new File("TexturePack/armorlock");
        File destTexturesDir = new File("TexturePack/MinecraftHelden2/assets/minecraft/textures/item/armorlock");
        File destModelsDir = new File("TexturePack/MinecraftHelden2/assets/minecraft/models/item/armorlock");
        File itemModelsDir = new File("TexturePack/MinecraftHelden2/assets/minecraft/models/item");
        
        destTexturesDir.mkdirs();
        destModelsDir.mkdirs();
        itemModelsDir.mkdirs();

        // listFiles returns null when the source is not a readable directory; the target folders
        // have already been created by then.
        File[] files = sourceDir.listFiles();
        if (files == null) return;

        List<String> items = new ArrayList<>();
        for (File f : files) {
            if (f.getName().startsWith("armorlock_") && f.getName().endsWith(".png")) {
                // Both literals are removed wherever they occur, e.g. armorlock_iron_helmet.png
                // becomes iron_helmet.
                String itemName = f.getName().replace("armorlock_", "").replace(".png", "");
                // Gold names are mapped to the golden_ ids, e.g. gold_boots becomes golden_boots,
                // so the name matches the vanilla item model file written later.
                if (itemName.startsWith("gold_")) itemName = itemName.replace("gold_", "golden_");
                
                // A name is added once even if several files yield it, so each set of models is
                // written once.
                if (!items.contains(itemName)) {
                    items.add(itemName);
                }
            }
        }

        // Copy textures
        for (File f : files) {
            // All PNGs are copied, not only armorlock_ ones, so red_armorlock_ textures referenced
            // by the red models also reach the pack.
            if (f.getName().endsWith(".png")) {
                // Applies the same gold_ to golden_ rename as the item names, e.g.
                // red_armorlock_gold_boots.png becomes red_armorlock_golden_boots.png, matching
                // the texture path in the red model.
                Files.copy(f.toPath(), new File(destTexturesDir, f.getName().replace("gold_", "golden_")).toPath(), StandardCopyOption.REPLACE_EXISTING);
            }
        }

        // Generate models
        for (String item : items) {
            String vanillaItem = item;
            if (item.startsWith("gold_")) vanillaItem = item.replace("gold_", "golden_");

            // Base Model Override in models/item
            String baseModel = """
                    {
                      "parent": "minecraft:item/generated",
                      "textures": {
                        "layer0": "minecraft:item/%s"
                      },
                      "overrides": [
                        { "predicate": { "custom_model_data": 1 }, "model": "minecraft:item/armorlock/armorlock_%s" },
                        { "predicate": { "custom_model_data": 2 }, "model": "minecraft:item/armorlock/red_armorlock_%s" }
                      ]
                    }
                    """.formatted(vanillaItem, item, item);
            // This replaces the vanilla item's model file in the pack, e.g.
            // models/item/iron_helmet.json.
            File baseModelFile = new File(itemModelsDir, vanillaItem + ".json");
            try (FileWriter fw = new FileWriter(baseModelFile)) {
                fw.write(baseModel);
            }

            // Green Isolated Model
            String greenModel = """
                    {
                      "parent": "minecraft:item/generated",
                      "textures": {
                        "layer0": "minecraft:item/armorlock/armorlock_%s"
                      }
                    }
                    """.formatted(item);
            File greenModelFile = new File(destModelsDir, "armorlock_" + item + ".json");
            try (FileWriter fw = new FileWriter(greenModelFile)) {
                fw.write(greenModel);
            }

            // Red Isolated Model
            String redModel = """
                    {
                      "parent": "minecraft:item/generated",
                      "textures": {
                        "layer0": "minecraft:item/armorlock/red_armorlock_%s"
                      }
                    }
                    """.formatted(item);
            File redModelFile = new File(destModelsDir, "red_armorlock_" + item + ".json");
            try (FileWriter fw = new FileWriter(redModelFile)) {
                fw.write(redModel);
            }
        }
        // The count is the number of distinct item names; three JSON files were written per name.
        System.out.println("Generated " + items.size() + " armor lock models.");
    }
}
