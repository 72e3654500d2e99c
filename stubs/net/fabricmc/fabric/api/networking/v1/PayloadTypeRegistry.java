// Stand-in for Fabric API's PayloadTypeRegistry (stubs/): one codec per payload type and direction,
// with which the networking stand-ins write payloads to bytes and read them back.
package net.fabricmc.fabric.api.networking.v1;

import io.netty.buffer.ByteBufUtil;
import io.netty.buffer.Unpooled;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

public final class PayloadTypeRegistry {
    private static final PayloadTypeRegistry CLIENTBOUND = new PayloadTypeRegistry(), SERVERBOUND = new PayloadTypeRegistry();
    private final Map<Identifier, StreamCodec<? super RegistryFriendlyByteBuf, ? extends CustomPacketPayload>> codecs = new ConcurrentHashMap<>();

    public static PayloadTypeRegistry clientboundPlay() {
        return CLIENTBOUND;
    }

    public static PayloadTypeRegistry serverboundPlay() {
        return SERVERBOUND;
    }

    public <T extends CustomPacketPayload> void register(CustomPacketPayload.Type<T> type, StreamCodec<? super RegistryFriendlyByteBuf, T> codec) {
        // Silently replaces an earlier codec for the same id, while Fabric API's registry throws
        // on a second registration of a type.
        codecs.put(type.id(), codec);
    }

    public byte[] encode(CustomPacketPayload payload) {
        RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf(Unpooled.buffer());
        codec(payload.type().id()).encode(buf, payload);
        return ByteBufUtil.getBytes(buf);
    }

    public CustomPacketPayload decode(Identifier id, byte[] bytes) {
        return codec(id).decode(new RegistryFriendlyByteBuf(Unpooled.wrappedBuffer(bytes)));
    }

    @SuppressWarnings("unchecked")
    private StreamCodec<RegistryFriendlyByteBuf, CustomPacketPayload> codec(Identifier id) {
        var codec = codecs.get(id);
        if (codec == null) throw new IllegalArgumentException("Payload type " + id + " is not registered in this direction");
        return (StreamCodec<RegistryFriendlyByteBuf, CustomPacketPayload>) codec;
    }
}
