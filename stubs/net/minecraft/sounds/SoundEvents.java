// Stand-in for Minecraft's SoundEvents (stubs/): the sounds this mod plays.
package net.minecraft.sounds;

import net.minecraft.resources.Identifier;

public final class SoundEvents {
    public static final SoundEvent ARROW_HIT_PLAYER = new SoundEvent(Identifier.fromNamespaceAndPath("minecraft", "entity.arrow.hit_player"));
}
