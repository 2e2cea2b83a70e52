// Stand-in for the host (DataFixerUpper): plain replacement, not the real class.
package com.mojang.datafixers;

public interface DataFixer {
}
