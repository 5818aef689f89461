/*
 * Holds one trade entry as Gson reads it from the trades file. It turns that entry into a runtime
 * TraderBlockEntity.Trade by resolving both registry names to items. An entry that cannot be
 * resolved yields null with a logged warning.
 */
package fr.beldanor.catrading.trade;

import com.mojang.logging.LogUtils;

import fr.beldanor.catrading.block.TraderBlockEntity;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;

import org.slf4j.Logger;

public class TradeDefinition {
    public String inputItem;   // registry name, e.g. "minecraft:iron_ingot" or "mekanism:pellet"
    public int inputCount;
    public String outputItem;
    public int outputCount;
    public long durationTicks;
    public int tradeLevel; // level used to group trades

    /**
     * Convert this definition into a runtime Trade instance
     */
    public TraderBlockEntity.Trade toTrade(long currentTick, long durationTicks) {
        try {
            // Unknown but well-formed ids come back as AIR from the defaulted item registry, while
            // malformed ids make ResourceLocation.parse throw, which the catch below handles.
            Item in = BuiltInRegistries.ITEM.get(ResourceLocation.parse(inputItem));
            Item out = BuiltInRegistries.ITEM.get(ResourceLocation.parse(outputItem));

            // Validate items exist (not AIR)
            if (in == Items.AIR || out == Items.AIR) {
                LOGGER.warn("Invalid trade definition: inputItem='{}', outputItem='{}' resolved to AIR", inputItem, outputItem);
                return null;
            }

            // -1 means a permanent trade
            if (durationTicks == -1) {
                return TraderBlockEntity.Trade.permanent(in, inputCount, out, outputCount);
            } else {
                // Any duration other than -1, 0 included, builds a timed trade starting at
                // currentTick; the value tested is the parameter, not the field of the same name.
                return TraderBlockEntity.Trade.withDuration(in, inputCount, out, outputCount, currentTick, durationTicks);
            }
        }  catch (RuntimeException e) {
            LOGGER.warn("Invalid trade definition: inputItem='{}', outputItem='{}'", inputItem, outputItem, e);
            return null; // Invalid registry string
        }
    }

    private static final Logger LOGGER = LogUtils.getLogger();
}
