/*
 * Registers the mod's component items and a family of large storage cells with Forge, lists them
 * in one creative tab, and adds a cell handler to Applied Energistics' StorageCells registry.
 * Static field initializers run in declaration order, and each one pushes a lazy supplier into the
 * ITEMS deferred register. The constructor then attaches ITEMS and TABS to the mod event bus, so
 * Forge turns those suppliers into real items during registration. Common setup later queues the
 * handler registration. The tab's content callback reads the same RegistryObject fields: it always
 * lists the item and fluid sets, and lists four other sets only when a matching mod id is loaded.
 */
package com.belnolio;

import appeng.api.storage.StorageCells;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

@Mod(BelnoLio.MOD_ID)
public final class BelnoLio {
    /**
     * Namespace for both deferred registers, and the suffix of the tab's translation key
     * "itemGroup.belnolio".
     */
    public static final String MOD_ID = "belnolio";

    /**
     * Must be declared above every component(...) and cell(...) field. Static initializers run top
     * to bottom and those helpers call ITEMS.register, so a later declaration would leave ITEMS
     * null when they run.
     */
    public static final DeferredRegister<Item> ITEMS = DeferredRegister.create(ForgeRegistries.ITEMS, MOD_ID);
    public static final DeferredRegister<CreativeModeTab> TABS = DeferredRegister.create(Registries.f_279569_, MOD_ID);

    /**
     * Plain items with default properties and no behaviour beyond their registry id.
     */
    public static final RegistryObject<Item> COMPONENT_1G = component("cell_component_1g");
    public static final RegistryObject<Item> COMPONENT_4G = component("cell_component_4g");
    public static final RegistryObject<Item> COMPONENT_16G = component("cell_component_16g");
    public static final RegistryObject<Item> COMPONENT_64G = component("cell_component_64g");
    public static final RegistryObject<Item> COMPONENT_256G = component("cell_component_256g");
    public static final RegistryObject<Item> GIGA_ITEM_CELL_HOUSING = component("giga_item_cell_housing");
    public static final RegistryObject<Item> GIGA_FLUID_CELL_HOUSING = component("giga_fluid_cell_housing");

