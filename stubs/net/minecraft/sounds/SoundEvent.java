// Stand-in for Minecraft's SoundEvent (stubs/): a sound, named by its identifier.
package net.minecraft.sounds;

import net.minecraft.resources.Identifier;

public record SoundEvent(Identifier location) {
}
