// Stand-in for the host (Minecraft): plain replacement, not the real class.
package net.minecraft.world.damagesource;

import net.minecraft.core.Holder;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

/**
 * Has none of the is(...) checks against damage tags or keys that the real class offers.
 */
public class DamageSource {
    private final Holder<DamageType> type;
    private final Entity causing, direct;
    private final Vec3 position;

    public DamageSource(Holder<DamageType> type, Entity direct, Entity causing, Vec3 position) {
        this.type = type; this.direct = direct; this.causing = causing; this.position = position;
    }
    public DamageSource(Holder<DamageType> type, Entity direct, Entity causing) { this(type, direct, causing, null); }
    public DamageSource(Holder<DamageType> type, Entity entity) { this(type, entity, entity); }
    public DamageSource(Holder<DamageType> type) { this(type, null, null); }

    public Entity getEntity() { return causing; }
    public Entity getDirectEntity() { return direct; }
    public Vec3 getSourcePosition() { return position != null ? position : direct != null ? direct.position() : null; }
    public Holder<DamageType> typeHolder() { return type; }
    public DamageType type() { return type.value(); }
    public String getMsgId() { return type().msgId(); }
    @Override public String toString() { return "DamageSource (" + getMsgId() + ")"; }
}
