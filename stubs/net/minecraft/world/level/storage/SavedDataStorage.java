// Stand-in for Minecraft's SavedDataStorage.
package net.minecraft.world.level.storage;

import java.io.*;
import java.nio.file.*;
import java.util.concurrent.*;
import java.util.*;

import net.minecraft.world.level.saveddata.*;

public class SavedDataStorage {
    private final Path folder;
    private final Map<SavedDataType<?>, SavedData> loaded = new ConcurrentHashMap<>();

    public SavedDataStorage(Path folder) { this.folder = folder; }

    @SuppressWarnings("unchecked")
    public <T extends SavedData> T computeIfAbsent(SavedDataType<T> type) {
        return (T) loaded.computeIfAbsent(type, t -> read(type));
    }

    private <T extends SavedData> T read(SavedDataType<T> type) {
        Path file = file(type);
        if (!Files.exists(file)) return type.constructor().get();
        // Data is read as Java-serialized objects, while Minecraft reads compressed NBT, so files
        // of the two formats can't be swapped.
        try (ObjectInputStream in = new ObjectInputStream(Files.newInputStream(file))) {
            return type.codec().decode(in.readObject());
        } catch (IOException | ClassNotFoundException e) {
            throw new IllegalStateException("Could not read " + file, e);
        }
    }

    public void saveAndJoin() {
        loaded.forEach(this::write);
    }

    @SuppressWarnings("unchecked")
    private <T extends SavedData> void write(SavedDataType<T> type, SavedData data) {
        if (!data.isDirty()) return;
        try {
            Files.createDirectories(folder);
            try (ObjectOutputStream out = new ObjectOutputStream(Files.newOutputStream(file(type)))) {
                out.writeObject(type.codec().encode((T) data));
            }
            data.setDirty(false);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private Path file(SavedDataType<?> type) { return folder.resolve(type.id().path() + ".dat"); }
}
