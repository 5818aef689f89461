/*
 * Holds a single item trade per trader block and carries it out on server ticks. Once activated,
 * the entity picks a random trade definition for a level chosen by the block two above it. It
 * exposes a two-slot item handler whose slot 0 accepts only the current trade's input. When enough
 * input sits in slot 0, it is swapped for the output in slot 1. A trade ends by expiring or by
 * being fulfilled, after which nextTradeAvailableAtTick delays the next trade by the configured
 * renewal time. The trade, slot contents, renewal tick and activation flag are written to NBT, and
 * the same tag serves as the client update tag.
 */
package fr.beldanor.catrading.block;

import java.util.Objects;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.NotNull;

public class TraderBlockEntity extends BlockEntity {

    // Helper class for a single trade
    public static class Trade {
        public final net.minecraft.world.item.Item inputItem;
        public final int inputCount;
        public final net.minecraft.world.item.Item outputItem;
        public final int outputCount;
        /**
         * Absolute game tick at which the trade stops being valid, or -1 for a trade that never
         * expires.
         */
        public final long expireAtTick;

        private Trade(net.minecraft.world.item.Item inputItem, int inputCount,
                      net.minecraft.world.item.Item outputItem, int outputCount, long expireAtTick) {
            this.inputItem = inputItem;
            this.inputCount = inputCount;
            this.outputItem = outputItem;
            this.outputCount = outputCount;
            this.expireAtTick = expireAtTick;
        }

        // Trade with a duration
        public static Trade withDuration(net.minecraft.world.item.Item inputItem, int inputCount,
                                          net.minecraft.world.item.Item outputItem, int outputCount, long startTick, long durationTicks) {
            // Example: startTick 1000 and durationTicks 12000 give expireAtTick 13000.
            return new Trade(inputItem, inputCount, outputItem, outputCount, startTick + durationTicks);
        }

        // Trade that never expires
        public static Trade permanent(net.minecraft.world.item.Item inputItem, int inputCount,
                                       net.minecraft.world.item.Item outputItem, int outputCount) {
            return new Trade(inputItem, inputCount, outputItem, outputCount, -1L);
        }

        public boolean isValid(long currentTick) {
            // Expiry is exclusive. With expireAtTick 13000, tick 12999 is valid and tick 13000 is
            // not; -1 counts as permanent.
            return expireAtTick == -1L || currentTick < expireAtTick;
        }

        public CompoundTag toNbt() {
            CompoundTag tag = new CompoundTag();
            // Items are stored by their registry key string so that fromNbt can look them up
            // again.
            tag.putString("Input", BuiltInRegistries.ITEM.getKey(inputItem).toString());
            tag.putInt("InputCount", inputCount);
            tag.putString("Output", BuiltInRegistries.ITEM.getKey(outputItem).toString());
            tag.putInt("OutputCount", outputCount);
            tag.putLong("ExpireAtTick", expireAtTick);
            return tag;
        }

        public static Trade fromNbt(CompoundTag tag) {
            String inId = tag.getString("Input");
            String outId = tag.getString("Output");
            int inCount = tag.getInt("InputCount");
            int outCount = tag.getInt("OutputCount");
            net.minecraft.world.item.Item inItem = BuiltInRegistries.ITEM.get(ResourceLocation.parse(inId));
            net.minecraft.world.item.Item outItem = BuiltInRegistries.ITEM.get(ResourceLocation.parse(outId));
            // A tag without the expiry key loads as a permanent trade.
            long expireAtTick = tag.contains("ExpireAtTick") ? tag.getLong("ExpireAtTick") : -1L;
            return new Trade(inItem, inCount, outItem, outCount, expireAtTick);
        }
    }

    /**
     * Only activateTrader sets this flag to true, and loading a tag can overwrite it.
     * tryProcessTrade does nothing while the flag is false.
     */
    private boolean isActive = false;

    // Only one trade at a time
    private Trade currentTrade = null;
    // The next time a trade will be available again (tick)
    private long nextTradeAvailableAtTick = 0L;

