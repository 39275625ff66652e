// Stand-in for AE2's AEItemKey: an item as a network key.
package appeng.api.stacks;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;

import org.jetbrains.annotations.Nullable;

public final class AEItemKey extends AEKey {
    private static final AEKeyType TYPE = AEKeyType.register(
            ResourceLocation.fromNamespaceAndPath("ae2", "i"), 8, (type, id) -> of(BuiltInRegistries.ITEM.get(id)));

    private final Item item;

    private AEItemKey(Item item) {
        this.item = item;
    }

    /** Null for air, which no network stores. */
    public static @Nullable AEItemKey of(ItemLike item) {
        return new ItemStack(item).isEmpty() ? null : new AEItemKey(item.asItem());
    }

    public Item getItem() {
        return item;
    }

    @Override
    public AEKeyType getType() {
        return TYPE;
    }

    @Override
    public ResourceLocation getId() {
        return BuiltInRegistries.ITEM.getKey(item);
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof AEItemKey key && key.item == item;
    }

    @Override
    public int hashCode() {
        return item.hashCode();
    }
}
