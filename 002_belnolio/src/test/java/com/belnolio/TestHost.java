/*
 * Acts as the game and loader around the mod for the tests. Its static block runs once per JVM on
 * first use: it sets the client dist, constructs the mod on a fresh mod bus and posts the item and
 * creative-tab registration, common setup and tooltip-factory events, then installs a current
 * server. The add-on key type fields sit above that block, so both types are registered before the
 * mod is constructed. Tests then set the loaded add-ons with mods, create items and fluids on
 * demand, and open cells as a drive would, with saves counting the cell's save requests.
 */
package com.belnolio;

import addon.AddonKey;

import appeng.api.stacks.AEKeyType;
import appeng.api.storage.StorageCells;
import appeng.api.storage.cells.StorageCell;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.screens.inventory.tooltip.ClientTooltipComponent;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.material.Fluid;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModList;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.fml.loading.FMLLoader;
import net.neoforged.neoforge.client.event.RegisterClientTooltipComponentFactoriesEvent;
import net.neoforged.neoforge.registries.RegisterEvent;
import net.neoforged.neoforge.server.ServerLifecycleHooks;

/** The host's part, as NeoForge and AE2 do it: one game a JVM, the mod loaded on the client. */
final class TestHost {
    static final AEKeyType CHEMICAL = AddonKey.registerType(ResourceLocation.tryParse("appmek:chemical"), 8000);
    static final AEKeyType SOURCE = AddonKey.registerType(ResourceLocation.tryParse("arseng:source"), 8000);
    /** How often the drive that hosts the cells opened here was asked to save. */
    static int saves;

    static {
        FMLLoader.setDist(Dist.CLIENT);
        // Only the mod itself counts as loaded while it registers.
        mods();
        IEventBus modBus = BusBuilder.builder().build();
        // Constructing the mod lets it attach its listeners, which the posts below reach in order:
        // items before the tab, then common setup, whose queued work runs at once, then the
        // tooltip factories.
        new BelnoLio(modBus);
        modBus.post(new RegisterEvent(Registries.ITEM, BuiltInRegistries.ITEM));
        modBus.post(new RegisterEvent(Registries.CREATIVE_MODE_TAB, BuiltInRegistries.CREATIVE_MODE_TAB));
        modBus.post(new FMLCommonSetupEvent()).runEnqueuedWork();
        modBus.post(new RegisterClientTooltipComponentFactoriesEvent(ClientTooltipComponent.FACTORIES));
        // Every test runs with this server as the current one.
        ServerLifecycleHooks.setCurrentServer(new MinecraftServer());
    }

    private TestHost() {}

    /** Loads these add-ons beside the mod itself. */
    static void mods(String... addons) {
        // The mod id is always appended, so mods() with no arguments loads only the mod; List.of
        // throws on a null add-on name.
        var loaded = new ArrayList<>(List.of(addons));
        loaded.add(BelnoLio.MOD_ID);
        ModList.get().setLoaded(loaded);
    }

    static Item item(String id) {
        var location = ResourceLocation.tryParse(id);
        // An unknown id is registered as a plain item on first use, so tests can make as many
        // distinct keys as they need, and later calls with the same id return that same item.
        return BuiltInRegistries.ITEM.containsKey(location)
            ? BuiltInRegistries.ITEM.get(location)
            : BuiltInRegistries.ITEM.register(location, new Item(new Item.Properties()));
    }

    static Fluid fluid(String id) {
        var location = ResourceLocation.tryParse(id);
        return BuiltInRegistries.FLUID.containsKey(location)
            ? BuiltInRegistries.FLUID.get(location)
            : BuiltInRegistries.FLUID.register(location, new Fluid(item(id + "_bucket")));
    }

    /** Opens the cell in the stack as an ME drive does. */
    static StorageCell open(ItemStack stack) {
        // The lambda is the callback the cell calls to ask for a save; here it only counts the
        // requests.
        return StorageCells.getCellInventory(stack, () -> saves++);
    }

    static ItemStack stack(ItemLike cell) {
        return new ItemStack(cell);
    }

    /** A cell saved, in an earlier game, with one entry of the id named under idKey, such as a mod's removed item. */
    static ItemStack saved(ItemLike cell, String root, String idKey, String id, long count) {
        // Builds root → Entries → [{idKey: id, Count: count}] and stores it as the stack's custom
        // data.
        var row = new CompoundTag();
        row.putString(idKey, id);
        row.putLong("Count", count);
        var entries = new ListTag();
        entries.add(row);
        var data = new CompoundTag();
        data.put("Entries", entries);
        var custom = new CompoundTag();
        custom.put(root, data);
        var stack = stack(cell);
        stack.set(DataComponents.CUSTOM_DATA, CustomData.of(custom));
        return stack;
    }
}
