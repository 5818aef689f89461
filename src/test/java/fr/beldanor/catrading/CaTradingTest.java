/*
 * Drives the mod through the example's start(), then checks registration, the trades file and its
 * reload command, and a trader's life: activation by clicks, offers chosen by the block two above,
 * trading through the item-handler capability, expiry and renewal counted in game ticks, and
 * saving. start() runs once per JVM, so the trades file, the loaded config and the Config values
 * are shared; defaults() resets them before each test, and JUnit's fresh instance per test gives
 * each test its own level and player.
 */
package fr.beldanor.catrading;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import fr.beldanor.catrading.block.TraderBlock;
import fr.beldanor.catrading.block.TraderBlockEntity;
import fr.beldanor.catrading.block.TraderBlockEntity.Trade;
import fr.beldanor.catrading.registry.ModBlockEntities;
import fr.beldanor.catrading.registry.ModBlocks;
import fr.beldanor.catrading.trade.TradeConfigLoader;
import fr.beldanor.catrading.trade.TradeDefinition;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.items.IItemHandler;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Runs the mod as the example's host starts it; surefire runs in target/, so config/ lands there. */
class CaTradingTest {
    static final Path TRADES = Path.of("config/catrading/trades.json");
    /**
     * Item names show as translation keys because the Item stub's description is its key.
     */
    static final String WHEAT_OFFER = "Trade: 15 item.minecraft.wheat for 1 item.minecraft.gold_ingot.";
    static final String COAL_TRADE = "{\"inputItem\": \"minecraft:coal\", \"inputCount\": 2, \"outputItem\": \"minecraft:diamond\", \"outputCount\": 3, \"tradeLevel\": 1}";
    static final String COAL_OFFER = "Trade: 2 item.minecraft.coal for 3 item.minecraft.diamond.";
    static CommandDispatcher<CommandSourceStack> dispatcher;
    /**
     * Captured in start() because defaults() rewrites the file and reloads before every test.
     */
    static String writtenAtStart;
    static TradeConfigLoader.TradesConfig loadedAtStart;

    final Level level = new Level(false);
    final BlockPos pos = new BlockPos(0, 64, 0);
    final Player player = new Player();
    final TraderBlock block = ModBlocks.TRADER_BLOCK.get();

    @BeforeAll
    static void start() throws Exception {
        // Deleting first lets start()'s load write the defaults; if start() already ran in this
        // JVM, nothing is written and writtenAtStart is empty.
        Files.deleteIfExists(TRADES);
        dispatcher = CaTradingExample.start();
        writtenAtStart = Files.exists(TRADES) ? Files.readString(TRADES) : "";
        loadedAtStart = TradeConfigLoader.loadedConfig;
    }

    @BeforeEach
    void defaults() throws Exception {
        // Deleting and reloading rewrites the default trades, and the two minute values are reset
        // because some tests change them.
        Files.deleteIfExists(TRADES);
        TradeConfigLoader.load();
        Config.EXPIRATION_MINUTES.set(10);
        Config.RENEWAL_MINUTES.set(15);
    }

    static Item item(String id) {
        return BuiltInRegistries.ITEM.get(ResourceLocation.parse(id));
    }

    /**
     * The block above is placed before the trader, so it already stands there when the trader is
     * set and later clicked.
     */
    TraderBlockEntity place(BlockPos at, String blockAbove) {
        if (blockAbove != null) {
            level.setBlockAndUpdate(at.offset(0, 2, 0), BuiltInRegistries.BLOCK.get(ResourceLocation.parse(blockAbove)).defaultBlockState());
        }
        level.setBlockAndUpdate(at, block.defaultBlockState());
        return (TraderBlockEntity) level.getBlockEntity(at);
    }

    void click(BlockPos at) {
        block.useWithoutItem(block.defaultBlockState(), level, at, player, null);
    }

