/*
 * Gives mixin code direct access to ChatComponent's private state. It can call isChatFocused and
 * read the wrapped line list and the scroll offset.
 */
package net.evberio.client.mixin.mixinterface;

import java.util.List;

import net.minecraft.client.gui.components.ChatComponent;
import net.minecraft.client.multiplayer.chat.GuiMessage;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;
import org.spongepowered.asm.mixin.gen.Invoker;

/** 访问 {@link ChatComponent} 的 mixin 接口，用于读取聚焦状态、滚动位置与 {@code trimmedMessages}。 */
@Mixin(ChatComponent.class)
public interface ChatComponentAccessor {
    /** 调用 {@code ChatComponent#isChatFocused()}。 */
    @Invoker("isChatFocused")
    boolean invokeIsChatFocused();

    /** 读取折行后的消息行列表 {@code trimmedMessages}。 */
    @Accessor("trimmedMessages")
    List<GuiMessage.Line> getTrimmedMessages();

    /**
     * Reads chatScrollbarPos, the scroll offset that the click handler adds to a row's page index
     * to reach an index in trimmedMessages.
     */
    @Accessor("chatScrollbarPos")
    int getScrollbarPos();
}
