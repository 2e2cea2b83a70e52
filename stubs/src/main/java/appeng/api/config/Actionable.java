// Stand-in for AE2 (optional mod reached by reflection): plain replacement, not the real class.
package appeng.api.config;

public enum Actionable { MODULATE }
