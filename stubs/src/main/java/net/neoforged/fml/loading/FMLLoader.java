// Stand-in for NeoForge 21.1's FMLLoader: which side runs.
package net.neoforged.fml.loading;

import net.neoforged.api.distmarker.Dist;

public final class FMLLoader {
    private static Dist dist = Dist.DEDICATED_SERVER;

    private FMLLoader() {}

    public static Dist getDist() {
        return dist;
    }

    /** Host side: the side the game was started as. */
    public static void setDist(Dist side) {
        dist = side;
    }
}
