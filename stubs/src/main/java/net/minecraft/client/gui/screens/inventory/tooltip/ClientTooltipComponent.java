// Stand-in for Minecraft 1.21.1's ClientTooltipComponent: a tooltip image as the client draws it.
package net.minecraft.client.gui.screens.inventory.tooltip;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.world.inventory.tooltip.TooltipComponent;

public interface ClientTooltipComponent {
    /** Host side: the factories registered in RegisterClientTooltipComponentFactoriesEvent, by data class. */
    Map<Class<?>, Function<TooltipComponent, ClientTooltipComponent>> FACTORIES = new ConcurrentHashMap<>();

    static ClientTooltipComponent create(TooltipComponent data) {
        Function<TooltipComponent, ClientTooltipComponent> factory = FACTORIES.get(data.getClass());
        if (factory == null) {
            throw new IllegalArgumentException("Unknown TooltipComponent " + data.getClass().getName());
        }
        return factory.apply(data);
    }

    int getHeight();

    int getWidth(Font font);

    default void renderImage(Font font, int x, int y, GuiGraphics graphics) {
    }
}
