// Stand-in for AE2's AEFluidKey: a fluid as a network key.
package appeng.api.stacks;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.material.Fluid;

public final class AEFluidKey extends AEKey {
    private static final AEKeyType TYPE = AEKeyType.register(
            ResourceLocation.fromNamespaceAndPath("ae2", "f"), 8000, (type, id, components) -> of(BuiltInRegistries.FLUID.get(id)));

    private final Fluid fluid;

    private AEFluidKey(Fluid fluid) {
        this.fluid = fluid;
    }

    /** Throws for the empty fluid, which no network stores. */
    public static AEFluidKey of(Fluid fluid) {
        if (fluid == BuiltInRegistries.FLUID.get(ResourceLocation.withDefaultNamespace("empty"))) {
            throw new IllegalArgumentException("Fluid is empty");
        }
        return new AEFluidKey(fluid);
    }

    public Fluid getFluid() {
        return fluid;
    }

    @Override
    public AEKeyType getType() {
        return TYPE;
    }

    @Override
    public ResourceLocation getId() {
        return BuiltInRegistries.FLUID.getKey(fluid);
    }

    @Override
    public boolean equals(Object other) {
        // Only the fluid is compared: unlike AE2's fluid key, this stub holds no data components,
        // so it never tells such fluids apart.
        return other instanceof AEFluidKey key && key.fluid == fluid;
    }

    @Override
    public int hashCode() {
        return fluid.hashCode();
    }
}
