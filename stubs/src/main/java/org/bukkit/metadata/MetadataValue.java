// Stand-in for a metadata value that a plug-in attaches to a block.
package org.bukkit.metadata;

import org.bukkit.plugin.java.JavaPlugin;

public class MetadataValue {
	private final JavaPlugin owner;
	private final Object value;

	public MetadataValue(JavaPlugin owner, Object value) {
		this.owner = owner;
		this.value = value;
	}

	public JavaPlugin getOwningPlugin() {
		return owner;
	}

	public String asString() {
		return String.valueOf(value);
	}
}
