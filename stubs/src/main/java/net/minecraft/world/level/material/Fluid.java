// Stand-in for Minecraft 1.21.1's Fluid: a fluid and the bucket item that holds it.
package net.minecraft.world.level.material;

import net.minecraft.world.item.Item;

public class Fluid {
    private final Item bucket;

    public Fluid(Item bucket) {
        this.bucket = bucket;
    }

    public Item getBucket() {
        return bucket;
    }
}
