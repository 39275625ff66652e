// Stand-in for AE2's AEKey: what a network stores, of some key type; keys are equal by what they hold.
package appeng.api.stacks;

import net.minecraft.core.RegistryAccess;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;

import org.jetbrains.annotations.Nullable;

public abstract class AEKey {
    private static final String TYPE = "#t";
    private static final String ID = "id";
    private static final String COMPONENTS = "components";

    public abstract AEKeyType getType();

    public abstract ResourceLocation getId();

    public final long getAmountPerByte() {
        return getType().getAmountPerByte();
    }

    public final CompoundTag toTagGeneric(RegistryAccess registries) {
        CompoundTag tag = new CompoundTag();
        tag.putString(TYPE, getType().getId().toString());
        tag.putString(ID, getId().toString());
        tag.put(COMPONENTS, components());
        return tag;
    }

    /** The data components the key holds beside its id (in this stand-in host, an item's custom data); none by default. */
    CompoundTag components() {
        return new CompoundTag();
    }

    public static @Nullable AEKey fromTagGeneric(RegistryAccess registries, CompoundTag tag) {
        AEKeyType type = AEKeyType.fromId(ResourceLocation.tryParse(tag.getString(TYPE)));
        ResourceLocation id = ResourceLocation.tryParse(tag.getString(ID));
        return type == null || id == null ? null : type.readKey(id, tag.getCompound(COMPONENTS));
    }

    @Override
    public String toString() {
        return getType().getId() + "/" + getId();
    }
}
