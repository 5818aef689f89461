/*
 * Exposes each trader block entity's item handler through NeoForge's block item-handler
 * capability, so other code can query its inventory from any side.
 */
package fr.beldanor.catrading.registry;

import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent;

@EventBusSubscriber(modid = "catrading", bus = EventBusSubscriber.Bus.MOD)
public class ModCapabilities {

    /**
     * Fired on the mod bus after registration, when TRADER_BLOCK_ENTITY.get() can already resolve.
     */
    @SubscribeEvent
    public static void registerCapabilities(RegisterCapabilitiesEvent event) {
        // Expose the trader's item handler on every side
        event.registerBlockEntity(
            Capabilities.ItemHandler.BLOCK,
            ModBlockEntities.TRADER_BLOCK_ENTITY.get(),
            (blockEntity, side) -> blockEntity.getItemHandler()
        );
    }
}
