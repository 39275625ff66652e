/*
 * A command-line demo that starts the mod much as TestHost does and prints what it reports. main
 * reads an optional --mods list, marks those add-ons and the mod as loaded, and registers the key
 * type of each known add-on. It then runs the mod's registration and setup events, prints the
 * creative tab, opens the named cell and applies each WHAT=AMOUNT as an insert or extract. Last it
 * reopens the stack and prints its contents, status, tooltip lines and tooltip image. key turns
 * each WHAT into an item, fluid or add-on key, registering unknown items and fluids as it goes.
 */
package com.belnolio.example;

import addon.AddonKey;

import appeng.api.config.Actionable;
import appeng.api.networking.security.IActionSource;
import appeng.api.stacks.AEFluidKey;
import appeng.api.stacks.AEItemKey;
import appeng.api.stacks.AEKey;
import appeng.api.stacks.AEKeyType;
import appeng.api.stacks.KeyCounter;
import appeng.api.storage.StorageCells;
import appeng.api.storage.cells.StorageCell;

import com.belnolio.BelnoLio;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.tooltip.ClientTooltipComponent;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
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

/**
 * The example host: does what NeoForge, AE2 and a player do, and prints what the mod answers.
 * Usage: [--mods appmek,arseng,appex] CELL_ID [WHAT=AMOUNT ...], where WHAT is an item id, fluid:ID, or
 * an add-on key TYPE/ID such as appmek:chemical/mekanism:hydrogen; a negative amount extracts.
 */
public final class ExampleHost {
    /** The key type each add-on brings, at 8000 units a byte. */
    private static final Map<String, String> ADDON_KEY_TYPES =
            Map.of("appmek", "appmek:chemical", "arseng", "arseng:source", "appex", "appex:experience");

    private ExampleHost() {}

    public static void main(String[] args) {
        List<String> input = new ArrayList<>(Arrays.asList(args));
        List<String> mods = new ArrayList<>(List.of(BelnoLio.MOD_ID));
        // --mods counts only as the very first argument and only with a value after it; otherwise
        // it is read as the cell id.
        if (input.size() >= 2 && input.get(0).equals("--mods")) {
            mods.addAll(List.of(input.get(1).split(",")));
            input = input.subList(2, input.size());
        }
        // Without a cell id there is nothing to open, so only the usage line is printed.
        if (input.isEmpty()) {
            System.out.println("usage: [--mods appmek,arseng,appex] CELL_ID [WHAT=AMOUNT ...]");
            return;
        }
        ModList.get().setLoaded(mods);
        // Key types are registered only for add-ons named in --mods; other names are still marked
        // loaded but bring no key type.
        mods.stream().filter(ADDON_KEY_TYPES::containsKey)
                .forEach(mod -> AddonKey.registerType(ResourceLocation.tryParse(ADDON_KEY_TYPES.get(mod)), 8000));
        FMLLoader.setDist(Dist.CLIENT);
        ServerLifecycleHooks.setCurrentServer(new MinecraftServer());

        IEventBus modBus = BusBuilder.builder().build();
        new BelnoLio(modBus);
        modBus.post(new RegisterEvent(Registries.ITEM, BuiltInRegistries.ITEM));
        modBus.post(new RegisterEvent(Registries.CREATIVE_MODE_TAB, BuiltInRegistries.CREATIVE_MODE_TAB));
        modBus.post(new FMLCommonSetupEvent()).runEnqueuedWork();
        modBus.post(new RegisterClientTooltipComponentFactoriesEvent(ClientTooltipComponent.FACTORIES));

        var tab = BelnoLio.MASSIVE_CELLS_TAB.get();
        System.out.println("Creative tab: " + tab.getDisplayName().getString());
        for (ItemStack item : tab.getDisplayItems()) {
            System.out.println("  " + BuiltInRegistries.ITEM.getKey(item.getItem()) + "  " + item.getHoverName().getString());
        }

        // A bare name gets the mod's namespace, so foo becomes belnolio:foo; tryParse gives null
        // for an invalid id, and the next check reports that.
        var cellId = ResourceLocation.tryParse(input.get(0).contains(":") ? input.get(0) : BelnoLio.MOD_ID + ":" + input.get(0));
        if (cellId == null || !BuiltInRegistries.ITEM.containsKey(cellId)) {
            System.out.println("No item is registered as " + input.get(0));
            return;
        }
        var stack = new ItemStack(BuiltInRegistries.ITEM.get(cellId));
        // The save callback does nothing, because every change already lives in the stack, which
        // is reopened below.
        StorageCell cell = StorageCells.getCellInventory(stack, () -> {});
        // null means the lookup knows no cell for the item, which includes add-on cells whose
        // add-on was not named in --mods.
        if (cell == null) {
            System.out.println(cellId + " is not a storage cell, or its add-on is not loaded");
            return;
        }
        System.out.println("Cell " + cellId + ":");
        for (String pair : input.subList(1, input.size())) {
            // The amount is taken after the last '=': in minecraft:diamond=64, eq is 17. Without
            // an '=', eq is -1 and the pair is rejected below even if the whole of it parses as a
            // number.
            int eq = pair.lastIndexOf('=');
            AEKey what = eq < 0 ? null : key(pair.substring(0, eq));
            long amount;
            try {
                amount = Long.parseLong(pair.substring(eq + 1));
            } catch (NumberFormatException e) {
                what = null;
                amount = 0;
            }
            if (what == null) {
                System.out.println("  " + pair + ": not WHAT=AMOUNT with a known item, fluid or add-on key");
                continue;
            }
            // A negative amount extracts its size, so diamond=-10 asks for 10 to be taken out.
            long taken = amount < 0
                    ? cell.extract(what, -amount, Actionable.MODULATE, IActionSource.empty())
                    : cell.insert(what, amount, Actionable.MODULATE, IActionSource.empty());
            System.out.println("  " + (amount < 0 ? "extract " : "insert ") + Math.abs(amount) + " " + what
                    + ": took " + taken + ", status " + cell.getStatus());
        }

        // Reopening from the stack, rather than reusing cell, shows what was actually written into
        // it.
        var reopened = StorageCells.getCellInventory(stack, () -> {});
        var stored = new KeyCounter();
        reopened.getAvailableStacks(stored);
        System.out.println("Opened again from the same stack:");
        stored.forEach(entry -> System.out.println("  " + entry.getKey() + " x " + entry.getValue()));
        System.out.println("  status " + reopened.getStatus() + ", idle drain " + reopened.getIdleDrain()
                + ", description " + reopened.getDescription().getString());

        // The hover name comes first, followed by the lines the item adds.
        List<Component> lines = new ArrayList<>(List.of(stack.getHoverName()));
        stack.getItem().appendHoverText(stack, Item.TooltipContext.EMPTY, lines, TooltipFlag.NORMAL);
        System.out.println("Tooltip:");
        lines.forEach(line -> System.out.println("  " + line.getString()));

        var image = stack.getItem().getTooltipImage(stack);
        // An item gives no image, for example, when the cell is empty.
        if (image.isEmpty()) {
            System.out.println("Tooltip image: none");
            return;
        }
        var component = ClientTooltipComponent.create(image.get());
        var font = new Font();
        var graphics = new GuiGraphics();
        component.renderImage(font, 0, 0, graphics);
        System.out.println("Tooltip image, " + component.getWidth(font) + " x " + component.getHeight() + ":");
        graphics.drawn().forEach(line -> System.out.println("  " + line));
    }

