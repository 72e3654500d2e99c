/*
 * A custom network payload that asks for a chat message to be retracted. It carries the line's
 * index, the message signature if there is one, the message text and the sender name if there is
 * one. The record is written to and read from a RegistryFriendlyByteBuf by CODEC and is identified
 * by TYPE.
 */
package net.evberio.custom;

import java.util.Optional;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.MessageSignature;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** 撤回消息 payload。 */
public record RetractMessagePayload(
        int contentIndex,
        @Nullable MessageSignature signature,
        String msgContent,
        @Nullable String senderName
) implements CustomPacketPayload {

    /**
     * The chattweaker:retract_message identifier that both sides must share for the payload to be
     * matched.
     */
    public static final Identifier ID = Identifier.fromNamespaceAndPath("chattweaker", "retract_message");
    public static final Type<@NotNull RetractMessagePayload> TYPE = new Type<>(ID);
    /**
     * Fields go onto the buffer in the order listed: a var-int index, an optional byte array, a
     * UTF-8 string and an optional UTF-8 string. A null signature or sender is written as an empty
     * optional. On decoding, signature bytes are wrapped in a new MessageSignature and an absent
     * value becomes null again.
     */
    public static final StreamCodec<@NotNull RegistryFriendlyByteBuf, @NotNull RetractMessagePayload> CODEC = StreamCodec.composite(
            ByteBufCodecs.VAR_INT, RetractMessagePayload::contentIndex,
            ByteBufCodecs.optional(ByteBufCodecs.BYTE_ARRAY), p -> p.signature == null ? Optional.empty() : Optional.of(p.signature.bytes()),
            ByteBufCodecs.STRING_UTF8, RetractMessagePayload::msgContent,
            ByteBufCodecs.optional(ByteBufCodecs.STRING_UTF8), p -> Optional.ofNullable(p.senderName),
            (contentIndex, sigBytes, msgContent, senderName) -> new RetractMessagePayload(
                    contentIndex,
                    sigBytes.map(MessageSignature::new).orElse(null),
                    msgContent,
                    senderName.orElse(null)
            )
    );

    @Override
    public @NotNull Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    /**
     * Returns null when the message had no signature.
     */
    public @Nullable MessageSignature signature() {
        return signature;
    }

    /**
     * Returns null when no sender name was given.
     */
    public @Nullable String senderName() {
        return senderName;
    }
}
