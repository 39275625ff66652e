/*
 * Defines a storage-cell item with a fixed byte capacity, idle power drain, content kind and type
 * limit, which defaults to 128 when not given. accepts lets a key in only when the kind's required
 * mod is loaded and the key matches the kind. The hover text gets usage from
 * MassiveCellData.readUsage and prints bytes used out of capacity and types used out of the limit.
 * The tooltip image is built only on the client.
 */
package com.belnolio;

import appeng.api.stacks.AEFluidKey;
import appeng.api.stacks.AEItemKey;
import appeng.api.stacks.AEKey;

import com.belnolio.client.MassiveCellClient;

import java.util.List;
import java.util.Optional;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.inventory.tooltip.TooltipComponent;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.fml.ModList;

public final class MassiveCellItem extends Item {
    private final long capacityBytes;
    private final double idleDrain;
    private final MassiveCellKind kind;
    private final int totalTypes;

    public MassiveCellItem(Properties properties, long capacityBytes, double idleDrain, MassiveCellKind kind) {
        this(properties, capacityBytes, idleDrain, kind, 128);
    }

    public MassiveCellItem(Properties properties, long capacityBytes, double idleDrain, MassiveCellKind kind, int totalTypes) {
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

    public boolean isEnabled() {
        // Kinds without a required mod are always enabled, while the others depend on that mod
        // being loaded when the call is made.
        return kind.requiredMod() == null || ModList.get().isLoaded(kind.requiredMod());
    }

    public boolean accepts(AEKey what) {
        if (!isEnabled()) {
            return false;
        }
        if (kind == MassiveCellKind.ITEM) {
            return what instanceof AEItemKey;
        }
        if (kind == MassiveCellKind.FLUID) {
            return what instanceof AEFluidKey;
        }
        // Generic channels are matched by the key type's id path containing the kind name
        String channel = what.getType().getId().m_135815_().toLowerCase(java.util.Locale.ROOT);
        // Example: a MANA cell takes any key whose type id path contains mana, in any letter case.
        return channel.contains(kind.name().toLowerCase(java.util.Locale.ROOT));
    }

    @Override
    public void m_7373_(ItemStack stack, Level level, List<Component> tooltip, TooltipFlag flag) {
        super.m_7373_(stack, level, tooltip, flag);
        // Usage is read from the stack tag each time the tooltip is built.
        var usage = MassiveCellData.readUsage(stack, kind);
        // Each line joins a green count with a gray translated suffix that takes the capacity or
        // the type limit as its argument.
        tooltip.add(Component.m_237113_(MassiveCellData.formatNumber(usage.usedBytes())).m_130940_(ChatFormatting.GREEN)
                .m_7220_(Component.m_237110_("tooltip.belnolio.ae2_bytes_suffix", MassiveCellData.formatNumber(capacityBytes)).m_130940_(ChatFormatting.GRAY)));
        tooltip.add(Component.m_237113_(Integer.toString(usage.typesUsed())).m_130940_(ChatFormatting.GREEN)
                .m_7220_(Component.m_237110_("tooltip.belnolio.ae2_types_suffix", totalTypes).m_130940_(ChatFormatting.GRAY)));
    }

    @Override
    public Optional<TooltipComponent> m_142422_(ItemStack stack) {
        // The client factory is reached through DistExecutor so that the client class loads only
        // on the client, and elsewhere the call yields null and the Optional is empty.
        return Optional.ofNullable(DistExecutor.<TooltipComponent>safeCallWhenOn(Dist.CLIENT, () -> () -> MassiveCellClient.createTooltip(stack, kind)));
    }
}