    /** The key a player names: an item id, fluid:ID, or an add-on's TYPE/ID; vanilla ids are registered as named. */
    private static AEKey key(String what) {
        // A slash marks an add-on key: the part before it names a key type and the rest the key's
        // id, as in appmek:chemical/mekanism:hydrogen. The pair is rejected when either part does
        // not resolve.
        int slash = what.indexOf('/');
        if (slash >= 0) {
            AEKeyType type = AEKeyType.fromId(ResourceLocation.tryParse(what.substring(0, slash)));
            var id = ResourceLocation.tryParse(what.substring(slash + 1));
            return type == null || id == null ? null : new AddonKey(type, id);
        }
        if (what.startsWith("fluid:")) {
            var id = ResourceLocation.tryParse(what.substring("fluid:".length()));
            // minecraft:empty is refused here because AEFluidKey.of throws for the empty fluid.
            if (id == null || id.equals(ResourceLocation.withDefaultNamespace("empty"))) {
                return null;
            }
            // An unknown fluid is registered on the spot with a bucket item, so fluid:test:goo
            // also creates the item test:goo_bucket.
            if (!BuiltInRegistries.FLUID.containsKey(id)) {
                var bucket = ResourceLocation.fromNamespaceAndPath(id.getNamespace(), id.getPath() + "_bucket");
                BuiltInRegistries.FLUID.register(id, new Fluid(item(bucket)));
            }
            return AEFluidKey.of(BuiltInRegistries.FLUID.get(id));
        }
        var id = ResourceLocation.tryParse(what);
        // Anything else is an item id, registered as a plain item if it is new; an id without a
        // namespace falls into minecraft's.
        return id == null ? null : AEItemKey.of(item(id));
    }

    /**
     * Looks up the item or registers a plain one under the id, so later calls with the same id
     * return that same item.
     */
    private static Item item(ResourceLocation id) {
        return BuiltInRegistries.ITEM.containsKey(id)
                ? BuiltInRegistries.ITEM.get(id)
                : BuiltInRegistries.ITEM.register(id, new Item(new Item.Properties()));
    }
}
