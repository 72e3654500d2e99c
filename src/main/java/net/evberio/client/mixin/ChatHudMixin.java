/*
 * Extends the chat HUD so a player can hover over, select and retract their own chat messages.
 * Message creation ticks are the key that ties the parts together. They are recorded for own
 * messages when added, compared during rendering to highlight every visible line of the hovered
 * and selected message, and used to find the message to retract. Hover and selection state lives
 * in ChatSelectionManager; it is reset at the start of each render and filled in while lines draw,
 * so a click selects only after a frame has marked a hovered line. Retraction sends a payload
 * first, then rewrites both message lists locally and rebuilds the display.
 */
package net.evberio.client.mixin;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_124;
import net.minecraft.class_2561;
import net.minecraft.class_2583;
import net.minecraft.class_303;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_338;
import net.minecraft.class_3695;
import net.minecraft.class_7469;
import net.minecraft.class_7591;
import net.evberio.client.ChatSelectionManager;
import net.evberio.client.interfaces.ChatHudMixinExtension;
import net.evberio.client.mixin.mixinterface.ChatHudAccessor;
import net.evberio.custom.RetractMessagePayload;

import org.jetbrains.annotations.Nullable;
import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;
import org.spongepowered.asm.mixin.injection.callback.LocalCapture;

@Environment(EnvType.CLIENT)
@Mixin(class_338.class)
public abstract class ChatHudMixin implements ChatHudMixinExtension {
    /**
     * Lines as drawn, where comp_895 is the creation tick of the message a line came from; one
     * message can produce several entries sharing that tick.
     */
    @Shadow @Final private List<class_303.class_7590> field_2064;
    /**
     * Whole messages, read here for comp_892 (creation tick), comp_893 (text) and comp_915
     * (signature, may be null); index 0 is treated as the newest entry.
     */
    @Shadow @Final private List<class_303> field_2061;
    /**
     * Its field_1724 supplies the local name through method_5477 and is null-checked before use;
     * field_1687 supplies the tick stored on click.
     */
    @Shadow @Final private class_310 field_2062;

    /**
     * Creation ticks of messages whose text contains the local player's name in angle brackets,
     * taken from the entry at index 0 after a message is added; retraction by index refuses any
     * tick absent here, and nothing in this class removes entries.
     */
    @Unique
    private final Set<Integer> myMessageTicks = new HashSet<>();

    /**
     * 自分が送信したメッセージを記録するために追加します。
     * @param message 追加されたメッセージ。送信者名を含みます。
     * @param indicator 未使用のインジケーター。
     */
    @Inject(method = "method_44811(Lnet/minecraft/class_2561;Lnet/minecraft/class_7469;Lnet/minecraft/class_7591;)V", at = @At("TAIL"))
    private void onAddMessage(class_2561 message, class_7469 signature, class_7591 indicator, CallbackInfo ci) {
        // 自分がサーバーに接続されているか、または世界にいるかを確認します
        if (this.field_2062.field_1724 == null) return;

        // 自分の名前が文字列に含まれているか確認します
        if (message.getString().contains("<" + this.field_2062.field_1724.method_5477().getString() + ">")) {
            // 作成時刻を取得します
            int addedTime = this.field_2061.get(0).comp_892();
            // この作成時刻を記録して、後ほど参照できるようにします
            this.myMessageTicks.add(addedTime);
        }
    }

    /**
     * 描画開始時にホバー状態をリセットします。
     */
    @Inject(method = "method_1805", at = @At("HEAD"))
    private void onRenderStart(class_332 context, int currentTick, int mouseX, int mouseY, boolean focused, CallbackInfo ci) {
        // Both mixins target class_338, so this instance also implements ChatHudAccessor and the
        // cast reaches its invokers.
        var self = (ChatHudAccessor) this;
        // チャットが非表示、または非フォーカスなら選択を解除します
        if (self.invokeIsChatHidden() || !self.invokeIsChatFocused()) {
            ChatSelectionManager.clearSelection();
        }
        // Cleared every frame; the background hook sets it again only if the hovered row is
        // actually drawn, so a hover does not outlive a frame in which that row is hidden or
        // scrolled away.
        ChatSelectionManager.hoveredIndex = -1;
    }

    /**
     * 各行の背景描画時に、ホバー中と選択中のメッセージをハイライトします。
     */

