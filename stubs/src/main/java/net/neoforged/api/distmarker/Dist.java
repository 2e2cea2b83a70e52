// Stand-in for the host (FML): plain replacement, not the real class.
package net.neoforged.api.distmarker;

public enum Dist { CLIENT, DEDICATED_SERVER }
