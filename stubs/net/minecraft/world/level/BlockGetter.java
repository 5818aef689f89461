// Stand-in for Minecraft's BlockGetter: what can be asked for blocks by position.
package net.minecraft.world.level;

public interface BlockGetter {
}
