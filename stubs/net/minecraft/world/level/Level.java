// Stand-in for Minecraft's Level: block states and block entities by position, game time and ticking.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.capabilities.BlockCapability;

public class Level implements BlockGetter {
    public final boolean isClientSide;
    public final List<SoundEvent> playedSounds = new ArrayList<>();
    private final Map<BlockPos, BlockState> states = new HashMap<>();
    private final Map<BlockPos, BlockEntity> blockEntities = new HashMap<>();
    private final RandomSource random = new RandomSource();
    private long gameTime;

    public Level(boolean isClientSide) {
        this.isClientSide = isClientSide;
    }

    public BlockState getBlockState(BlockPos pos) {
        BlockState state = states.get(pos);
        return state != null ? state : BuiltInRegistries.BLOCK.get(ResourceLocation.parse("air")).defaultBlockState();
    }

    /** Stores the state and, for a BaseEntityBlock, creates its block entity in this level. */
    public void setBlockAndUpdate(BlockPos pos, BlockState state) {
        // Unlike Minecraft, setting a block here notifies no neighbours and sends nothing to
        // clients; it only replaces the state and any block entity.
        states.put(pos, state);
        blockEntities.remove(pos);
        if (state.getBlock() instanceof BaseEntityBlock block) {
            BlockEntity blockEntity = block.newBlockEntity(pos, state);
            blockEntity.setLevel(this);
            blockEntities.put(pos, blockEntity);
        }
    }

    public BlockEntity getBlockEntity(BlockPos pos) {
        return blockEntities.get(pos);
    }

    public <T, C> T getCapability(BlockCapability<T, C> capability, BlockPos pos, C context) {
        BlockEntity blockEntity = getBlockEntity(pos);
        // Only block entities are asked here, so a position without one gives null; NeoForge can
        // also serve capabilities registered for plain blocks.
        return blockEntity == null ? null : capability.getCapability(blockEntity, context);
    }

    public long getGameTime() {
        return gameTime;
    }

    public RandomSource getRandom() {
        return random;
    }

    public void playSound(Player player, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
        // The sound is only recorded, not played to nearby players as in Minecraft.
        playedSounds.add(sound);
    }

    /** Advances the game time by one and runs each block entity's ticker. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void tick() {
        gameTime++;
        for (Map.Entry<BlockPos, BlockEntity> entry : List.copyOf(blockEntities.entrySet())) {
            BlockState state = getBlockState(entry.getKey());
            BlockEntityTicker ticker = ((BaseEntityBlock) state.getBlock()).getTicker(this, state, entry.getValue().getType());
            if (ticker != null) ticker.tick(this, entry.getKey(), state, entry.getValue());
        }
    }
}