    @Inject(
        method = "method_1805",
        at = @At(
            value = "INVOKE",
            target = "Lnet/minecraft/class_332;method_25294(IIIII)V",
            ordinal = 0
        ),
        locals = LocalCapture.CAPTURE_FAILSOFT
    )
    private void onRenderBackgroundPanel(
        class_332 context,
        int currentTick,
        int mouseX,
        int mouseY,
        boolean focused,
        CallbackInfo ci,
        // --- ここから局所変数を明示的に指定 ---
        int lineCount,
        int maxLines,
        class_3695 profiler,
        float opacityMultiplier,
        int width,
        int height,
        int bottomY,
        int hoveredIndex,
        double mouseXScaled,
        double mouseYScaled,
        double chatScale,
        int lineHeight,
        int scrolledLines,
        int scrollOffset,
        int visibleLines,
        int index,
        class_303.class_7590 visibleLine,
        int lineOffset,
        double lineStep,
        int lineIndex,
        int lineTop,
        int lineBottom,
        int lineLeft,
        int lineRight
    ) {
        // Bottom edge of the row being drawn, counted up from bottomY; for example bottomY 100,
        // visibleLines 2 and lineHeight 9 give 82, so the fill spans y 73 to 82.
        int lineLogicalY = bottomY - ((visibleLines) * lineHeight);

        // hoveredIndex is the local captured from render; the size check skips an index that no
        // longer fits the visible list.
        if (hoveredIndex != -1 && hoveredIndex < field_2064.size()) {
            // ホバー中メッセージのcreationTickを取得
            int hoveredTicks = field_2064.get(hoveredIndex).comp_895();

            // 現在、表示しようとしているメッセージが、ホバー中のメッセージと同じかチェックする
            if (visibleLine.comp_895() == hoveredTicks) {
                // Every drawn line sharing the hovered message's tick is filled, so all lines of a
                // multi-line message light up together; the rectangle runs from x -4 to width + 8.
                context.method_25294(-4, lineLogicalY - lineHeight, width + 4 + 4, lineLogicalY, 0x55FFFFFF);
            }

            // Published only when the hovered row itself is reached in this frame's loop, which is
            // what a later click relies on.
            if (index == hoveredIndex) {
                ChatSelectionManager.hoveredIndex = hoveredIndex;
            }
        }

        // Drawn after the hover fill, so on a line that is both hovered and selected the selection
        // fill lands on top.
        if (ChatSelectionManager.selectedIndex != -1 && ChatSelectionManager.selectedIndex < field_2064.size()) {
            // 選択中メッセージのcreationTickを取得
            int selectedTicks = field_2064.get(ChatSelectionManager.selectedIndex).comp_895();

            // 現在、表示しようとしているメッセージが、選択中のメッセージと同じかチェック
            if (visibleLine.comp_895() == selectedTicks) {
                context.method_25294(-4, lineLogicalY - lineHeight, width + 4 + 4, lineLogicalY, 0xCCFFFFFF);
            }
        }
    }

    /**
     * ホバー中のメッセージがあれば、クリックでそれを選択し、クリック処理を打ち切ります。
     */
    @Inject(method = "method_27146", at = @At("HEAD"), cancellable = true)
    private void onChatClicked(double mouseX, double mouseY, CallbackInfoReturnable<Boolean> cir) {
        // If the last render marked no hover, the click passes through to the original handler
        // unchanged.
        if (ChatSelectionManager.hoveredIndex != -1) {
            class_2583 style = this.method_1816(mouseX, mouseY);
            // A style carrying a non-null method_10970 leaves the click to the original method, so
            // no selection happens on such text.
            if (style != null && style.method_10970() != null) {
                return; // 既存のクリックイベントを尊重
            }

            // Stores a visible-line position, not a tick; rendering and retraction both
            // bound-check it against field_2064 before use.
            ChatSelectionManager.selectedIndex = ChatSelectionManager.hoveredIndex;
            // requireNonNull throws if field_1687 is null instead of storing a tick.
            ChatSelectionManager.lastClickedTick = (Objects.requireNonNull(this.field_2062.field_1687)).method_8510();
            // Setting a return value cancels the original method, so the click is reported as
            // handled and goes no further.
            cir.setReturnValue(true);
        }
    }

