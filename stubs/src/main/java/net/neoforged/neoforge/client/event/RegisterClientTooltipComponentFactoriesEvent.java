// Stand-in for NeoForge 21.1's RegisterClientTooltipComponentFactoriesEvent: mods register the client renderer of their tooltip data.
package net.neoforged.neoforge.client.event;

import java.util.Map;
import java.util.function.Function;

import net.minecraft.client.gui.screens.inventory.tooltip.ClientTooltipComponent;
import net.minecraft.world.inventory.tooltip.TooltipComponent;
import net.neoforged.bus.api.Event;

public final class RegisterClientTooltipComponentFactoriesEvent extends Event {
    private final Map<Class<?>, Function<TooltipComponent, ClientTooltipComponent>> factories;

    public RegisterClientTooltipComponentFactoriesEvent(Map<Class<?>, Function<TooltipComponent, ClientTooltipComponent>> factories) {
        this.factories = factories;
    }

    public <T extends TooltipComponent> void register(Class<T> type, Function<? super T, ? extends ClientTooltipComponent> factory) {
        if (factories.putIfAbsent(type, data -> factory.apply(type.cast(data))) != null) {
            throw new IllegalStateException("Duplicate tooltip component factory for " + type.getName());
        }
    }
}