    /**
     * Throws IndexOutOfBoundsException if the player has no messages yet.
     */
    String lastMessage() {
        return player.messages.get(player.messages.size() - 1);
    }

    @Test
    void startRegistersTheModAndWritesDefaultTrades() {
        assertSame(block, BuiltInRegistries.BLOCK.get(ResourceLocation.parse("catrading:trader_block")));
        assertSame(block, ((BlockItem) item("catrading:trader_block")).getBlock());
        assertSame(ModBlockEntities.TRADER_BLOCK_ENTITY.get(), BuiltInRegistries.BLOCK_ENTITY_TYPE.get(ResourceLocation.parse("catrading:trader_block_entity")));
        // Four tier items are registered, with ids ending _tier_1 to _tier_4.
        for (int tier = 1; tier <= 4; tier++) {
            assertTrue(BuiltInRegistries.ITEM.containsKey(ResourceLocation.parse("catrading:complex_mekanism_tier_" + tier)));
        }
        assertSame(Config.SPEC, CaTradingExample.container.getConfig(ModConfig.Type.SERVER));
        assertTrue(writtenAtStart.contains("\"minecraft:wheat\"") && writtenAtStart.contains("\"minecraft:diamond\""));
        assertEquals(2, loadedAtStart.trades.size());
    }

    @Test
    void tradesFileIsReadOnReloadAndGroupedByLevel() throws Exception {
        // One level-1 trade and two level-2 trades, one naming an unknown item.
        Files.writeString(TRADES, """
                {"trades": [
                  %s,
                  {"inputItem": "minecraft:wheat", "inputCount": 4, "outputItem": "minecraft:coal", "outputCount": 5, "tradeLevel": 2},
                  {"inputItem": "minecraft:no_such_item", "inputCount": 1, "outputItem": "minecraft:coal", "outputCount": 1, "tradeLevel": 2}
                ]}""".formatted(COAL_TRADE));
        dispatcher.execute("catrading reload", new CommandSourceStack(2));
        Map<Integer, List<TradeDefinition>> byLevel = TradeConfigLoader.loadedConfig.tradesByLevel;
        assertEquals(Set.of(1, 2), byLevel.keySet());
        // The unknown-item definition still counts in its level group; only toTrade turns it into
        // null.
        assertEquals(2, byLevel.get(2).size());
        assertNull(byLevel.get(2).get(1).toTrade(0, 100));
        // No block above, so the trader takes a level-1 trade, which is now the coal one.
        place(pos, null);
        click(pos);
        click(pos);
        assertTrue(lastMessage().startsWith("Current offer: " + COAL_OFFER));
    }

    @Test
    void reloadCommandCountsTradesAndNeedsLevelTwo() throws Exception {
        CommandSourceStack op = new CommandSourceStack(2);
        // The command returns 1, and its message counts the two default trades.
        assertEquals(1, dispatcher.execute("catrading reload", op));
        assertEquals(List.of("[CaTrading] Reloaded 2 trades."), op.messages);
        // Permission level 0 fails the requirement, which the dispatcher reports as a syntax
        // exception.
        assertThrows(CommandSyntaxException.class, () -> dispatcher.execute("catrading reload", new CommandSourceStack(0)));
    }

    @Test
    void failedReloadKeepsTheLastGoodTrades() throws Exception {
        TradeConfigLoader.TradesConfig good = TradeConfigLoader.loadedConfig;
        // A null trades list fails to load: the earlier config object stays in place and the
        // reload message still reports 2.
        Files.writeString(TRADES, "{\"trades\": null}");
        CommandSourceStack op = new CommandSourceStack(2);
        dispatcher.execute("catrading reload", op);
        assertSame(good, TradeConfigLoader.loadedConfig);
        assertEquals(List.of("[CaTrading] Reloaded 2 trades."), op.messages);
    }

