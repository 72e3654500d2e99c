// Stand-in for Minecraft's ClientLevel (stubs/): only the world's game time, one step a tick.
package net.minecraft.client.multiplayer;

public class ClientLevel {
    private long gameTime;

    public long getGameTime() {
        return gameTime;
    }

    public void tick() {
        gameTime++;
    }
}
