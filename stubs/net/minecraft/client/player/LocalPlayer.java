// Stand-in for Minecraft's LocalPlayer (stubs/): the player's name, the sounds it plays and the
// overlay messages it is shown.
package net.minecraft.client.player;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvent;

public class LocalPlayer {
    private final Minecraft minecraft;
    private final String name;

    public LocalPlayer(Minecraft minecraft, String name) {
        this.minecraft = minecraft;
        this.name = name;
    }

    public Component getName() {
        return Component.literal(name);
    }

    public void playSound(SoundEvent sound, float volume, float pitch) {
        minecraft.playedSounds.add(sound.location() + " volume " + volume + " pitch " + pitch);
    }

    public void sendOverlayMessage(Component message) {
        minecraft.gui.setOverlayMessage(message);
    }
}
