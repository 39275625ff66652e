// Stand-in for Minecraft 1.21.1's TooltipComponent: the data of a tooltip image.
package net.minecraft.world.inventory.tooltip;

public interface TooltipComponent {
}
