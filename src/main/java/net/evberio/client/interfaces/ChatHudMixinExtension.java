/*
 * Declares the two retraction entry points the chat HUD mixin adds: one retracts a line chosen
 * locally, the other applies a retraction received from elsewhere.
 */
package net.evberio.client.interfaces;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.network.chat.MessageSignature;

@Environment(EnvType.CLIENT)
public interface ChatHudMixinExtension {
    /**
     * チャット履歴内の一致するメッセージを、撤回済みの表示に置き換えます。
     * @param sender 送信者名
     * @param content 表示されているテキスト
     */
    void chatTweaker$retractMessageBySig(int contentIndex, MessageSignature sig, String content, String sender);
    void chatTweaker$retractMessageAtIndex(int index);
}
