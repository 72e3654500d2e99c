/*
 * Exposes the retraction methods mixed into the chat component, reached by casting it to this
 * interface.
 */
package net.evberio.client.interfaces;

import net.minecraft.network.chat.MessageSignature;

public interface ChatComponentMixinExtension {
    
    void chatTweaker$retractMessageAtIndex(int index);
    void chatTweaker$retractMessageBySig(int contentIndex, MessageSignature signature, String msgContent, String senderName);
}
