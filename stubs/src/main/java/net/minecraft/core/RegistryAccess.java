// Stand-in for Minecraft 1.21.1's RegistryAccess: the running server's registries, handed to key (de)serialisation.
package net.minecraft.core;

public interface RegistryAccess {
}
