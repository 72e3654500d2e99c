// Stand-in for Minecraft's MessageSignature (stubs/): the bytes that sign a chat message.
package net.minecraft.network.chat;

public record MessageSignature(byte[] bytes) {
}
