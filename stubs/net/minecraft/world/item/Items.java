// Stand-in for Minecraft's Items: only AIR, which the mod names; other vanilla items are looked up by id.
package net.minecraft.world.item;

public class Items {
    public static final Item AIR = new Item(new Item.Properties());
}
