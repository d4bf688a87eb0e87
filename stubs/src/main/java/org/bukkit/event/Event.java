// Stand-in for an event of the game server that plug-ins handle; every one can be cancelled.
package org.bukkit.event;

public abstract class Event {
	private boolean cancelled;

	public boolean isCancelled() {
		return cancelled;
	}

	public void setCancelled(boolean cancel) {
		cancelled = cancel;
	}

	/** The event class whose handlers get this event: as on the game server, most events have their own. */
	public Class<? extends Event> getHandlerClass() {
		return getClass();
	}
}
