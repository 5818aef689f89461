package fr.beldanor.catrading.registry;

import fr.beldanor.catrading.block.TraderBlockEntity;

import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent;

@EventBusSubscriber(modid = "catrading", bus = EventBusSubscriber.Bus.MOD)
public class ModCapabilities {

    /**
     * The same handler is returned for every side, including a null side.
     */
    @SubscribeEvent
    public static void registerCapabilities(RegisterCapabilitiesEvent event) {
        // Expose the trader's item handler on every side
        event.registerBlockEntity(
            Capabilities.ItemHandler.BLOCK,
            ModBlockEntities.TRADER_BLOCK_ENTITY.get(),
            (blockEntity, side) -> {
                // The cast holds because this provider is registered only for TRADER_BLOCK_ENTITY.
                TraderBlockEntity trader = (TraderBlockEntity) blockEntity;
                return trader.getItemHandler();
            }
        );
    }
}
