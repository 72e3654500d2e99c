package net.evberio.client.mixin.mixinterface;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.ChatScreen;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Environment(EnvType.CLIENT)
@Mixin(ChatScreen.class)
public interface ChatScreenAccessor {
    /**
     * Gives outside code the EditBox stored in input of the chat screen.
     */
    @Accessor("input")
    EditBox getChatField();
}
