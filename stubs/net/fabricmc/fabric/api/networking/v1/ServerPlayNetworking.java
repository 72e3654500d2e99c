// Stand-in for Fabric API's ServerPlayNetworking (stubs/): sends payloads to a player with the
// registered codec, and hands payloads from players to the receiver of their type on the server thread.
package net.fabricmc.fabric.api.networking.v1;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

public final class ServerPlayNetworking {
    private static final Map<Identifier, PlayPayloadHandler<?>> RECEIVERS = new ConcurrentHashMap<>();

    public static <T extends CustomPacketPayload> boolean registerGlobalReceiver(CustomPacketPayload.Type<T> type, PlayPayloadHandler<T> handler) {
        return RECEIVERS.putIfAbsent(type.id(), handler) == null;
    }

    public static void send(ServerPlayer player, CustomPacketPayload payload) {
        player.connection.send(payload.type().id().toString(), PayloadTypeRegistry.clientboundPlay().encode(payload));
    }

    /** Called by the server stand-in for each payload a player sends. */
    @SuppressWarnings("unchecked")
    public static void receive(ServerPlayer player, Identifier id, byte[] bytes) {
        CustomPacketPayload payload = PayloadTypeRegistry.serverboundPlay().decode(id, bytes);
        var handler = (PlayPayloadHandler<CustomPacketPayload>) RECEIVERS.get(id);
        if (handler != null) player.server.execute(() -> handler.receive(payload, new Context(player)));
    }

    @FunctionalInterface
    public interface PlayPayloadHandler<T extends CustomPacketPayload> {
        void receive(T payload, Context context);
    }

    public record Context(ServerPlayer player) {
        public MinecraftServer server() {
            return player.server;
        }
    }
}
