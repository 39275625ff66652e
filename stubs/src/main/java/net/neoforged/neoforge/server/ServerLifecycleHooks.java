// Stand-in for NeoForge 21.1's ServerLifecycleHooks: the running server, or null.
package net.neoforged.neoforge.server;

import net.minecraft.server.MinecraftServer;

import org.jetbrains.annotations.Nullable;

public final class ServerLifecycleHooks {
    private static @Nullable MinecraftServer currentServer;

    private ServerLifecycleHooks() {}

    public static @Nullable MinecraftServer getCurrentServer() {
        return currentServer;
    }

    /** Host side: a server starts (or, with null, stops). */
    public static void setCurrentServer(@Nullable MinecraftServer server) {
        currentServer = server;
    }
}
