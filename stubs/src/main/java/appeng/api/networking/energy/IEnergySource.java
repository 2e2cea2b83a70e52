// Stand-in for AE2 (optional mod reached by reflection): plain replacement, not the real class.
package appeng.api.networking.energy;

import appeng.api.config.Actionable;
import appeng.api.config.PowerMultiplier;

public interface IEnergySource {
    double extractAEPower(double amount, Actionable mode, PowerMultiplier multiplier);
}
