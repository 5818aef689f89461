/*
 * Declares two integer settings in a NeoForge config spec: the trade expiration time and the
 * renewal delay, both in minutes. TraderBlockEntity converts them to ticks. SPEC is built after
 * both definitions because static fields initialize in textual order, so the built spec contains
 * both values.
 */
package fr.beldanor.catrading;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.common.ModConfigSpec;

public class Config
{
    private static final ModConfigSpec.Builder BUILDER = new ModConfigSpec.Builder();

    public static final ModConfigSpec.IntValue EXPIRATION_MINUTES = BUILDER
            .comment("The time before a trade expires, in minutes. Must be at least 1.")
            .defineInRange("expirationMinutes", 10, 1, Integer.MAX_VALUE);

    public static final ModConfigSpec.IntValue RENEWAL_MINUTES = BUILDER
            .comment("The time before a trade is renewed after expiring, in minutes. Must be at least 0.")
            .defineInRange("renewalMinutes", 15, 0, Integer.MAX_VALUE);

    static final ModConfigSpec SPEC = BUILDER.build();

    /**
     * Returns true only when obj is a String that parses to a key present in the item registry;
     * any other type of object yields false.
     */
    private static boolean validateItemName(final Object obj)
    {
        return obj instanceof final String itemName && BuiltInRegistries.ITEM.containsKey(ResourceLocation.parse(itemName));
    }

}