    // Time (ticks) before renewal after expiration
    private long getRenewalDelayTicks() {
        // Minutes become ticks at 20 ticks per second, so the default 15 minutes gives 15*20*60 =
        // 18000 ticks. The cast to long before multiplying keeps large config values from
        // overflowing int.
        return (long) fr.beldanor.catrading.Config.RENEWAL_MINUTES.get() * 20L * 60L;
    }
    // Time (ticks) before a trade expires
    private long getExpirationTicks() {
        // Uses the same conversion as the renewal delay: the default 10 minutes gives 12000 ticks.
        return (long) fr.beldanor.catrading.Config.EXPIRATION_MINUTES.get() * 20L * 60L;
    }

    // Offset of the block that determines the trade level (level 1 = default trades)
    private static final int[][] OFFSETS = {
            {0, 2, 0}
    };
    /**
     * Replaces currentTrade with a random definition from the loaded trade config, using the trade
     * level picked by the block at the first offset. If the config or the chosen level has no
     * trades, it logs a warning and leaves currentTrade null, so tryProcessTrade calls it again on
     * later ticks once the renewal tick has passed.
     */
    private void generateNewTrade(long currentTick) {
        fr.beldanor.catrading.trade.TradeConfigLoader.TradesConfig config = fr.beldanor.catrading.trade.TradeConfigLoader.loadedConfig;
        if (config == null || config.tradesByLevel.isEmpty()) {
            com.mojang.logging.LogUtils.getLogger().warn("No trades loaded from config, skipping trade generation.");
            currentTrade = null;
            return;
        }
        // Only the first offset row is used, which is the block two above the trader.
        BlockPos upgradePos = worldPosition.offset(OFFSETS[0][0], OFFSETS[0][1], OFFSETS[0][2]);
        net.minecraft.world.level.block.Block upgradeBlock = level != null ? level.getBlockState(upgradePos).getBlock() : null;
        int tradeLevel = 1;
        if (upgradeBlock != null) {
            String blockName = BuiltInRegistries.BLOCK.getKey(upgradeBlock).toString();
            // Emerald, diamond and netherite blocks select levels 2, 3 and 4. Any other block,
            // including air, keeps level 1.
            if (blockName.equals("minecraft:emerald_block")) tradeLevel = 2;
            else if (blockName.equals("minecraft:diamond_block")) tradeLevel = 3;
            else if (blockName.equals("minecraft:netherite_block")) tradeLevel = 4;
            // else fallback to level 1
        }
        assert level != null;
        java.util.List<fr.beldanor.catrading.trade.TradeDefinition> tradesForLevel = config.tradesByLevel.get(tradeLevel);
        if (tradesForLevel == null || tradesForLevel.isEmpty()) {
            com.mojang.logging.LogUtils.getLogger().warn("No trades available for level {}, skipping.", tradeLevel);
            currentTrade = null;
            return;
        }
        // The pick is uniform: with 3 definitions, nextInt(3) returns 0, 1 or 2.
        int index = level.getRandom().nextInt(tradesForLevel.size());
        fr.beldanor.catrading.trade.TradeDefinition def = tradesForLevel.get(index);
        long expireTicks = getExpirationTicks();
        // The definition receives the current tick and the configured expiration length in ticks.
        currentTrade = def.toTrade(currentTick, expireTicks);
        // Marks the entity dirty so that the new trade is saved.
        setChanged();
    }

    // Returns a description of the current trade offer
    public String getCurrentTradeDescription() {
        // An expired trade reads as unavailable here even before tryProcessTrade clears it.
        if (currentTrade == null || !currentTrade.isValid(level != null ? level.getGameTime() : 0L)) {
            return "No trade available";
        }
        // Remaining ticks become whole seconds by integer division. For example, a trade expiring
        // at 13000, viewed at game time 12010, shows 990 / 20 = 49 seconds.
        return String.format(
            "Trade: %d %s for %d %s.\n%s",
            currentTrade.inputCount, currentTrade.inputItem.getDescription().getString(),
            currentTrade.outputCount, currentTrade.outputItem.getDescription().getString(),
            currentTrade.expireAtTick == -1L ? "Never expires."
                : "Expires in " + (currentTrade.expireAtTick - (level != null ? level.getGameTime() : 0L)) / 20L + " seconds."
        );
    }

