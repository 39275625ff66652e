// Stand-in for AE2's AEItemKey: an item with its data components (in this stand-in host, its custom data) as a network key.
package appeng.api.stacks;

import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.level.ItemLike;

import org.jetbrains.annotations.Nullable;

public final class AEItemKey extends AEKey {
    private static final AEKeyType TYPE = AEKeyType.register(
            ResourceLocation.fromNamespaceAndPath("ae2", "i"), 8, (type, id, components) -> of(BuiltInRegistries.ITEM.get(id), components));

    private final Item item;
    private final CompoundTag components;

    private AEItemKey(Item item, CompoundTag components) {
        this.item = item;
        this.components = components;
    }

    /** Null for air, which no network stores. */
    public static @Nullable AEItemKey of(ItemLike item) {
        return of(item, new CompoundTag());
    }

    /** The stack's item and data components; null for an empty stack. */
    public static @Nullable AEItemKey of(ItemStack stack) {
        // Only the custom-data component is kept, whereas AE2's item key keeps the stack's whole
        // component patch, so here stacks that differ only in other components are one key.
        return of(stack.getItem(), stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag());
    }

    private static @Nullable AEItemKey of(ItemLike item, CompoundTag components) {
        return new ItemStack(item).isEmpty() ? null : new AEItemKey(item.asItem(), components);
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
    CompoundTag components() {
        return components.copy();
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof AEItemKey key && key.item == item && key.components.equals(components);
    }

    @Override
    public int hashCode() {
        return 31 * item.hashCode() + components.hashCode();
    }
}
