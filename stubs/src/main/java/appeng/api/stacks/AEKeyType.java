// Stand-in for AE2's AEKeyType (with its AEKeyTypes registry): a kind of key, its id, its amount per byte and how it is read back.
package appeng.api.stacks;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;

import org.jetbrains.annotations.Nullable;

public final class AEKeyType {
    private static final Map<ResourceLocation, AEKeyType> TYPES = new ConcurrentHashMap<>();

    private final ResourceLocation id;
    private final long amountPerByte;
    private final Reader reader;

    private AEKeyType(ResourceLocation id, long amountPerByte, Reader reader) {
        this.id = id;
        this.amountPerByte = amountPerByte;
        this.reader = reader;
    }

    /** Host side: AE2 or an add-on registers a key type; reader makes the key of an id and its data components. */
    public static AEKeyType register(ResourceLocation id, long amountPerByte, Reader reader) {
        AEKeyType type = new AEKeyType(id, amountPerByte, reader);
        TYPES.put(id, type);
        return type;
    }

    public static @Nullable AEKeyType fromId(@Nullable ResourceLocation id) {
        return id == null ? null : TYPES.get(id);
    }

    public ResourceLocation getId() {
        return id;
    }

    public long getAmountPerByte() {
        return amountPerByte;
    }

    @Nullable AEKey readKey(ResourceLocation keyId, CompoundTag components) {
        return reader.read(this, keyId, components);
    }

    public interface Reader {
        @Nullable AEKey read(AEKeyType type, ResourceLocation id, CompoundTag components);
    }
}
