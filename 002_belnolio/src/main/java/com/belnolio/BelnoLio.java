/*
 * Registers the mod's plain crafting components and its tiered storage cell items, builds one
 * creative tab that lists them, and hooks the cells into the storage network library during common
 * setup. Every item holder is created during static initialisation through two helpers, so all
 * items are registered whatever other mods are present, and only the tab listing checks for the
 * optional mods. The constructor attaches both deferred registers to the mod bus, and adds a
 * client-only tooltip listener when running on the physical client.
 */
package com.belnolio;

import appeng.api.storage.StorageCells;

import com.belnolio.client.MassiveCellClient;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModList;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.fml.loading.FMLLoader;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;

@Mod(BelnoLio.MOD_ID)
public final class BelnoLio {
    public static final String MOD_ID = "belnolio";

    /**
     * Must stay declared above the item fields: static fields initialise in textual order, and
     * component and cell call ITEMS.registerItem, which would hit a null register if this field
     * moved below them.
     */
    public static final DeferredRegister.Items ITEMS =
            DeferredRegister.createItems(MOD_ID);
    public static final DeferredRegister<CreativeModeTab> TABS =
            DeferredRegister.create(Registries.CREATIVE_MODE_TAB, MOD_ID);

    /**
     * Components have no behaviour of their own; component registers each as a bare Item with
     * default properties.
     */
    public static final DeferredItem<Item> COMPONENT_1G = component("cell_component_1g");
    public static final DeferredItem<Item> COMPONENT_4G = component("cell_component_4g");
    public static final DeferredItem<Item> COMPONENT_16G = component("cell_component_16g");
    public static final DeferredItem<Item> COMPONENT_64G = component("cell_component_64g");
    public static final DeferredItem<Item> COMPONENT_256G = component("cell_component_256g");
    public static final DeferredItem<Item> GIGA_ITEM_CELL_HOUSING = component("giga_item_cell_housing");
    public static final DeferredItem<Item> GIGA_FLUID_CELL_HOUSING = component("giga_fluid_cell_housing");

    /**
     * Capacity grows fourfold per tier because the shift rises by 2: 1L << 30 is 1,073,741,824
     * bytes, 1L << 32 is 4,294,967,296, up to 1L << 38. Idle drain rises by 1.0 per tier, from
     * 11.0 to 15.0. The long literal matters, since an int shift wraps at 32, so 1 << 32 would be
     * 1.
     */
    public static final DeferredItem<Item> CELL_1G = cell("item_storage_cell_1g", 1L << 30, 11.0, MassiveCellKind.ITEM);
    public static final DeferredItem<Item> CELL_4G = cell("item_storage_cell_4g", 1L << 32, 12.0, MassiveCellKind.ITEM);
    public static final DeferredItem<Item> CELL_16G = cell("item_storage_cell_16g", 1L << 34, 13.0, MassiveCellKind.ITEM);
    public static final DeferredItem<Item> CELL_64G = cell("item_storage_cell_64g", 1L << 36, 14.0, MassiveCellKind.ITEM);
    public static final DeferredItem<Item> CELL_256G = cell("item_storage_cell_256g", 1L << 38, 15.0, MassiveCellKind.ITEM);

    /**
     * Fluid cells reuse the item tiers' capacities and drains exactly; only the kind passed to
     * MassiveCellItem differs.
     */
    public static final DeferredItem<Item> FLUID_CELL_1G = cell("fluid_storage_cell_1g", 1L << 30, 11.0, MassiveCellKind.FLUID);
    public static final DeferredItem<Item> FLUID_CELL_4G = cell("fluid_storage_cell_4g", 1L << 32, 12.0, MassiveCellKind.FLUID);
    public static final DeferredItem<Item> FLUID_CELL_16G = cell("fluid_storage_cell_16g", 1L << 34, 13.0, MassiveCellKind.FLUID);
    public static final DeferredItem<Item> FLUID_CELL_64G = cell("fluid_storage_cell_64g", 1L << 36, 14.0, MassiveCellKind.FLUID);
    public static final DeferredItem<Item> FLUID_CELL_256G = cell("fluid_storage_cell_256g", 1L << 38, 15.0, MassiveCellKind.FLUID);