    @Test
    void firstClickActivatesAndLaterClicksShowTheOfferOfTheLevel() {
        place(pos, null);
        click(pos);
        assertEquals(List.of(SoundEvents.BEACON_ACTIVATE), level.playedSounds);
        assertEquals(List.of(), player.messages);
        click(pos);
        // 600 seconds is the 10-minute expiry set in defaults().
        assertEquals(List.of("Current offer: " + WHEAT_OFFER + "\nExpires in 600 seconds."), player.messages);

        BlockPos emerald = new BlockPos(10, 64, 0);
        place(emerald, "minecraft:emerald_block");
        click(emerald);
        click(emerald);
        assertTrue(lastMessage().startsWith("Current offer: Trade: 32 item.minecraft.coal for 1 item.minecraft.diamond."));

        BlockPos diamond = new BlockPos(20, 64, 0);
        // A diamond block above selects a level that has no default trade.
        place(diamond, "minecraft:diamond_block");
        click(diamond);
        click(diamond);
        assertEquals("Current offer: No trade available", lastMessage());
    }

    @Test
    void tradesThroughTheItemHandlerCapability() {
        // A renewal wait of 0 lets a new trade follow a completed one on the next tick.
        Config.RENEWAL_MINUTES.set(0);
        place(pos, null);
        click(pos);
        IItemHandler handler = level.getCapability(Capabilities.ItemHandler.BLOCK, pos, null);
        // Coal is not the wheat input, so all 3 come back; of 20 wheat, slot 0 takes the 15 the
        // trade needs and returns 5.
        assertEquals(3, handler.insertItem(0, new ItemStack(item("minecraft:coal"), 3), false).getCount());
        assertEquals(5, handler.insertItem(0, new ItemStack(item("minecraft:wheat"), 20), false).getCount());
        assertTrue(handler.extractItem(0, 15, false).isEmpty());
        // Slot 1 takes nothing inserted.
        assertEquals(1, handler.insertItem(1, new ItemStack(item("minecraft:wheat"), 1), false).getCount());
        level.tick();
        assertTrue(handler.getStackInSlot(0).isEmpty());
        level.tick();
        // A second trade completes, so slot 1 holds 2 gold ingots.
        handler.insertItem(0, new ItemStack(item("minecraft:wheat"), 15), false);
        level.tick();
        ItemStack output = handler.extractItem(1, 64, false);
        assertSame(item("minecraft:gold_ingot"), output.getItem());
        assertEquals(2, output.getCount());
        assertTrue(handler.getStackInSlot(1).isEmpty());
    }

    @Test
    void tradeExpiresAndARenewalWaitFollowsExpiryAndCompletion() throws Exception {
        // 1 minute is 1200 ticks and 2 minutes 2400, at 20 ticks a second.
        Config.EXPIRATION_MINUTES.set(1);
        Config.RENEWAL_MINUTES.set(2);
        TraderBlockEntity trader = place(pos, null);
        click(pos);
        // 5 wheat is short of the 15 needed, so this trade can only expire.
        trader.getItemHandler().insertItem(0, new ItemStack(item("minecraft:wheat"), 5), false);
        while (level.getGameTime() < 1199) level.tick();
        // At tick 1199, (1200 - 1199) / 20 rounds down to 0 seconds; at 1200 the trade is gone.
        assertEquals(WHEAT_OFFER + "\nExpires in 0 seconds.", trader.getCurrentTradeDescription());
        level.tick();
        assertEquals("No trade available", trader.getCurrentTradeDescription());
        Files.writeString(TRADES, "{\"trades\": [" + COAL_TRADE + "]}");
        TradeConfigLoader.load();
        while (level.getGameTime() < 1200 + 2399) level.tick();
        assertEquals("No trade available", trader.getCurrentTradeDescription());
        level.tick();
        assertEquals(COAL_OFFER + "\nExpires in 60 seconds.", trader.getCurrentTradeDescription());

        // The wheat left from the expired trade can be taken out, and the coal trade then completes.
        assertEquals(5, trader.getItemHandler().extractItem(0, 64, false).getCount());
        trader.getItemHandler().insertItem(0, new ItemStack(item("minecraft:coal"), 2), false);
        // This tick, which brings the game time to 3601, completes the trade, so the next wait
        // ends at 3601 + 2400 = 6001.
        level.tick();
        assertEquals(3, trader.getItemHandler().getStackInSlot(1).getCount());
        while (level.getGameTime() < 3601 + 2399) level.tick();
        assertEquals("No trade available", trader.getCurrentTradeDescription());
        level.tick();
        assertTrue(trader.getCurrentTradeDescription().startsWith(COAL_OFFER));
    }

