// Stand-in for the host (Minecraft): plain replacement, not the real class.
package net.minecraft.world.level;

import java.util.HashMap;
import java.util.Map;

public class GameRules {
    /**
     * Only one rule is defined here, while Minecraft defines many of several value types.
     */
    public static final Key<BooleanValue> RULE_DOMOBSPAWNING = new Key<>("doMobSpawning", true);
    private final Map<String, BooleanValue> values = new HashMap<>();

    public record Key<T>(String id, boolean defaultValue) {}

    public static final class BooleanValue {
        private boolean value;
        BooleanValue(boolean value) { this.value = value; }
        public boolean get() { return value; }
        public void set(boolean value) { this.value = value; }
    }

    public BooleanValue getRule(Key<BooleanValue> key) { return values.computeIfAbsent(key.id(), id -> new BooleanValue(key.defaultValue())); }
    public boolean getBoolean(Key<BooleanValue> key) { return getRule(key).get(); }
}
