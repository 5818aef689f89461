/*
 * Declares the catrading block register holding the trader block, whose hardness of -1 makes it
 * unbreakable by mining. register(bus) attaches the register to the mod event bus, so the block is
 * created during registration rather than when this class loads.
 */
package fr.beldanor.catrading.registry;

import fr.beldanor.catrading.block.TraderBlock;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public class ModBlocks {

    public static final DeferredRegister<Block> BLOCKS =
            DeferredRegister.create(BuiltInRegistries.BLOCK, "catrading");

    // The single Trader Block
    public static final DeferredHolder<Block, TraderBlock> TRADER_BLOCK =
            BLOCKS.register("trader_block", () -> new TraderBlock(BlockBehaviour.Properties.of().strength(-1.0F, 3600000.0F).requiresCorrectToolForDrops()));

    public static void register(IEventBus bus) {
        BLOCKS.register(bus);
    }
}
