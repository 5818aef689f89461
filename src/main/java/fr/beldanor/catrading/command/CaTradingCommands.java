/*
 * Registers an operator-only /catrading reload command on the game event bus. The command rereads
 * the trades JSON through TradeConfigLoader and reports how many trades are loaded, or the error
 * message if the reload throws.
 */
package fr.beldanor.catrading.command;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.logging.LogUtils;

import fr.beldanor.catrading.trade.TradeConfigLoader;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.RegisterCommandsEvent;

/**
 * Handles /catrading reload command
 */
@EventBusSubscriber(modid = "catrading")
public class CaTradingCommands {

    @SubscribeEvent
    public static void onRegisterCommands(RegisterCommandsEvent event) {
        CommandDispatcher<CommandSourceStack> dispatcher = event.getDispatcher();

        // requires() gates the whole tree, so players below permission level 2 can neither run nor
        // see the reload subcommand.
        dispatcher.register(
            Commands.literal("catrading")
                .requires(source -> source.hasPermission(2))
                .then(Commands.literal("reload")
                    .executes(CaTradingCommands::executeReload))
        );
    }

    private static int executeReload(CommandContext<CommandSourceStack> context) {
        try {
            TradeConfigLoader.load();
            // Counts the trades in whatever config load() leaves in place, and reports zero when
            // no config has ever loaded.
            int count = TradeConfigLoader.loadedConfig != null ? TradeConfigLoader.loadedConfig.trades.size() : 0;
            // The true flag also sends the success message to other operators.
            context.getSource().sendSuccess(
                () -> Component.literal("[CaTrading] Reloaded " + count + " trades."),
                true
            );
            return 1;
        } catch (Exception e) {
            context.getSource().sendFailure(Component.literal("[CaTrading] Reload failed: " + e.getMessage()));
            LogUtils.getLogger().error("Failed to reload trades config", e);
            return 0;
        }
    }
}
