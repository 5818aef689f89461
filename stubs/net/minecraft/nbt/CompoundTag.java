// Stand-in for Minecraft's CompoundTag: typed values by key; a missing key reads as 0, "", false or empty.
package net.minecraft.nbt;

import java.util.LinkedHashMap;
import java.util.Map;

public class CompoundTag implements Tag {
    private final Map<String, Object> values = new LinkedHashMap<>();

    public void put(String key, Tag value) { values.put(key, value); }
    public void putString(String key, String value) { values.put(key, value); }
    public void putInt(String key, int value) { values.put(key, value); }
    public void putLong(String key, long value) { values.put(key, value); }
    public void putByte(String key, byte value) { values.put(key, value); }
    public void putBoolean(String key, boolean value) { values.put(key, (byte) (value ? 1 : 0)); }

    public boolean contains(String key) { return values.containsKey(key); }

    public String getString(String key) { return values.get(key) instanceof String s ? s : ""; }
    public int getInt(String key) { return number(key).intValue(); }
    public long getLong(String key) { return number(key).longValue(); }
    public byte getByte(String key) { return number(key).byteValue(); }
    public boolean getBoolean(String key) { return getByte(key) != 0; }

    public CompoundTag getCompound(String key) {
        return values.get(key) instanceof CompoundTag tag ? tag : new CompoundTag();
    }

    /** Type 10 asks for a list of compound tags; any other list reads as empty. */
    public ListTag getList(String key, int type) {
        // Unlike Minecraft, which also requires the stored list's elements to match the asked
        // type, this stub returns any stored list when type 10 is asked.
        return values.get(key) instanceof ListTag list && type == TAG_COMPOUND ? list : new ListTag();
    }

    private Number number(String key) {
        return values.get(key) instanceof Number n ? n : 0;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof CompoundTag tag && values.equals(tag.values);
    }

    @Override
    public int hashCode() { return values.hashCode(); }
}
