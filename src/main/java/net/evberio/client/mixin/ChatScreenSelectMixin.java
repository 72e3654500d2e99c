/*
 * Lets a left click on the open chat screen select one wrapped chat line, by turning the click
 * position into an index into the chat component's trimmedMessages list. The click handler reads
 * the player's chat scale, width and line spacing options, the GUI-scaled window height and the
 * chat component's scroll position through ChatComponentAccessor. It then finds which visible row
 * lies under the cursor. A hit is written to the static fields of ChatSelectionManager and ends
 * the screen's own click handling, while a miss leaves the click to the screen.
 */
package net.evberio.client.mixin;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.ChatComponent;
import net.minecraft.client.gui.screens.ChatScreen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.util.Mth;
import net.evberio.client.ChatSelectionManager;
import net.evberio.client.mixin.mixinterface.ChatComponentAccessor;

import org.lwjgl.glfw.GLFW;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * 在打开聊天栏时允许点击选中消息。
 */
@Mixin(ChatScreen.class)
public class ChatScreenSelectMixin {

    @Inject(method = "extractRenderState", at = @At("HEAD"))
    private void render(GuiGraphicsExtractor context, int mouseX, int mouseY, float deltaTime, CallbackInfo ci) {
    }

    /**
     * 聊天输入栏打开时左键点击消息来选中该行。
     *
     * <p><b>坐标换算</b>：</p>
     * <ul>
     *   <li>窗口高度取 {@link Minecraft#getWindow()} 的 GUI 缩放高度。</li>
     *   <li>{@code chatScrollbarPos}、{@code trimmedMessages}：{@code ChatComponent} 字段，经 {@link ChatComponentAccessor} 读取。</li>
     *   <li>行高：{@code (int)(9.0 * (spacing + 1.0))}。</li>
     *   <li>{@code chatBottom = floor((guiHeight - 40) / scale)}；{@code localX = clickX / scale - 4}，{@code localY = clickY / scale}。</li>
     *   <li>从下边界 {@code chatBottom} 向上逐行计数，第 {@code j} 行对应 {@code trimmedMessages[scrollPos + j]}。</li>
     * </ul>
     */
    @Inject(method = "mouseClicked", at = @At("HEAD"), cancellable = true)
    private void onMouseClicked(MouseButtonEvent click, boolean doubled, CallbackInfoReturnable<Boolean> cir) {
        // Any other button, and any left click that misses a message line below, returns without a
        // return value, so the screen's normal click handling still runs.
        if (click.button() != GLFW.GLFW_MOUSE_BUTTON_LEFT) return; // 只处理左键

        Minecraft client = Minecraft.getInstance();
        if (client.player == null) return;

        ChatComponent hud = client.gui.hud.getChat();
        ChatComponentAccessor acc = (ChatComponentAccessor) hud;
        List<?> trimmedMessages = acc.getTrimmedMessages();
        if (trimmedMessages.isEmpty()) return;

        double scale = client.options.chatScale().get();
        int maxWidth = ChatComponent.getWidth(client.options.chatWidth().get());
        double lineSpacing = client.options.chatLineSpacing().get();
        // The cast truncates, so spacing 0 gives 9 and spacing 0.5 gives (int)13.5 = 13.
        int lineHeight = (int)(9.0 * (lineSpacing + 1.0));
        // 下边界 chatBottom = Mth.floor((window.getGuiScaledHeight() - 40) / chatScale)
        int screenHeight = getMinecraftScreenHeight();
        // With a GUI height of 240 and chat scale 1 this gives floor(200 / 1) = 200.
        int chatBottom = Mth.floor((screenHeight - 40) / scale);

        // 换算到聊天区的局部坐标
        double localX = (click.x() / scale) - 4;
        double localY = (click.y() / scale);

        int scrollPos = acc.getScrollbarPos();
        // Rows from scrollPos to the end of the list may be fewer than a full page; if scrollPos
        // is at or past the list size this drops to zero or below and the click is ignored.
        int linesPerPage = Math.min(trimmedMessages.size() - scrollPos, hud.getLinesPerPage());
        if (linesPerPage <= 0) return;

        // X 是否在宽度区间内（两侧各留 4 的余量）
        boolean inHorizontal = !(localX < -4) && !(localX > maxWidth + 4);
        // Since localX already subtracts 4, the lower bound accepts any click with click.x / scale
        // at or above 0.
        if (!inHorizontal) return;

        // Y 是否在消息区内
        if (localY > chatBottom || localY < chatBottom - linesPerPage * lineHeight) return;

        // 点在 chatBottom - h*j 与 chatBottom - h*(j+1) 之间 ⇔ (chatBottom - localY)/h 落在 [j, j+1) ⇔ j=floor((chatBottom - localY)/h)
        int indexInPage = (int) Math.floor((chatBottom - localY) / lineHeight);
        // On the exact top edge, where localY equals chatBottom - linesPerPage * lineHeight, the
        // floor gives linesPerPage, and this check rejects that row.
        if (indexInPage < 0 || indexInPage >= linesPerPage) return;

        // Rows count upward from chatBottom: with chatBottom 200, lineHeight 9 and localY 182,
        // indexInPage is floor(18 / 9) = 2, and with scrollPos 3 the selected entry is index 5.
        int absoluteIdx = scrollPos + indexInPage;
        if (absoluteIdx < 0 || absoluteIdx >= trimmedMessages.size()) return;

        // 记录选中行
        ChatSelectionManager.selectedIndex = absoluteIdx;
        // 记录点击时刻
        ChatSelectionManager.lastClickedTick = client.level != null ? client.level.getGameTime() : 0;

        // Setting a value on the cancellable callback ends mouseClicked here and reports the click
        // as handled.
        cir.setReturnValue(true); // 阻止事件继续传递
    }

    /**
     * Height of the window in GUI-scaled units, the same units as the click coordinates before
     * they are divided by the chat scale.
     */
    @Unique
    private int getMinecraftScreenHeight() {
        Minecraft client = Minecraft.getInstance();
        return client.getWindow().getGuiScaledHeight();
    }
}
