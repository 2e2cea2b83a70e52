// Stand-in for the host (NeoForge): plain replacement, not the real class.
package net.neoforged.neoforge.capabilities;

import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.energy.IEnergyStorage;

public final class Capabilities {
    public static final class EnergyStorage {
        public static final BlockCapability<IEnergyStorage, Direction> BLOCK =
            BlockCapability.create(ResourceLocation.fromNamespaceAndPath("neoforge", "energy"), IEnergyStorage.class, Direction.class);
    }
}
