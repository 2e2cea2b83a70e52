// Stand-in for the host (Minecraft): plain replacement, not the real class.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public class Explosion {
    public enum BlockInteraction { KEEP, DESTROY }

    private final Level level;
    private final Entity source;
    private final DamageSource damageSource;
    private final ExplosionDamageCalculator calculator;
    private final Vec3 center;
    private final float radius;
    private final boolean fire;
    private final BlockInteraction blockInteraction;
    private final List<BlockPos> toBlow = new ArrayList<>();
    private final List<Entity> hit = new ArrayList<>();

    public Explosion(Level level, Entity source, DamageSource damageSource, ExplosionDamageCalculator calculator,
            Vec3 center, float radius, boolean fire, BlockInteraction blockInteraction) {
        this.level = level; this.source = source; this.center = center; this.radius = radius; this.fire = fire;
        this.damageSource = damageSource != null ? damageSource : level.damageSources().explosion(source, getIndirectSourceEntity());
        this.calculator = calculator != null ? calculator : new ExplosionDamageCalculator();
        this.blockInteraction = blockInteraction;
    }

    /**
     * Blocks are chosen by distance alone here, with no rays or blast resistance as in Minecraft,
     * so each non-air block in the radius is listed if the calculator agrees.
     */
    public void explode() {
        BlockPos origin = BlockPos.containing(center);
        int r = (int) Math.ceil(radius);
        for (int x = -r; x <= r; x++) for (int y = -r; y <= r; y++) for (int z = -r; z <= r; z++) {
            BlockPos pos = origin.offset(x, y, z);
            if (!level.isInWorldBounds(pos) || pos.getCenter().distanceToSqr(center) > radius * radius) continue;
            BlockState state = level.getBlockState(pos);
            if (!state.isAir() && calculator.shouldBlockExplode(this, level, pos, state, radius)) toBlow.add(pos);
        }
        double reach = radius * 2.0;
        hit.addAll(level.getEntities(source, new AABB(center, center).inflate(reach),
            e -> e.isAlive() && e.position().distanceToSqr(center) <= reach * reach));
    }

    public void finalizeExplosion() {
        double reach = radius * 2.0;
        for (Entity entity : hit) {
            // Exposure here ignores blocks in the way, and no knockback or item drops follow,
            // unlike Minecraft.
            double exposure = 1.0 - Math.sqrt(entity.position().distanceToSqr(center)) / reach;
            if (exposure > 0) entity.hurt(damageSource, (float) ((exposure * exposure + exposure) / 2.0 * 7.0 * reach + 1.0));
        }
        if (blockInteraction == BlockInteraction.DESTROY) {
            for (BlockPos pos : toBlow) level.setBlock(pos, Blocks.AIR.defaultBlockState(), 3);
        }
        if (fire) {
            for (BlockPos pos : toBlow) {
                if (level.random.nextInt(3) == 0 && level.getBlockState(pos).isAir() && !level.getBlockState(pos.below()).isAir())
                    level.setBlock(pos, Blocks.FIRE.defaultBlockState(), 3);
            }
        }
    }

    public List<BlockPos> getToBlow() { return toBlow; }
    public List<Entity> getHitEntities() { return hit; }
    public Vec3 center() { return center; }
    public float radius() { return radius; }
    public boolean fire() { return fire; }
    public BlockInteraction getBlockInteraction() { return blockInteraction; }
    public DamageSource getDamageSource() { return damageSource; }
    public Entity getDirectSourceEntity() { return source; }
    public Entity getIndirectSourceEntity() {
        return source instanceof Projectile projectile && projectile.getOwner() != null ? projectile.getOwner() : source;
    }
}
