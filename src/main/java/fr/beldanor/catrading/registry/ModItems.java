/*
 * Declares the catrading item register: four plain items with default properties and a block item
 * for the trader block. register(bus) attaches it to the mod event bus, and each supplier runs
 * during item registration, not when this class loads. The block item looks its block up by the id
 * catrading:trader_block, so it relies on blocks being registered before items.
 */
package fr.beldanor.catrading.registry;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public class ModItems {

    public static final DeferredRegister<Item> ITEMS =
            DeferredRegister.create(BuiltInRegistries.ITEM, "catrading");

    /**
     * The four tier items differ only by registry name.
     */
    public static final DeferredHolder<Item, Item> COMPLEX_MEKANISM_TIER_1 =
            ITEMS.register("complex_mekanism_tier_1", () -> new Item(new Item.Properties()));

    public static final DeferredHolder<Item, Item> COMPLEX_MEKANISM_TIER_2 =
            ITEMS.register("complex_mekanism_tier_2", () -> new Item(new Item.Properties()));

    public static final DeferredHolder<Item, Item> COMPLEX_MEKANISM_TIER_3 =
            ITEMS.register("complex_mekanism_tier_3", () -> new Item(new Item.Properties()));

    public static final DeferredHolder<Item, Item> COMPLEX_MEKANISM_TIER_4 =
            ITEMS.register("complex_mekanism_tier_4", () -> new Item(new Item.Properties()));

    // Block item for the Trader Block
    public static final DeferredHolder<Item, BlockItem> TRADER_BLOCK_ITEM =
            ITEMS.register("trader_block", () -> new BlockItem(BuiltInRegistries.BLOCK.get(ResourceLocation.parse("catrading:trader_block")), new Item.Properties()));

    public static void register(IEventBus bus) {
        ITEMS.register(bus);
    }
}