    /**
     * The shift grows by two per tier, so each tier holds four times the previous one. 1L << 30 is
     * 1,073,741,824 bytes for 1G, 1L << 32 is 4,294,967,296 for 4G, and 1L << 38 is
     * 274,877,906,944 for 256G. The long literal is required, because an int shift of 32 or more
     * would not produce these values. The third argument rises by 1.0 per tier, from 11.0 to 15.0.
     */
    public static final RegistryObject<Item> CELL_1G = cell("item_storage_cell_1g", 1L << 30, 11.0, MassiveCellKind.ITEM);
    public static final RegistryObject<Item> CELL_4G = cell("item_storage_cell_4g", 1L << 32, 12.0, MassiveCellKind.ITEM);
    public static final RegistryObject<Item> CELL_16G = cell("item_storage_cell_16g", 1L << 34, 13.0, MassiveCellKind.ITEM);
    public static final RegistryObject<Item> CELL_64G = cell("item_storage_cell_64g", 1L << 36, 14.0, MassiveCellKind.ITEM);
    public static final RegistryObject<Item> CELL_256G = cell("item_storage_cell_256g", 1L << 38, 15.0, MassiveCellKind.ITEM);
    /**
     * Fluid, chemical, source, experience and mana cells reuse the same byte and drain ladder as
     * item cells; only the MassiveCellKind differs.
     */
    public static final RegistryObject<Item> FLUID_CELL_1G = cell("fluid_storage_cell_1g", 1L << 30, 11.0, MassiveCellKind.FLUID);
    public static final RegistryObject<Item> FLUID_CELL_4G = cell("fluid_storage_cell_4g", 1L << 32, 12.0, MassiveCellKind.FLUID);
    public static final RegistryObject<Item> FLUID_CELL_16G = cell("fluid_storage_cell_16g", 1L << 34, 13.0, MassiveCellKind.FLUID);
    public static final RegistryObject<Item> FLUID_CELL_64G = cell("fluid_storage_cell_64g", 1L << 36, 14.0, MassiveCellKind.FLUID);
    public static final RegistryObject<Item> FLUID_CELL_256G = cell("fluid_storage_cell_256g", 1L << 38, 15.0, MassiveCellKind.FLUID);
    /**
     * Registered unconditionally like every other item. Only the creative tab listing below checks
     * whether the related mod is present.
     */
    public static final RegistryObject<Item> GIGA_CHEMICAL_CELL_HOUSING = component("giga_chemical_cell_housing");
    public static final RegistryObject<Item> CHEMICAL_CELL_1G = cell("chemical_storage_cell_1g", 1L << 30, 11.0, MassiveCellKind.CHEMICAL);
    public static final RegistryObject<Item> CHEMICAL_CELL_4G = cell("chemical_storage_cell_4g", 1L << 32, 12.0, MassiveCellKind.CHEMICAL);
    public static final RegistryObject<Item> CHEMICAL_CELL_16G = cell("chemical_storage_cell_16g", 1L << 34, 13.0, MassiveCellKind.CHEMICAL);
    public static final RegistryObject<Item> CHEMICAL_CELL_64G = cell("chemical_storage_cell_64g", 1L << 36, 14.0, MassiveCellKind.CHEMICAL);
    public static final RegistryObject<Item> CHEMICAL_CELL_256G = cell("chemical_storage_cell_256g", 1L << 38, 15.0, MassiveCellKind.CHEMICAL);
    public static final RegistryObject<Item> GIGA_SOURCE_CELL_HOUSING = component("giga_source_cell_housing");
    public static final RegistryObject<Item> SOURCE_CELL_1G = cell("source_storage_cell_1g", 1L << 30, 11.0, MassiveCellKind.SOURCE);
    public static final RegistryObject<Item> SOURCE_CELL_4G = cell("source_storage_cell_4g", 1L << 32, 12.0, MassiveCellKind.SOURCE);
    public static final RegistryObject<Item> SOURCE_CELL_16G = cell("source_storage_cell_16g", 1L << 34, 13.0, MassiveCellKind.SOURCE);
    public static final RegistryObject<Item> SOURCE_CELL_64G = cell("source_storage_cell_64g", 1L << 36, 14.0, MassiveCellKind.SOURCE);
    public static final RegistryObject<Item> SOURCE_CELL_256G = cell("source_storage_cell_256g", 1L << 38, 15.0, MassiveCellKind.SOURCE);
    public static final RegistryObject<Item> GIGA_EXPERIENCE_CELL_HOUSING = component("giga_experience_cell_housing");
    public static final RegistryObject<Item> EXPERIENCE_CELL_1G = cell("experience_storage_cell_1g", 1L << 30, 11.0, MassiveCellKind.EXPERIENCE);
    public static final RegistryObject<Item> EXPERIENCE_CELL_4G = cell("experience_storage_cell_4g", 1L << 32, 12.0, MassiveCellKind.EXPERIENCE);
    public static final RegistryObject<Item> EXPERIENCE_CELL_16G = cell("experience_storage_cell_16g", 1L << 34, 13.0, MassiveCellKind.EXPERIENCE);
    public static final RegistryObject<Item> EXPERIENCE_CELL_64G = cell("experience_storage_cell_64g", 1L << 36, 14.0, MassiveCellKind.EXPERIENCE);
    public static final RegistryObject<Item> EXPERIENCE_CELL_256G = cell("experience_storage_cell_256g", 1L << 38, 15.0, MassiveCellKind.EXPERIENCE);
    public static final RegistryObject<Item> GIGA_MANA_CELL_HOUSING = component("giga_mana_cell_housing");
    public static final RegistryObject<Item> MANA_CELL_1G = cell("mana_storage_cell_1g", 1L << 30, 11.0, MassiveCellKind.MANA);
    public static final RegistryObject<Item> MANA_CELL_4G = cell("mana_storage_cell_4g", 1L << 32, 12.0, MassiveCellKind.MANA);
    public static final RegistryObject<Item> MANA_CELL_16G = cell("mana_storage_cell_16g", 1L << 34, 13.0, MassiveCellKind.MANA);
    public static final RegistryObject<Item> MANA_CELL_64G = cell("mana_storage_cell_64g", 1L << 36, 14.0, MassiveCellKind.MANA);
    public static final RegistryObject<Item> MANA_CELL_256G = cell("mana_storage_cell_256g", 1L << 38, 15.0, MassiveCellKind.MANA);

