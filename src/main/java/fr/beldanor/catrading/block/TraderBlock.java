/*
 * Defines the trader block. Mining makes no progress on it, it creates a TraderBlockEntity, and on
 * the server only it ticks that entity so the entity can run its trade cycle. Right-clicking with
 * an empty hand activates an inactive trader; once active, clicks print the current offer to the
 * player from the server side.
 */
package fr.beldanor.catrading.block;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Explosion;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

import org.jetbrains.annotations.Nullable;

public class TraderBlock extends BaseEntityBlock {
    public TraderBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    public float getDestroyProgress(BlockState state, Player player, BlockGetter world, BlockPos pos) {
        // Zero progress per tick means mining never advances, so players cannot break the block by
        // hand or with a tool.
        return 0F;
    }

    /**
     * The empty body means no extra action runs when an explosion destroys the block.
     */
    @Override
    public void onDestroyedByExplosion(Level world, BlockPos pos, Explosion explosion) {
    }

    @Nullable
    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new TraderBlockEntity(pos, state);
    }

    @Nullable
    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) {
        // There is no ticker on the client, so trades are generated, expired and exchanged only on
        // the server.
        if (level.isClientSide) return null;
        return (lvl, pos, st, be) -> {
            // The type check makes the ticker skip any block entity that is not a trader.
            if (be instanceof TraderBlockEntity tbe) {
                tbe.tryProcessTrade();
            }
        };
    }

    @Nullable
    @Override
    public MapCodec<? extends BaseEntityBlock> codec() {
        return null;
    }

    @Override
    public RenderShape getRenderShape(BlockState state) {
        return RenderShape.MODEL;
    }

    @Override
    public InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        BlockEntity be = level.getBlockEntity(pos);
        if (be instanceof TraderBlockEntity tbe) {
            // An inactive trader is only activated by the click, and its offer is not shown yet.
            // activateTrader returns early on the client, so activation takes effect on the server
            // side of the click.
            if (!tbe.isActive()) {
                tbe.activateTrader();
                return InteractionResult.SUCCESS;
            }
            if (!level.isClientSide) {
                // The message is sent only from the server, so the player gets one message per
                // click.
                player.sendSystemMessage(Component.nullToEmpty("Current offer: " + tbe.getCurrentTradeDescription()));
            }
        }
        // Returns SUCCESS in every case, including when no trader entity is found at the position.
        return InteractionResult.SUCCESS;
    }
}
