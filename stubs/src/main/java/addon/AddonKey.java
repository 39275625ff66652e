// Stand-in for the key classes of the AE2 add-ons appmek (chemicals), arseng (source) and appex (experience):
// one key class whose key type the host names and registers, such as appmek:chemical.
package addon;

import appeng.api.stacks.AEKey;
import appeng.api.stacks.AEKeyType;

import net.minecraft.resources.ResourceLocation;

public final class AddonKey extends AEKey {
    private final AEKeyType type;
    private final ResourceLocation id;

    public AddonKey(AEKeyType type, ResourceLocation id) {
        this.type = type;
        this.id = id;
    }

    /** Host side: the add-on registers its key type when it loads. */
    public static AEKeyType registerType(ResourceLocation typeId, long amountPerByte) {
        return AEKeyType.register(typeId, amountPerByte, (type, id, components) -> new AddonKey(type, id));
    }

    @Override
    public AEKeyType getType() {
        return type;
    }

    @Override
    public ResourceLocation getId() {
        return id;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof AddonKey key && key.type.getId().equals(type.getId()) && key.id.equals(id);
    }

    @Override
    public int hashCode() {
        return 31 * type.getId().hashCode() + id.hashCode();
    }
}
