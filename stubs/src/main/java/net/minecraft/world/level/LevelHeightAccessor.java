// Stand-in for the host (Minecraft): plain replacement, not the real class.
package net.minecraft.world.level;

public interface LevelHeightAccessor {
    int getHeight();
    int getMinBuildHeight();

    default int getMaxBuildHeight() { return getMinBuildHeight() + getHeight(); }
    default int getMinSection() { return getMinBuildHeight() >> 4; }
    default int getMaxSection() { return ((getMaxBuildHeight() - 1) >> 4) + 1; }
    default int getSectionsCount() { return getMaxSection() - getMinSection(); }
    default int getSectionIndex(int y) { return getSectionIndexFromSectionY(y >> 4); }
    default int getSectionIndexFromSectionY(int sectionY) { return sectionY - getMinSection(); }
    default boolean isOutsideBuildHeight(int y) { return y < getMinBuildHeight() || y >= getMaxBuildHeight(); }

    static LevelHeightAccessor create(int minY, int height) {
        return new LevelHeightAccessor() {
            @Override public int getHeight() { return height; }
            @Override public int getMinBuildHeight() { return minY; }
        };
    }
}
