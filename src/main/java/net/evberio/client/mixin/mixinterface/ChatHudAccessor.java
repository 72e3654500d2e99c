/*
 * Lets code outside class_338 call its method_23677 and method_1819 checks and read its field_2061
 * message list; ChatHudMixin casts itself to this type to learn whether chat is hidden or focused.
 */
package net.evberio.client.mixin.mixinterface;

import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_303;
import net.minecraft.class_338;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;
import org.spongepowered.asm.mixin.gen.Invoker;

@Environment(EnvType.CLIENT)
@Mixin(class_338.class)
public interface ChatHudAccessor {
    @Invoker("method_23677")
    boolean invokeIsChatHidden();

    @Invoker("method_1819")
    boolean invokeIsChatFocused();

    @Accessor("field_2061")
    List<class_303> getMessages();
}
