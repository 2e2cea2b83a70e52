// Stand-in for AE2 (optional mod reached by reflection): plain replacement, not the real class.
package appeng.api.networking.energy;

public interface IEnergyService extends IEnergySource {
    double getStoredPower();
}
