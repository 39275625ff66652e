// Stand-in for Minecraft 1.21.1's MinecraftServer: only the registries it hands out while it runs.
package net.minecraft.server;

import net.minecraft.core.RegistryAccess;

public class MinecraftServer {
    private final RegistryAccess registryAccess = new RegistryAccess() {};

    public RegistryAccess registryAccess() {
        return registryAccess;
    }
}
