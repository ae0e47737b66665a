// Stand-in for Minecraft's CompoundTag.
package net.minecraft.nbt;

import com.mojang.serialization.*;

import java.io.*;
import java.util.*;

public class CompoundTag implements Serializable {
    public static final Codec<CompoundTag> CODEC = new Codec<>() {
        public Object encode(CompoundTag tag) { return tag.copy(); }
        public CompoundTag decode(Object stored) { return ((CompoundTag) stored).copy(); }
    };

    private final HashMap<String, Object> values = new HashMap<>();

    public void putInt(String key, int value) { values.put(key, value); }

    public void putString(String key, String value) { values.put(key, value); }

    public void putBoolean(String key, boolean value) { values.put(key, value); }

    public void put(String key, CompoundTag value) { values.put(key, value); }

    public boolean contains(String key) { return values.containsKey(key); }

    public Set<String> keySet() { return values.keySet(); }

    /**
     * Only a value stored with putInt counts here. Minecraft reads any numeric tag, including
     * booleans, which it stores as bytes.
     */
    public int getIntOr(String key, int fallback) { return values.get(key) instanceof Integer i ? i : fallback; }

    public boolean getBooleanOr(String key, boolean fallback) { return values.get(key) instanceof Boolean b ? b : fallback; }

    public String getStringOr(String key, String fallback) { return getString(key).orElse(fallback); }

    public Optional<String> getString(String key) { return values.get(key) instanceof String s ? Optional.of(s) : Optional.empty(); }

    public CompoundTag getCompoundOrEmpty(String key) { return values.get(key) instanceof CompoundTag tag ? tag : new CompoundTag(); }

    public CompoundTag copy() {
        CompoundTag copy = new CompoundTag();
        values.forEach((key, value) -> copy.values.put(key, value instanceof CompoundTag tag ? tag.copy() : value));
        return copy;
    }
}
