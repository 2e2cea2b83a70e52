// Stand-in for the host (Minecraft): plain replacement, not the real class.
package net.minecraft.sounds;

import net.minecraft.resources.ResourceLocation;

public class SoundEvents {
    public static final SoundEvent FIRECHARGE_USE = SoundEvent.createVariableRangeEvent(ResourceLocation.fromNamespaceAndPath("minecraft", "item.firecharge.use"));
}
