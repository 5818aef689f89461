// Stand-in for Minecraft's BaseEntityBlock: a block with a block entity; the members the mod overrides.
package net.minecraft.world.level.block;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Explosion;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

/**
 * Every member is abstract here, so subclasses must override all of them; in Minecraft, getTicker
 * defaults to null, and the render, destroy-progress, explosion and use methods have defaults.
 */
public abstract class BaseEntityBlock extends Block {
    protected BaseEntityBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    public abstract BlockEntity newBlockEntity(BlockPos pos, BlockState state);

    public abstract <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type);

    protected abstract MapCodec<? extends BaseEntityBlock> codec();

    protected abstract RenderShape getRenderShape(BlockState state);

    protected abstract float getDestroyProgress(BlockState state, Player player, BlockGetter level, BlockPos pos);

    public abstract void onDestroyedByExplosion(Level level, BlockPos pos, Explosion explosion);

    protected abstract InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit);
}