    @Test
    void savedTraderLoadsTheSameState() {
        Config.RENEWAL_MINUTES.set(0);
        TraderBlockEntity trader = place(pos, null);
        click(pos);
        trader.getItemHandler().insertItem(0, new ItemStack(item("minecraft:wheat"), 15), false);
        // The first tick completes the 15-wheat trade; with no renewal wait, the second brings a
        // new wheat offer.
        level.tick();
        level.tick();
        trader.getItemHandler().insertItem(0, new ItemStack(item("minecraft:wheat"), 5), false);
        CompoundTag saved = trader.saveWithoutMetadata(null);

        TraderBlockEntity loaded = new TraderBlockEntity(pos, block.defaultBlockState());
        loaded.setLevel(level);
        loaded.loadWithComponents(saved, null);
        // Saving the loaded copy must give an equal tag, so every saved field is read back.
        assertEquals(saved, loaded.saveWithoutMetadata(null));
        assertTrue(loaded.isActive());
        assertEquals(5, loaded.getItemHandler().getStackInSlot(0).getCount());
        assertEquals(1, loaded.getItemHandler().getStackInSlot(1).getCount());
        assertEquals(WHEAT_OFFER + "\nExpires in 600 seconds.", loaded.getCurrentTradeDescription());
    }

    @Test
    void playersCannotMineTheTrader() {
        // A destroy progress of 0 means players make no headway mining it.
        assertEquals(0F, block.getDestroyProgress(block.defaultBlockState(), player, level, pos));
    }

    @Test
    void tradeRules() {
        Item coal = item("minecraft:coal");
        // Starting at tick 1000 and lasting 200 ticks, the trade expires at 1200: valid at 1199,
        // not at 1200.
        Trade timed = Trade.withDuration(coal, 1, coal, 1, 1000, 200);
        assertTrue(timed.isValid(1199));
        assertFalse(timed.isValid(1200));

        TradeDefinition definition = new TradeDefinition();
        definition.inputItem = "minecraft:coal";
        definition.outputItem = "minecraft:diamond";
        // A duration of -1 leaves expireAtTick at -1.
        assertEquals(-1L, definition.toTrade(1000, -1).expireAtTick);
        // The space and capital letters make ResourceLocation.parse throw, yet toTrade gives null
        // instead of the exception.
        definition.outputItem = "minecraft:Not An Id";
        assertNull(definition.toTrade(1000, 200));

        CompoundTag tag = timed.toNbt();
        CompoundTag withoutExpiry = new CompoundTag();
        // The stubbed CompoundTag reads a missing Expire key as 0, so fromNbt reads -1 only by
        // checking for the key.
        for (String key : new String[]{"Input", "Output"}) withoutExpiry.putString(key, tag.getString(key));
        assertEquals(-1L, Trade.fromNbt(withoutExpiry).expireAtTick);
    }

    @Test
    void emptyTradesFileLoadsNoTrades() throws Exception {
        // An empty file is not a failed load: it replaces the trades with none, unlike the null
        // list, which keeps the last good trades.
        Files.writeString(TRADES, "");
        TradeConfigLoader.load();
        assertTrue(TradeConfigLoader.loadedConfig.trades.isEmpty());
        assertTrue(TradeConfigLoader.loadedConfig.tradesByLevel.isEmpty());
    }
}
