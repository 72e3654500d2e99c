/*
 * Reads the BiFunction stored in field_2099 of class_342, which takes a String and an Integer and
 * yields a class_5481, so outside code can call that function.
 */
package net.evberio.client.mixin.mixinterface;

import java.util.function.BiFunction;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_342;
import net.minecraft.class_5481;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Environment(EnvType.CLIENT)
@Mixin(class_342.class)
public interface TextFieldWidgetAccessor {
    @Accessor("field_2099")
    BiFunction<String, Integer, class_5481> getRenderTextProvider();
}
