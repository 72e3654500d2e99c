// Stand-in for Minecraft's RegistryFriendlyByteBuf (stubs/): the byte buffer payloads are written to.
package net.minecraft.network;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.WrappedByteBuf;

public class RegistryFriendlyByteBuf extends WrappedByteBuf {
    public RegistryFriendlyByteBuf(ByteBuf source) {
        super(source);
    }
}
