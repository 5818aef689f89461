package fr.beldanor.catrading;

import fr.beldanor.catrading.registry.ModBlockEntities;
import fr.beldanor.catrading.registry.ModBlocks;
import fr.beldanor.catrading.registry.ModItems;
import fr.beldanor.catrading.trade.TradeConfigLoader;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;

@Mod("catrading")
public class CaTrading {

    /**
     * Constructed by NeoForge with the mod event bus. Blocks are registered before the items and
     * the block-entity type whose suppliers look them up.
     */
    public CaTrading(IEventBus modEventBus, ModContainer modContainer) {
        ModBlocks.register(modEventBus);
        ModItems.register(modEventBus);
        ModBlockEntities.register(modEventBus);
        modContainer.registerConfig(ModConfig.Type.SERVER, Config.SPEC);
        // Writes the default trades.json on the first start, so traders have trades before any reload.
        TradeConfigLoader.load();
    }
}