    // Called when the player right-clicks the block to activate it
    public void activateTrader() {
        // Runs only on the server, and the isActive check makes repeat calls no-ops, so the sound
        // and the first trade happen once per activation.
        if (level == null || level.isClientSide) return;
        if (isActive) return;
        isActive = true;
        // Play activation sound
        level.playSound(null, worldPosition, net.minecraft.sounds.SoundEvents.BEACON_ACTIVATE, net.minecraft.sounds.SoundSource.BLOCKS, 1.0f, 1.0f);
        long currentTick = level.getGameTime();
        // The first trade is generated immediately, without waiting for a tick and without
        // checking nextTradeAvailableAtTick.
        generateNewTrade(currentTick);
    }
    public boolean isActive() {
        return isActive;
    }

    /**
     * Two-slot item handler bound to the enclosing entity. Slot 0 takes only the current trade's
     * input item, up to its input count, and slot 1 holds output for extraction. Every change
     * marks the entity dirty through onContentsChanged.
     */
    public class SimpleItemHandler implements net.neoforged.neoforge.items.IItemHandler {
        private final net.minecraft.world.item.ItemStack[] stacks = new net.minecraft.world.item.ItemStack[]{
                net.minecraft.world.item.ItemStack.EMPTY, // Input slot
                net.minecraft.world.item.ItemStack.EMPTY  // Output slot
        };

        @Override
        public int getSlots() {
            return stacks.length;
        }

        @Override
        public @NotNull net.minecraft.world.item.ItemStack getStackInSlot(int slot) {
            // The slot index must be 0 or 1; any other index throws
            // ArrayIndexOutOfBoundsException.
            return stacks[slot];
        }

        @Override
        public @NotNull net.minecraft.world.item.ItemStack insertItem(int slot, net.minecraft.world.item.ItemStack stack, boolean simulate) {
            if (slot == 1) return stack; // can't insert into output slot

            // Prevent insertion if no valid trade
            if (currentTrade == null || !currentTrade.isValid(Objects.requireNonNull(level).getGameTime())) {
                return stack;
            }
            // Only allow the input item from the current trade
            if (stack.getItem() != currentTrade.inputItem) {
                return stack;
            }

            if (stack.isEmpty()) return net.minecraft.world.item.ItemStack.EMPTY;
            net.minecraft.world.item.ItemStack existing = stacks[slot];
            if (existing.isEmpty()) {
                // Slot 0's limit equals the trade's input count. For a trade taking 8 items,
                // inserting 20 stores 8 and returns a remainder of 12.
                int toInsert = Math.min(stack.getCount(), getSlotLimit(slot));
                if (!simulate) {
                    // A fresh stack holding only the item and the count is stored, so data
                    // components on the inserted stack are not kept.
                    stacks[slot] = new net.minecraft.world.item.ItemStack(stack.getItem(), toInsert);
                    onContentsChanged(slot);
                }
                // The caller's stack is copied, not shrunk. The same remainder is returned whether
                // or not simulate is set.
                net.minecraft.world.item.ItemStack remainder = stack.copy();
                remainder.shrink(toInsert);
                return remainder;
            } else if (existing.getItem() != stack.getItem()) {
                return stack; // slot occupied by different item
            } else {
                // Tops the slot up to its limit. For example, with 5 items held and a limit of 8,
                // the space is 3.
                int space = getSlotLimit(slot) - existing.getCount();
                if (space <= 0) return stack;
                int toInsert = Math.min(stack.getCount(), space);
                if (!simulate) {
                    existing.grow(toInsert);
                    onContentsChanged(slot);
                }
                net.minecraft.world.item.ItemStack remainder = stack.copy();
                remainder.shrink(toInsert);
                return remainder;
            }
        }

        @Override
        public @NotNull net.minecraft.world.item.ItemStack extractItem(int slot, int amount, boolean simulate) {
            // Input for the current trade cannot be taken back out; leftovers that it does not take can.
            if (slot == 0 && (currentTrade == null || stacks[0].getItem() == currentTrade.inputItem)) return net.minecraft.world.item.ItemStack.EMPTY; // can't extract from input slot
            net.minecraft.world.item.ItemStack stack = stacks[slot];
            if (stack.isEmpty() || amount <= 0) return net.minecraft.world.item.ItemStack.EMPTY;
            // Extraction can be partial: asking for 64 from a stack of 10 returns 10.
            int toExtract = Math.min(amount, stack.getCount());
            // The result is a copy, so the returned stack stays independent of the slot stack that
            // is then shrunk.
            net.minecraft.world.item.ItemStack result = stack.copy();
            result.setCount(toExtract);
            if (!simulate) {
                stack.shrink(toExtract);
                if (stack.isEmpty()) {
                    // An emptied slot is reset to the shared EMPTY stack.
                    stacks[slot] = net.minecraft.world.item.ItemStack.EMPTY;
                }
                onContentsChanged(slot);
            }
            return result;
        }

