// Stand-in for Minecraft's ListTag: an ordered list of compound tags.
package net.minecraft.nbt;

import java.util.ArrayList;
import java.util.List;

public class ListTag implements Tag {
    /**
     * Holds compound tags only; Minecraft's ListTag can hold any single tag type.
     */
    private final List<CompoundTag> entries = new ArrayList<>();

    public boolean add(CompoundTag tag) { return entries.add(tag); }
    public int size() { return entries.size(); }
    public CompoundTag getCompound(int index) { return entries.get(index); }

    @Override
    public boolean equals(Object other) {
        return other instanceof ListTag list && entries.equals(list.entries);
    }

    @Override
    public int hashCode() { return entries.hashCode(); }
}
