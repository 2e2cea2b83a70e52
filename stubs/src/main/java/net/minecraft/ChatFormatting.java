// Stand-in for the host (Minecraft): plain replacement, not the real class.
package net.minecraft;

public enum ChatFormatting {
    GREEN,
    RED
}