    /**
     * The builder callbacks are lambdas evaluated later, so they can reference RegistryObject
     * fields whose items do not exist yet at class load. Calling get() on those fields only
     * succeeds once item registration has completed.
     */
    public static final RegistryObject<CreativeModeTab> MASSIVE_CELLS_TAB = TABS.register("massive_cells",
            () -> CreativeModeTab.builder()
                    .m_257941_(Component.m_237115_("itemGroup." + MOD_ID))
                    .m_257737_(() -> CELL_256G.get().m_7968_())
                    .m_257501_((parameters, output) -> {
                        // The order of accept calls is the order of entries in the tab:
                        // components, then housings, then item and fluid cells from smallest to
                        // largest.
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
                        // Each optional group adds its housing and five cells only if the named
                        // mod id is loaded. Without that mod the items stay registered but are
                        // absent from this tab.
                        optional(output, "appmek", GIGA_CHEMICAL_CELL_HOUSING, CHEMICAL_CELL_1G,
                                CHEMICAL_CELL_4G, CHEMICAL_CELL_16G, CHEMICAL_CELL_64G, CHEMICAL_CELL_256G);
                        optional(output, "arseng", GIGA_SOURCE_CELL_HOUSING, SOURCE_CELL_1G,
                                SOURCE_CELL_4G, SOURCE_CELL_16G, SOURCE_CELL_64G, SOURCE_CELL_256G);
                        optional(output, "appex", GIGA_EXPERIENCE_CELL_HOUSING, EXPERIENCE_CELL_1G,
                                EXPERIENCE_CELL_4G, EXPERIENCE_CELL_16G, EXPERIENCE_CELL_64G,
                                EXPERIENCE_CELL_256G);
                        optional(output, "appbot", GIGA_MANA_CELL_HOUSING, MANA_CELL_1G,
                                MANA_CELL_4G, MANA_CELL_16G, MANA_CELL_64G, MANA_CELL_256G);
                    })
                    .m_257652_());

    /**
     * Both registers are attached to the mod event bus while the mod is being constructed, before
     * Forge fires registration. Without this, none of the suppliers above would run and every
     * RegistryObject would stay unresolved.
     */
    public BelnoLio() {
        IEventBus bus = FMLJavaModLoadingContext.get().getModEventBus();
        ITEMS.register(bus);
        TABS.register(bus);
        bus.addListener(this::commonSetup);
    }

    private void commonSetup(FMLCommonSetupEvent event) {
        // enqueueWork runs the call on the main thread after the parallel setup phase, so adding
        // to StorageCells' shared handler list does not overlap with other mods' setup work.
        event.enqueueWork(() -> StorageCells.addCellHandler(MassiveCellHandler.INSTANCE));
    }

    /**
     * The supplier is lazy: a new Item is built when Forge fires item registration, not when this
     * method runs.
     */
    private static RegistryObject<Item> component(String id) {
        return ITEMS.register(id, () -> new Item(new Item.Properties()));
    }

    /**
     * Every cell gets the same fixed last argument 128 and properties adjusted with m_41487_(1);
     * bytes, drain and kind come from the caller.
     */
    private static RegistryObject<Item> cell(String id, long bytes, double drain, MassiveCellKind kind) {
        return ITEMS.register(id, () -> new MassiveCellItem(new Item.Properties().m_41487_(1), bytes, drain, kind, 128));
    }

    /**
     * Calls get(), so this must only run after items are registered, as it does inside the tab's
     * content callback.
     */
    private static void accept(CreativeModeTab.Output output, RegistryObject<Item> item) {
        output.m_246326_(item.get());
    }

    /**
     * Shared by the four mod-gated groups; the housing is passed first, so it is listed before its
     * cells.
     */
    private static void optional(CreativeModeTab.Output output, String mod,
            RegistryObject<Item>... items) {
        // When the mod is absent, the method returns before calling get() on any RegistryObject.
        // When it is loaded but no items were passed, the loop simply adds nothing.
        if (!ModList.get().isLoaded(mod)) {
            return;
        }
        for (RegistryObject<Item> item : items) {
            accept(output, item);
        }
    }
}
