/*
 * Declares the catrading block entity register and its one type, which ties TraderBlockEntity to
 * the trader block. register(bus) must be given the mod event bus for the entry to be created.
 */
package fr.beldanor.catrading.registry;

import fr.beldanor.catrading.block.TraderBlockEntity;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public class ModBlockEntities {

    public static final DeferredRegister<BlockEntityType<?>> BLOCK_ENTITY_TYPES =
            DeferredRegister.create(BuiltInRegistries.BLOCK_ENTITY_TYPE, "catrading");

    /**
     * The supplier calls ModBlocks.TRADER_BLOCK.get(), so it can only run after blocks are
     * registered.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<TraderBlockEntity>> TRADER_BLOCK_ENTITY =
            BLOCK_ENTITY_TYPES.register(
                    "trader_block_entity",
                    () -> BlockEntityType.Builder.of(
                            TraderBlockEntity::new,
                            ModBlocks.TRADER_BLOCK.get()
                    ).build(null)
            );

    public static void register(IEventBus bus) {
        BLOCK_ENTITY_TYPES.register(bus);
    }
}
