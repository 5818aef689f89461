// Stand-in for Minecraft's HolderLookup: only the Provider type that saving and loading pass on.
package net.minecraft.core;

public interface HolderLookup {
    interface Provider {
    }
}
