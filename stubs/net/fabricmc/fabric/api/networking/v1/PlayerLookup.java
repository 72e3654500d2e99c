// Stand-in for Fabric API's PlayerLookup (stubs/).
package net.fabricmc.fabric.api.networking.v1;

import java.util.Collection;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

public final class PlayerLookup {
    public static Collection<ServerPlayer> all(MinecraftServer server) {
        return server.getPlayers();
    }
}
