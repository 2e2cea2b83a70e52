// Stand-in for the host (Minecraft): plain replacement, not the real class.
package net.minecraft.client.multiplayer;

import net.minecraft.world.level.Level;

public class ClientLevel extends Level {
    private final Level server;

    /** The client's copy of a server level in the same process: same dimension and height, clock read from the server. */
    public ClientLevel(Level server) {
        super(server.dimension(), server.registryAccess(), server.getMinBuildHeight(), server.getHeight(), true);
        this.server = server;
    }

    @Override
    public long getGameTime() { return server.getGameTime(); }

    @Override
    public long getDayTime() { return server.getDayTime(); }
}
