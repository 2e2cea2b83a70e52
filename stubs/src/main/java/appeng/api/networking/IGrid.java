// Stand-in for AE2 (optional mod reached by reflection): plain replacement, not the real class.
package appeng.api.networking;

public interface IGrid {
    appeng.api.networking.energy.IEnergyService getEnergyService();
}
