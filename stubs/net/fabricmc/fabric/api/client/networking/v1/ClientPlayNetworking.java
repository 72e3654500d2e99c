// Stand-in for Fabric API's ClientPlayNetworking (stubs/): sends payloads to the server with the
// registered codec, and hands payloads from the server to the receiver of their type on the client thread.
package net.fabricmc.fabric.api.client.networking.v1;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.minecraft.client.Minecraft;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

public final class ClientPlayNetworking {
    private static final Map<Identifier, PlayPayloadHandler<?>> RECEIVERS = new ConcurrentHashMap<>();

    public static <T extends CustomPacketPayload> boolean registerGlobalReceiver(CustomPacketPayload.Type<T> type, PlayPayloadHandler<T> handler) {
        return RECEIVERS.putIfAbsent(type.id(), handler) == null;
    }

    public static void send(CustomPacketPayload payload) {
        Minecraft.getInstance().getConnection().getConnection()
                .send(payload.type().id().toString(), PayloadTypeRegistry.serverboundPlay().encode(payload));
    }

    /** Called by the client stand-in for each payload the server sends. */
    @SuppressWarnings("unchecked")
    public static void receive(Identifier id, byte[] bytes) {
        CustomPacketPayload payload = PayloadTypeRegistry.clientboundPlay().decode(id, bytes);
        var handler = (PlayPayloadHandler<CustomPacketPayload>) RECEIVERS.get(id);
        Minecraft client = Minecraft.getInstance();
        if (handler != null) client.execute(() -> handler.receive(payload, new Context(client)));
    }

    @FunctionalInterface
    public interface PlayPayloadHandler<T extends CustomPacketPayload> {
        void receive(T payload, Context context);
    }

    public record Context(Minecraft client) {
    }
}
