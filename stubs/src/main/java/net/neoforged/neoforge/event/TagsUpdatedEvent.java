// Stand-in for the host (NeoForge): plain replacement, not the real class.
package net.neoforged.neoforge.event;

import net.neoforged.bus.api.Event;

public class TagsUpdatedEvent extends Event {
    public enum UpdateCause { SERVER_DATA_LOAD, CLIENT_PACKET_RECEIVED }

    private final UpdateCause cause;
    private final boolean integratedServer;

    public TagsUpdatedEvent(UpdateCause cause, boolean integratedServer) { this.cause = cause; this.integratedServer = integratedServer; }

    public boolean shouldUpdateStaticData() { return cause == UpdateCause.SERVER_DATA_LOAD || !integratedServer; }
}
