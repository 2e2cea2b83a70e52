// Stand-in for the host (Minecraft): plain replacement, not the real class.
package net.minecraft.world.damagesource;

import net.minecraft.core.Holder;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

public class DamageSources {
    private static final Holder<DamageType> PLAYER = Holder.direct(new DamageType("player", 0.1F));
    private static final Holder<DamageType> MOB = Holder.direct(new DamageType("mob", 0.1F));
    private static final Holder<DamageType> EXPLOSION = Holder.direct(new DamageType("explosion", 0.1F));
    private static final Holder<DamageType> GENERIC = Holder.direct(new DamageType("generic", 0F));

    public DamageSource playerAttack(Player player) { return new DamageSource(PLAYER, player); }
    public DamageSource mobAttack(LivingEntity mob) { return new DamageSource(MOB, mob); }
    /**
     * Uses the mob damage type, while the real method uses the thrown type, whose message id is
     * thrown.
     */
    public DamageSource thrown(Entity projectile, Entity owner) { return new DamageSource(MOB, projectile, owner); }
    public DamageSource explosion(Entity direct, Entity causing) { return new DamageSource(EXPLOSION, direct, causing); }
    public DamageSource generic() { return new DamageSource(GENERIC); }
}
