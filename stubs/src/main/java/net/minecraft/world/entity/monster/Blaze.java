// Stand-in for the host (Minecraft): plain replacement, not the real class.
package net.minecraft.world.entity.monster;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;

public class Blaze extends Mob {
    public Blaze(EntityType<? extends Blaze> type, Level level) { super(type, level); }
}