    /**
     * The chemical, source and experience sets each add their own housing. They are registered
     * unconditionally, even though the tab shows them only when the matching mod is loaded.
     */
    public static final DeferredItem<Item> GIGA_CHEMICAL_CELL_HOUSING = component("giga_chemical_cell_housing");
    public static final DeferredItem<Item> CHEMICAL_CELL_1G = cell("chemical_storage_cell_1g", 1L << 30, 11.0, MassiveCellKind.CHEMICAL);
    public static final DeferredItem<Item> CHEMICAL_CELL_4G = cell("chemical_storage_cell_4g", 1L << 32, 12.0, MassiveCellKind.CHEMICAL);
    public static final DeferredItem<Item> CHEMICAL_CELL_16G = cell("chemical_storage_cell_16g", 1L << 34, 13.0, MassiveCellKind.CHEMICAL);
    public static final DeferredItem<Item> CHEMICAL_CELL_64G = cell("chemical_storage_cell_64g", 1L << 36, 14.0, MassiveCellKind.CHEMICAL);
    public static final DeferredItem<Item> CHEMICAL_CELL_256G = cell("chemical_storage_cell_256g", 1L << 38, 15.0, MassiveCellKind.CHEMICAL);

    public static final DeferredItem<Item> GIGA_SOURCE_CELL_HOUSING = component("giga_source_cell_housing");
    public static final DeferredItem<Item> SOURCE_CELL_1G = cell("source_storage_cell_1g", 1L << 30, 11.0, MassiveCellKind.SOURCE);
    public static final DeferredItem<Item> SOURCE_CELL_4G = cell("source_storage_cell_4g", 1L << 32, 12.0, MassiveCellKind.SOURCE);
    public static final DeferredItem<Item> SOURCE_CELL_16G = cell("source_storage_cell_16g", 1L << 34, 13.0, MassiveCellKind.SOURCE);
    public static final DeferredItem<Item> SOURCE_CELL_64G = cell("source_storage_cell_64g", 1L << 36, 14.0, MassiveCellKind.SOURCE);
    public static final DeferredItem<Item> SOURCE_CELL_256G = cell("source_storage_cell_256g", 1L << 38, 15.0, MassiveCellKind.SOURCE);

    public static final DeferredItem<Item> GIGA_EXPERIENCE_CELL_HOUSING = component("giga_experience_cell_housing");
    public static final DeferredItem<Item> EXPERIENCE_CELL_1G = cell("experience_storage_cell_1g", 1L << 30, 11.0, MassiveCellKind.EXPERIENCE);
    public static final DeferredItem<Item> EXPERIENCE_CELL_4G = cell("experience_storage_cell_4g", 1L << 32, 12.0, MassiveCellKind.EXPERIENCE);
    public static final DeferredItem<Item> EXPERIENCE_CELL_16G = cell("experience_storage_cell_16g", 1L << 34, 13.0, MassiveCellKind.EXPERIENCE);
    public static final DeferredItem<Item> EXPERIENCE_CELL_64G = cell("experience_storage_cell_64g", 1L << 36, 14.0, MassiveCellKind.EXPERIENCE);
    public static final DeferredItem<Item> EXPERIENCE_CELL_256G = cell("experience_storage_cell_256g", 1L << 38, 15.0, MassiveCellKind.EXPERIENCE);

