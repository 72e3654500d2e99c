/*
 * Pressing Delete on the chat screen while a line is selected retracts that line's message through
 * the chat component extension and consumes the key.
 */
package net.evberio.client.mixin;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.ChatComponent;
import net.minecraft.client.gui.screens.ChatScreen;
import net.minecraft.client.input.KeyEvent;
import net.evberio.client.ChatSelectionManager;
import net.evberio.client.interfaces.ChatComponentMixinExtension;

import org.lwjgl.glfw.GLFW;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(ChatScreen.class)
public class ChatScreenDeleteKeyMixin {
    
    @Inject(method = "keyPressed", at = @At("HEAD"), cancellable = true)
    private void onDeleteKeyPressed(KeyEvent event, CallbackInfoReturnable<Boolean> cir) {
        if (event.key() != GLFW.GLFW_KEY_DELETE) return;
        // -1 means nothing is selected, so Delete falls through to the chat box.
        if (ChatSelectionManager.selectedIndex == -1) return;

        Minecraft client = Minecraft.getInstance();
        if (client.player == null) return;

        // Access the extension we created
        ChatComponent chatHud = client.gui.hud.getChat();
        ((ChatComponentMixinExtension) chatHud).chatTweaker$retractMessageAtIndex(ChatSelectionManager.selectedIndex);

        // The selection is cleared even when the retraction turned the line down; returning true
        // stops the chat screen from handling Delete itself.
        ChatSelectionManager.clearSelection();
        cir.setReturnValue(true);
    }
}
