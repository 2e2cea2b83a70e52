// Stand-in for the host (Minecraft): plain replacement, not the real class.
package net.minecraft.nbt;

import java.util.Objects;

public abstract class NumericTag implements Tag {
    public abstract Number getAsNumber();
    public byte getAsByte() { return getAsNumber().byteValue(); }
    public short getAsShort() { return getAsNumber().shortValue(); }
    public int getAsInt() { return getAsNumber().intValue(); }
    public long getAsLong() { return getAsNumber().longValue(); }
    public float getAsFloat() { return getAsNumber().floatValue(); }
    public double getAsDouble() { return getAsNumber().doubleValue(); }
    @Override public Tag copy() { return this; }
    @Override public boolean equals(Object o) { return o instanceof NumericTag n && n.getId() == getId() && n.getAsNumber().equals(getAsNumber()); }
    @Override public int hashCode() { return Objects.hash(getId(), getAsNumber()); }
    /**
     * Gives the bare number, so a long 5 prints "5", unlike Minecraft, which adds SNBT suffixes
     * such as "5L", "5s" or "5.0f".
     */
    @Override public String toString() { return String.valueOf(getAsNumber()); }
}