    /**
     * The icon supplier is a lambda so that CELL_256G.get() runs only when the tab needs its icon,
     * after the item holder has been bound by registration.
     */
    public static final DeferredHolder<CreativeModeTab, CreativeModeTab> MASSIVE_CELLS_TAB =
            TABS.register("massive_cells", () -> CreativeModeTab.builder()
                    .title(Component.translatable("itemGroup.belnolio"))
                    .icon(() -> CELL_256G.get().getDefaultInstance())
                    .displayItems((parameters, output) -> {
                        // Entries appear in the tab in the order of these calls: components,
                        // housings, then item and fluid cells from smallest to largest tier.
                        accept(output, COMPONENT_1G);
                        accept(output, COMPONENT_4G);
                        accept(output, COMPONENT_16G);
                        accept(output, COMPONENT_64G);
                        accept(output, COMPONENT_256G);
                        accept(output, GIGA_ITEM_CELL_HOUSING);
                        accept(output, GIGA_FLUID_CELL_HOUSING);
                        accept(output, CELL_1G);
                        accept(output, CELL_4G);
                        accept(output, CELL_16G);
                        accept(output, CELL_64G);
                        accept(output, CELL_256G);
                        accept(output, FLUID_CELL_1G);
                        accept(output, FLUID_CELL_4G);
                        accept(output, FLUID_CELL_16G);
                        accept(output, FLUID_CELL_64G);
                        accept(output, FLUID_CELL_256G);
                        // Each optional group is listed only if its mod id is loaded, checked
                        // whenever the tab contents are built; the housing comes first so it sits
                        // before its cells.
                        optional(output, "appmek", GIGA_CHEMICAL_CELL_HOUSING, CHEMICAL_CELL_1G, CHEMICAL_CELL_4G, CHEMICAL_CELL_16G, CHEMICAL_CELL_64G, CHEMICAL_CELL_256G);
                        optional(output, "arseng", GIGA_SOURCE_CELL_HOUSING, SOURCE_CELL_1G, SOURCE_CELL_4G, SOURCE_CELL_16G, SOURCE_CELL_64G, SOURCE_CELL_256G);
                        optional(output, "appex", GIGA_EXPERIENCE_CELL_HOUSING, EXPERIENCE_CELL_1G, EXPERIENCE_CELL_4G, EXPERIENCE_CELL_16G, EXPERIENCE_CELL_64G, EXPERIENCE_CELL_256G);
                    })
                    .build());

    /**
     * NeoForge passes in the mod event bus here; registering ITEMS and TABS on it lets their
     * entries be created during the registry event rather than at class load.
     */
    public BelnoLio(IEventBus modBus) {
        ITEMS.register(modBus);
        TABS.register(modBus);
        modBus.addListener(this::commonSetup);
        // The tooltip listener is client-only, so it is added only on the physical client and a
        // dedicated server never adds it.
        if (FMLLoader.getDist() == Dist.CLIENT) {
            modBus.addListener(MassiveCellClient::registerTooltipFactories);
        }
    }

    private void commonSetup(FMLCommonSetupEvent event) {
        // enqueueWork defers the handler registration to the main thread after the parallel setup
        // phase, so the library's cell handler list is not changed from a worker thread.
        event.enqueueWork(() -> StorageCells.addCellHandler(MassiveCellHandler.INSTANCE));
    }

    /**
     * Returns the holder rather than the item, because the item itself does not exist until the
     * registry event runs.
     */
    private static DeferredItem<Item> component(String id) {
        return ITEMS.registerItem(id, Item::new);
    }

    /**
     * Every cell stacks to one and receives a fixed 128 as its last constructor argument;
     * capacity, drain and kind come from the caller.
     */
    private static DeferredItem<Item> cell(String id, long capacityBytes, double idleDrain, MassiveCellKind kind) {
        return ITEMS.registerItem(id, properties -> new MassiveCellItem(
                properties.stacksTo(1), capacityBytes, idleDrain, kind, 128));
    }

    private static void accept(CreativeModeTab.Output output, DeferredItem<Item> item) {
        output.accept(item.get());
    }

    /**
     * Items left out here stay registered; this only controls what the tab lists.
     */
    private static void optional(CreativeModeTab.Output output, String modId, DeferredItem<Item>... items) {
        if (!ModList.get().isLoaded(modId)) return;
        for (DeferredItem<Item> item : items) accept(output, item);
    }
}
