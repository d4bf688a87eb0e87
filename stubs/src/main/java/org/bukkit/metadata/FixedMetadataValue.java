// Stand-in for a metadata value that never changes.
package org.bukkit.metadata;

import org.bukkit.plugin.java.JavaPlugin;

public class FixedMetadataValue extends MetadataValue {
	public FixedMetadataValue(JavaPlugin owner, Object value) {
		super(owner, value);
	}
}
