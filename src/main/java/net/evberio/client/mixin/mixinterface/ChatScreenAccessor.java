package net.evberio.client.mixin.mixinterface;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_342;
import net.minecraft.class_408;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Environment(EnvType.CLIENT)
@Mixin(class_408.class)
public interface ChatScreenAccessor {
    /**
     * Gives outside code the class_342 stored in field_2382 of the chat screen.
     */
    @Accessor("field_2382")
    class_342 getChatField();
}