    /**
     * @see ChatHudMixinExtension#chatTweaker$retractMessageAtIndex(int)
     */
    @Override
    public void chatTweaker$retractMessageAtIndex(int index) {
        // index is a visible-line position such as selectedIndex; an out-of-range value or a
        // missing player makes the call do nothing.
        if (index < 0 || index >= this.field_2064.size()) return;
        if (this.field_2062.field_1724 == null) return;

        // The line's creation tick maps it back to its whole message; the loop below takes the
        // first entry in field_2061 with that tick.
        int addedTime = this.field_2064.get(index).comp_895();

        class_303 targetLine = null;
        for (class_303 line : this.field_2061) {
            if (line.comp_892() == addedTime) {
                targetLine = line;
                break;
            }
        }
        if (targetLine == null) return;

        // Only ticks recorded when messages were added may be retracted, so lines not matching the
        // local name are ignored.
        if (!this.myMessageTicks.contains(targetLine.comp_892())) {
            return;
        }

        int creationTick = targetLine.comp_892();
        String originalContent = targetLine.comp_893().getString();
        class_7469 signatureData = targetLine.comp_915();

        // タイブレーカーのためにコンテンツインデックスを計算します
        int contentIndex = 0;
        // Counts earlier entries in field_2061 with identical text; for example texts hi (tick
        // 30), yo (20), hi (10) with target tick 10 give 1. The receiver repeats this count over
        // its own list when no signature matches.
        for (class_303 line : this.field_2061) {
            if (line.comp_892() == creationTick) break;
            if (line.comp_893().getString().equals(originalContent)) {
                contentIndex++;
            }
        }

        // The sender name goes out as null; the local player's name is used only on this client in
        // the next step.
        ClientPlayNetworking.send(new RetractMessagePayload(
                contentIndex,
                signatureData,
                originalContent,
                null
        ));

        String senderName = this.field_2062.field_1724.method_5477().getString();
        // Applied locally right after sending, which is why retractMessageBySig skips a retraction
        // carrying this player's own name.
        applyRetraction(creationTick, senderName);
    }

    @Override
    public void chatTweaker$retractMessageBySig(int contentIndex, @Nullable class_7469 signatureData, String originalContent, String receivedSenderName) {
        // A retraction naming the local player is dropped because it was already applied when
        // sent; requireNonNull throws when no player exists, and receivedSenderName must be
        // non-null.
        if (receivedSenderName.equals(Objects.requireNonNull(this.field_2062.field_1724).method_5477().getString())) return;

        int targetTick = -1;

        // Signature bytes from comp_925 are the first key, compared by content with Arrays.equals;
        // the first message with matching bytes wins.
        if (signatureData != null) {
            for (class_303 line : this.field_2061) {
                if (line.comp_915() != null &&
                        Arrays.equals(line.comp_915().comp_925(), signatureData.comp_925())) {
                    targetTick = line.comp_892();
                    break;
                }
            }
        }

        // Fallback when there is no signature or no byte match: the contentIndex-th message,
        // counted from 0, whose text equals originalContent, counted in field_2061 order as the
        // sender did.
        if (targetTick == -1) {
            int currentContentIndex = 0;
            for (class_303 line : this.field_2061) {
                if (line.comp_893().getString().equals(originalContent)) {
                    if (currentContentIndex == contentIndex) {
                        targetTick = line.comp_892();
                        break;
                    }
                    currentContentIndex++;
                }
            }
        }

        // Neither key found a message, so nothing changes.
        if (targetTick == -1) return;

        applyRetraction(targetTick, receivedSenderName);
    }

    @Unique
    private void applyRetraction(int targetTick, String senderName) {
        // Replacement text: the translation key with the sender name as its argument, styled with
        // two class_124 constants.
        class_2561 retractedMessage = class_2561
                .method_43469("chat.chattweaker.retracted", senderName)
                .method_27695(class_124.field_1080, class_124.field_1056);

        boolean firstFound = false;
        for (int i = 0; i < this.field_2064.size(); i++) {
            if (this.field_2064.get(i).comp_895() == targetTick) {
                if (!firstFound) {
                    this.field_2064.set(i, new class_303.class_7590(
                            targetTick,
                            retractedMessage.method_30937(),
                            null,
                            false
                    ));
                    firstFound = true;
                } else {
                    this.field_2064.remove(i);
                    i--;
                }
            }
        }

        // Every message entry with the tick is replaced with a null signature, so the signature
        // lookup above skips it from then on.
        for (int i = 0; i < this.field_2061.size(); i++) {
            if (this.field_2061.get(i).comp_892() == targetTick) {
                // 元の履歴も置き換え、表示の再構築後も撤回表示が残るようにします
                this.field_2061.set(i, new class_303(
                        targetTick,
                        retractedMessage,
                        null,
                        null
                ));
            }
        }

        // Runs after both lists are rewritten, so the rebuild works from the retracted messages.
        this.method_44813();
    }

    /**
     * 指定座標にあるチャットテキストのスタイルを返します。
     */
    @Shadow
    @Nullable
    public abstract class_2583 method_1816(double x, double y);

    /**
     * 表示用のメッセージ一覧を再構築します。
     */
    @Shadow
    protected abstract void method_44813();
}