        @Override
        public int getSlotLimit(int slot) {
            // Slot 0's limit is the current trade's input count, or 0 when there is no valid
            // trade, which blocks insertion. Slot 1 is capped at 64 regardless of the item's own
            // stack size.
            int maxTradeInput = (currentTrade != null && currentTrade.isValid(level != null ? level.getGameTime() : 0L) && slot == 0)
                    ? currentTrade.inputCount : 0;
            return (slot == 0) ? maxTradeInput : 64;
        }

        @Override
        public void setStackInSlot(int slot, net.minecraft.world.item.ItemStack stack) {
            // Null is stored as EMPTY so that every slot can be checked with isEmpty. No trade or
            // limit checks apply here, and tryProcessTrade relies on that to write both slots.
            stacks[slot] = stack == null ? net.minecraft.world.item.ItemStack.EMPTY : stack;
            onContentsChanged(slot);
        }

        @Override
        public boolean isItemValid(int slot, net.minecraft.world.item.ItemStack stack) {
            // Reports slot 0 as valid for any item; the item check itself happens in insertItem.
            return slot == 0; // Only input slot is valid for insertion
        }

        protected void onContentsChanged(int slot) {
            TraderBlockEntity.this.setChanged();
        }

        /**
         * Only non-empty slots are written, each with its slot index, item registry id and count;
         * item components are not saved.
         */
        public CompoundTag serializeNBT() {
            CompoundTag tag = new CompoundTag();
            net.minecraft.nbt.ListTag list = new net.minecraft.nbt.ListTag();
            for (int i = 0; i < stacks.length; i++) {
                if (!stacks[i].isEmpty()) {
                    CompoundTag entry = new CompoundTag();
                    entry.putByte("Slot", (byte) i);
                    entry.putString("id", BuiltInRegistries.ITEM.getKey(stacks[i].getItem()).toString());
                    entry.putInt("Count", stacks[i].getCount());
                    list.add(entry);
                }
            }
            tag.put("Items", list);
            return tag;
        }

        public void deserializeNBT(CompoundTag tag) {
            // Slots are cleared first, so a slot missing from the list loads as empty.
            for (int i = 0; i < stacks.length; i++) stacks[i] = net.minecraft.world.item.ItemStack.EMPTY;
            // Only a list of compound tags is read.
            net.minecraft.nbt.ListTag list = tag.getList("Items", net.minecraft.nbt.Tag.TAG_COMPOUND);
            for (int i = 0; i < list.size(); i++) {
                CompoundTag entry = list.getCompound(i);
                // The slot byte is read as unsigned (0 to 255), and indices past the second slot
                // are skipped.
                int slot = entry.getByte("Slot") & 255;
                if (slot < stacks.length) {
                    String id = entry.getString("id");
                    net.minecraft.world.item.Item item = BuiltInRegistries.ITEM.get(ResourceLocation.parse(id));
                    int count = entry.getInt("Count");
                    stacks[slot] = new net.minecraft.world.item.ItemStack(item, count);
                }
            }
        }
    }

    /**
     * The single handler whose stacks form the inventory persisted under Items.
     */
    private final SimpleItemHandler handler = new SimpleItemHandler();

    public TraderBlockEntity(BlockPos pos, BlockState state) {
        super(fr.beldanor.catrading.registry.ModBlockEntities.TRADER_BLOCK_ENTITY.get(), pos, state);
    }

    public SimpleItemHandler getItemHandler() {
        return handler;
    }

