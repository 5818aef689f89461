// Stand-in for Minecraft's BuiltInRegistries, holding the few vanilla entries the mod and its example name.
package net.minecraft.core.registries;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;

public class BuiltInRegistries {
    public static final Registry<Item> ITEM = new Registry<>(Items.AIR);
    public static final Registry<Block> BLOCK = new Registry<>(new Block(BlockBehaviour.Properties.of()));
    public static final Registry<BlockEntityType<?>> BLOCK_ENTITY_TYPE = new Registry<>(null);

    static {
        ITEM.register(ResourceLocation.parse("air"), Items.AIR);
        // Only these vanilla items exist; any other vanilla id reads as air, unlike in Minecraft.
        for (String id : new String[]{"wheat", "gold_ingot", "coal", "diamond"}) {
            ITEM.register(ResourceLocation.parse(id), new Item(new Item.Properties()));
        }
        BLOCK.register(ResourceLocation.parse("air"), BLOCK.get(ResourceLocation.parse("air")));
        for (String id : new String[]{"stone", "emerald_block", "diamond_block", "netherite_block"}) {
            BLOCK.register(ResourceLocation.parse(id), new Block(BlockBehaviour.Properties.of()));
        }
    }
}
