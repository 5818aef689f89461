/*
 * Stands in for the mod loader and a player. start() builds the mod, puts each subscriber on the
 * mod bus or a separate game bus, and posts the registration events before collecting commands
 * into a dispatcher. main() places one trader, clicks it twice, feeds items through its
 * item-handler capability, ticks once, takes the output and runs the reload command. The tests
 * reuse start(), its dispatcher and its container.
 */
package fr.beldanor.catrading;

import com.mojang.brigadier.CommandDispatcher;

import fr.beldanor.catrading.block.TraderBlock;
import fr.beldanor.catrading.command.CaTradingCommands;
import fr.beldanor.catrading.registry.ModBlocks;
import fr.beldanor.catrading.registry.ModCapabilities;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.items.IItemHandler;
import net.neoforged.neoforge.registries.RegisterEvent;

/**
 * Plays the host: loads the mod as NeoForge would, then uses one trader in a server level.
 * Arguments: [item id] [count] [block placed two above the trader]; by default minecraft:wheat 15.
 */
public class CaTradingExample {

    /**
     * Kept so the tests can check which config spec the constructor registered.
     */
    static ModContainer container;
    private static CommandDispatcher<CommandSourceStack> dispatcher;

    /**
     * Constructs the mod, registers its subscribers and posts the registration events, once per
     * JVM. Returns the server's command dispatcher.
     */
    public static synchronized CommandDispatcher<CommandSourceStack> start() {
        // Repeat calls return the same dispatcher; running the constructor twice would register
        // the same ids again, which Registry.register refuses.
        if (dispatcher == null) {
            container = new ModContainer("catrading");
            IEventBus modBus = container.getEventBus();
            new CaTrading(modBus, container);
            IEventBus gameBus = BusBuilder.builder().build();
            for (Class<?> subscriber : new Class<?>[]{ModCapabilities.class, CaTradingCommands.class}) {
                // As the loader does: each subscriber goes on the bus that its annotation names.
                (subscriber.getAnnotation(EventBusSubscriber.class).bus() == EventBusSubscriber.Bus.MOD ? modBus : gameBus).register(subscriber);
            }
            modBus.post(new RegisterEvent(BuiltInRegistries.BLOCK));
            modBus.post(new RegisterEvent(BuiltInRegistries.ITEM));
            modBus.post(new RegisterEvent(BuiltInRegistries.BLOCK_ENTITY_TYPE));
            modBus.post(new RegisterCapabilitiesEvent());
            dispatcher = new CommandDispatcher<>();
            // Command registration travels the game bus, so it reaches only the subscribers the
            // loop above put there.
            gameBus.post(new RegisterCommandsEvent(dispatcher));
        }
        return dispatcher;
    }

    public static void main(String[] args) throws Exception {
        start();
        Level level = new Level(false);
        BlockPos pos = new BlockPos(0, 64, 0);
        // The optional third argument sets a block two above the trader, which the tests show
        // changes the offer; an id with characters outside [a-z0-9_.-] throws from
        // ResourceLocation.parse.
        if (args.length > 2) {
            level.setBlockAndUpdate(pos.offset(0, 2, 0), BuiltInRegistries.BLOCK.get(ResourceLocation.parse(args[2])).defaultBlockState());
        }
        TraderBlock block = ModBlocks.TRADER_BLOCK.get();
        level.setBlockAndUpdate(pos, block.defaultBlockState());
        Player player = new Player();
        // The tests expect the first click to activate the trader without a message and the second
        // to send the current offer, so one line is printed.
        block.useWithoutItem(block.defaultBlockState(), level, pos, player, new BlockHitResult());
        block.useWithoutItem(block.defaultBlockState(), level, pos, player, new BlockHitResult());
        player.messages.forEach(System.out::println);

        IItemHandler handler = level.getCapability(Capabilities.ItemHandler.BLOCK, pos, Direction.UP);
        // 15 wheat is the input of the default level-one trade (15 wheat for 1 gold ingot); an
        // unknown item id resolves to air.
        ItemStack offered = new ItemStack(BuiltInRegistries.ITEM.get(ResourceLocation.parse(args.length > 0 ? args[0] : "minecraft:wheat")),
                args.length > 1 ? Integer.parseInt(args[1]) : 15);
        // insertItem returns what slot 0 refused: for 20 wheat the tests expect 5 back.
        System.out.println("Refused: " + describe(handler.insertItem(0, offered, false)));
        level.tick();
        // Slot 1 holds the output; one tick is enough for a complete input to be traded.
        System.out.println("Extracted from slot 1: " + describe(handler.extractItem(1, 64, false)));
        dispatcher.execute("catrading reload", new CommandSourceStack(2));
    }

    private static String describe(ItemStack stack) {
        return stack.isEmpty() ? "nothing" : stack.getCount() + " " + stack.getItem().getDescription().getString();
    }
}
