// Stand-in for Create (optional mod reached by reflection): plain replacement, not the real class.
package com.simibubi.create.foundation.blockEntity.behaviour;

public final class BehaviourType<T> {}
