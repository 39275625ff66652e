// Stand-in for Minecraft 1.21.1's BuiltInRegistries: the item, fluid and creative tab registries.
package net.minecraft.core.registries;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.material.Fluid;

public final class BuiltInRegistries {
    /**
     * Holds only air here; the game's item registry comes filled with every vanilla item.
     */
    public static final Registry<Item> ITEM =
            new Registry<>(ResourceLocation.withDefaultNamespace("air"), new Item(new Item.Properties()));
    public static final Registry<Fluid> FLUID =
            new Registry<>(ResourceLocation.withDefaultNamespace("empty"), new Fluid(ITEM.get(ResourceLocation.withDefaultNamespace("air"))));
    public static final Registry<CreativeModeTab> CREATIVE_MODE_TAB = new Registry<>(null, null);

    private BuiltInRegistries() {}
}
