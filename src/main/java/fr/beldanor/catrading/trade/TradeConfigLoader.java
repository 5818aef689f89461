/*
 * Reads trade definitions from trades.json under the mod config folder into a shared static
 * TradesConfig, writing a two-trade example file first when none exists. load() parses the file
 * with Gson, groups the trades by level, and only then publishes the result in loadedConfig for
 * callers to read. Read and write exceptions are logged rather than thrown to the caller.
 */
package fr.beldanor.catrading.trade;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.mojang.logging.LogUtils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;

/**
 * Loads trade definitions from a JSON config file at `config/catrading/trades.json`.
 * If the file is missing a default file will be created with example trades.
 */
public class TradeConfigLoader {

    private static final Logger LOGGER = LogUtils.getLogger();
    private static final Path CONFIG_PATH;

    /**
     * Stays null until the first successful load; a failed load leaves the previous value
     * untouched.
     */
    public static TradesConfig loadedConfig = null;

    /**
     * Gson fills trades straight from the JSON. tradesByLevel stays out of a freshly written
     * default file because Gson skips null fields, and organizeByLevel() rebuilds it after every
     * load.
     */
    public static class TradesConfig {
        public List<TradeDefinition> trades = new ArrayList<>();
        public Map<Integer, List<TradeDefinition>> tradesByLevel; // Trades grouped by tradeLevel

        /**
         * Organize trades by level - called once after loading
         */
        public void organizeByLevel() {
            tradesByLevel = new HashMap<>();
            for (TradeDefinition trade : trades) {
                // A trade with no tradeLevel in the JSON keeps the int default 0 and lands under
                // key 0. Trades sharing a level keep their file order, so the default file gives
                // {1: [wheat trade], 2: [coal trade]}.
                tradesByLevel.computeIfAbsent(trade.tradeLevel, k -> new ArrayList<>()).add(trade);
            }
        }
    }


    static {
        Path path = Path.of("config");
        try {
            // FMLPaths is looked up by reflection so this class still loads where the loader is
            // absent. Any failure keeps the relative ./config path.
            Class<?> fmlPathsClass = Class.forName("net.neoforged.fml.loading.FMLPaths");
            Object configDirHolder = fmlPathsClass.getField("CONFIGDIR").get(null);
            Method getMethod = configDirHolder.getClass().getMethod("get");
            Object result = getMethod.invoke(configDirHolder);
            if (result instanceof Path) {
                path = (Path) result;
            }
        } catch (Exception e) {
            LOGGER.warn("FMLPaths not available, falling back to ./config", e);
        }
        CONFIG_PATH = path.resolve("catrading/trades.json");
    }

    public static void load() {
        try {
            if (!Files.exists(CONFIG_PATH)) {
                createDefault();
            }
            try (BufferedReader reader = Files.newBufferedReader(CONFIG_PATH, StandardCharsets.UTF_8)) {
                Gson gson = new Gson();
                TradesConfig cfg = gson.fromJson(reader, TradesConfig.class);
                // Gson returns null for an empty file, which becomes an empty config instead of a
                // null one.
                TradesConfig parsed = cfg != null ? cfg : new TradesConfig();
                parsed.organizeByLevel(); // Organize once after loading
                // Assigned only once organized, so a file that fails here keeps the last good config.
                loadedConfig = parsed;
                int count = loadedConfig.trades != null ? loadedConfig.trades.size() : 0;
                LOGGER.info("Loaded {} trades from config/catrading/trades.json (organized by level)", count);
            }
        } catch (Exception e) {
            LOGGER.error("Failed to load trades config from {}", CONFIG_PATH, e);
        }
    }

    private static void createDefault() {
        try {
            Path parent = CONFIG_PATH.getParent();
            // Creates config/catrading when missing. If this or the write fails, the error is only
            // logged, and the read that follows in load() then fails and is logged too.
            if (parent != null && !Files.exists(parent)) {
                Files.createDirectories(parent);
            }
            TradesConfig cfg = new TradesConfig();

            TradeDefinition t1 = new TradeDefinition();
            t1.inputItem = "minecraft:wheat";
            t1.inputCount = 15;
            t1.outputItem = "minecraft:gold_ingot";
            t1.outputCount = 1;
            t1.tradeLevel = 1;

            TradeDefinition t2 = new TradeDefinition();
            t2.inputItem = "minecraft:coal";
            t2.inputCount = 32;
            t2.outputItem = "minecraft:diamond";
            t2.outputCount = 1;
            t2.tradeLevel = 2;

            cfg.trades.add(t1);
            cfg.trades.add(t2);

            Gson gson = new GsonBuilder().setPrettyPrinting().create();
            String json = gson.toJson(cfg);
            try (BufferedWriter writer = Files.newBufferedWriter(CONFIG_PATH, StandardCharsets.UTF_8)) {
                writer.write(json);
            }
            LOGGER.info("Created default trades.json in config/catrading/");
        } catch (Exception e) {
            LOGGER.error("Failed to create default trades config at {}", CONFIG_PATH, e);
        }
    }
}
