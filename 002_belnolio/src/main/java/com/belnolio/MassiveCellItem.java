/*
 * Defines a storage cell item that holds a fixed byte capacity, an idle power drain, a storage
 * kind and a type limit, and decides which keys it may store. Whether the cell works depends on
 * its kind's required mod being loaded, and key acceptance is checked against that first. Tooltips
 * read the stack's current usage through MassiveCellData and show it against the capacity and type
 * limit. The graphical tooltip is built only on the client.
 */
package com.belnolio;

import appeng.api.stacks.AEFluidKey;
import appeng.api.stacks.AEItemKey;
import appeng.api.stacks.AEKey;

import com.belnolio.client.MassiveCellClient;

import java.util.List;
import java.util.Locale;
import java.util.Optional;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.inventory.tooltip.TooltipComponent;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.ModList;
import net.neoforged.fml.loading.FMLLoader;

public final class MassiveCellItem extends Item {
    private final long capacityBytes;
    private final double idleDrain;
    private final MassiveCellKind kind;
    private final int totalTypes;

    /**
     * Uses a default type limit of 128 when none is given.
     */
    public MassiveCellItem(Properties properties, long capacityBytes, double idleDrain, MassiveCellKind kind) {
        this(properties, capacityBytes, idleDrain, kind, 128);
    }

    public MassiveCellItem(
        Properties properties,
        long capacityBytes,
        double idleDrain,
        MassiveCellKind kind,
        int totalTypes
    ) {
        super(properties);
        this.capacityBytes = capacityBytes;
        this.idleDrain = idleDrain;
        this.kind = kind;
        this.totalTypes = totalTypes;
    }

    public long capacityBytes() {
        return capacityBytes;
    }

    public double idleDrain() {
        return idleDrain;
    }

    public MassiveCellKind kind() {
        return kind;
    }

    public int totalTypes() {
        return totalTypes;
    }

    /**
     * Kinds with no required mod are always enabled; the others only when that mod is loaded,
     * looked up on each call.
     */
    public boolean isEnabled() {
        return kind.requiredMod() == null || ModList.get().isLoaded(kind.requiredMod());
    }

    /**
     * A disabled cell refuses every key, whatever its kind.
     */
    public boolean accepts(AEKey what) {
        if (!isEnabled()) {
            return false;
        }
        // ITEM and FLUID cells accept keys only by their key class.
        if (kind == MassiveCellKind.ITEM) {
            return what instanceof AEItemKey;
        }
        if (kind == MassiveCellKind.FLUID) {
            return what instanceof AEFluidKey;
        }
        // Other kinds match by substring: the lowercased path of the key type's id must contain
        // the lowercased enum name, so a CHEMICAL cell accepts any key type whose id path contains
        // "chemical".
        String channel = what.getType().getId().getPath().toLowerCase(Locale.ROOT);
        return channel.contains(kind.name().toLowerCase(Locale.ROOT));
    }

    @Override
    public void appendHoverText(
        ItemStack stack,
        TooltipContext context,
        List<Component> tooltip,
        TooltipFlag flag
    ) {
        super.appendHoverText(stack, context, tooltip, flag);
        // Usage is read from the stack's own data for this kind, so the tooltip reflects what is
        // stored on that stack.
        var usage = MassiveCellData.readUsage(stack, kind);
        // Used bytes appear in green, followed by a gray translated suffix that takes the
        // formatted capacity.
        tooltip.add(Component.literal(MassiveCellData.formatNumber(usage.usedBytes()))
            .withStyle(ChatFormatting.GREEN)
            .append(Component.translatable(
                "tooltip.belnolio.ae2_bytes_suffix",
                MassiveCellData.formatNumber(capacityBytes)
            ).withStyle(ChatFormatting.GRAY)));
        // Types used are shown the same way, with the type limit passed to the suffix.
        tooltip.add(Component.literal(Integer.toString(usage.typesUsed()))
            .withStyle(ChatFormatting.GREEN)
            .append(Component.translatable(
                "tooltip.belnolio.ae2_types_suffix",
                totalTypes
            ).withStyle(ChatFormatting.GRAY)));
    }

    @Override
    public Optional<TooltipComponent> getTooltipImage(ItemStack stack) {
        // The client tooltip code is called only on the client distribution; elsewhere, or when it
        // returns null, the result is empty.
        return FMLLoader.getDist() == Dist.CLIENT
            ? Optional.ofNullable(MassiveCellClient.createTooltip(stack, kind))
            : Optional.empty();
    }
}
