// Stand-in for the host (Minecraft): plain replacement, not the real class.
package net.minecraft.world;

public class DifficultyInstance {
    private final Difficulty base;
    private final float effective;

    public DifficultyInstance(Difficulty base, long dayTime, long inhabitedTime, float moonBrightness) {
        this.base = base;
        // Ignores inhabitedTime, which the real class adds into the effective difficulty.
        float scale = base == Difficulty.PEACEFUL ? 0F : Math.min(1F, Math.max(0F, (dayTime - 72000F) / 1440000F) + moonBrightness * 0.25F);
        this.effective = base.getId() * (0.75F + 0.5F * scale);
    }
    public Difficulty getDifficulty() { return base; }
    public float getEffectiveDifficulty() { return effective; }
}