    @Override
    public void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        // The handler's own tag, which holds an Items list, is nested under the Items key.
        tag.put("Items", handler.serializeNBT());
        if (currentTrade != null) {
            // The current trade is stored under Trades, and the key is absent when there is no
            // trade.
            tag.put("Trades", currentTrade.toNbt());
        }
        tag.putLong("NextTradeAvailableAtTick", nextTradeAvailableAtTick);
        tag.putBoolean("IsActive", isActive);
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        // Each key is optional; a tag missing a key leaves that field at its current value.
        if (tag.contains("Items")) {
            handler.deserializeNBT(tag.getCompound("Items"));
        }
        if (tag.contains("Trades")) {
            currentTrade = Trade.fromNbt(tag.getCompound("Trades"));
        }
        if (tag.contains("NextTradeAvailableAtTick")) {
            nextTradeAvailableAtTick = tag.getLong("NextTradeAvailableAtTick");
            // On load, check if the trade is still valid
            long currentTick = (level != null) ? level.getGameTime() : 0L;
            // The expiry check runs only when the renewal tick key is present. If level is not yet
            // set, tick 0 is used for the check.
            if (currentTrade != null && !currentTrade.isValid(currentTick)) {
                currentTrade = null;
            }
        }
        if (tag.contains("IsActive")) {
            isActive = tag.getBoolean("IsActive");
        }
    }

    /**
     * Called every server tick by the block's ticker, and each call takes at most one step. It
     * generates a trade once the renewal tick is reached, or drops an expired trade and schedules
     * its renewal, or performs the exchange when the input slot holds enough input.
     */
    public void tryProcessTrade() {
        if (level == null || level.isClientSide) return;
        if (!isActive) return; // Do not process if not activated
        long currentTick = level.getGameTime();
        // If no trade is present, generate one
        if (currentTrade == null) {
            // Waits for the renewal tick: with nextTradeAvailableAtTick 18000, nothing is
            // generated at tick 17999.
            if (currentTick < nextTradeAvailableAtTick) return;
            generateNewTrade(currentTick);
            return;
        }
        // If the trade has expired, remove it and plan the next renewal
        if (!currentTrade.isValid(currentTick)) {
            currentTrade = null;
            // With the default 15 minutes, a trade found expired at tick 13000 is replaced no
            // sooner than tick 31000.
            nextTradeAvailableAtTick = currentTick + getRenewalDelayTicks();
            return;
        }
        // Try to process the trade if inputs are present
        SimpleItemHandler handler = getItemHandler();
        net.minecraft.world.item.ItemStack in = handler.getStackInSlot(0);
        // Needs at least inputCount of the input item. Since insertItem caps slot 0 at inputCount,
        // a full slot is one trade's worth.
        if (in.getItem() != currentTrade.inputItem || in.getCount() < currentTrade.inputCount) return;
        // An earlier output not yet taken stays: the trade waits unless the new output stacks onto it.
        net.minecraft.world.item.ItemStack out = handler.getStackInSlot(1);
        // Example: with a limit of 64, 60 output items held and an output count of 8, the total of
        // 68 exceeds the limit, so the trade waits.
        if (!out.isEmpty() && (out.getItem() != currentTrade.outputItem || out.getCount() + currentTrade.outputCount > handler.getSlotLimit(1))) return;
        // Consume inputs and produce outputs
        net.minecraft.world.item.ItemStack remainder = in.copy();
        remainder.shrink(currentTrade.inputCount);
        // After filling through insertItem, slot 0 holds at most inputCount, so the remainder
        // written back is then empty.
        handler.setStackInSlot(0, remainder);
        // New output adds to any matching output already held: 4 held plus 8 produced writes a
        // stack of 12.
        handler.setStackInSlot(1, new net.minecraft.world.item.ItemStack(currentTrade.outputItem, out.getCount() + currentTrade.outputCount));
        // The current trade is consumed, plan the next renewal
        currentTrade = null;
        // Fulfilling a trade schedules renewal the same way that expiry does.
        nextTradeAvailableAtTick = currentTick + getRenewalDelayTicks();
        setChanged();
    }

    @Override
    public net.minecraft.nbt.CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        CompoundTag tag = new CompoundTag();
        // The full save data goes to clients, including the trade, slot contents and activation
        // flag.
        saveAdditional(tag, registries);
        return tag;
    }

    @Override
    public void handleUpdateTag(net.minecraft.nbt.CompoundTag tag, HolderLookup.Provider registries) {
        super.handleUpdateTag(tag, registries);
        // Reads back the fields that getUpdateTag wrote through saveAdditional.
        loadAdditional(tag, registries);
    }
}
