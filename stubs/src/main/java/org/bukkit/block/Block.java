// Stand-in for a block in a world of the game, with the metadata that plug-ins attach to it
// (one value to a key).
package org.bukkit.block;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Material;
import org.bukkit.metadata.MetadataValue;
import org.bukkit.plugin.java.JavaPlugin;

public class Block {
	private final Material type;
	private final byte data;
	private final Map<String, MetadataValue> metadata = new HashMap<String, MetadataValue>();

	public Block(Material type, byte data) {
		this.type = type;
		this.data = data;
	}

	public Material getType() {
		return type;
	}

	public int getTypeId() {
		return type.getId();
	}

	public byte getData() {
		return data;
	}

	public synchronized boolean hasMetadata(String key) {
		return metadata.containsKey(key);
	}

	public synchronized List<MetadataValue> getMetadata(String key) {
		List<MetadataValue> found = new ArrayList<MetadataValue>();
		if (metadata.containsKey(key))
			found.add(metadata.get(key));
		return found;
	}

	/**
	 * Overwrites the key's value whichever plug-in owns it; Bukkit keeps one value per owning
	 * plug-in, and getMetadata returns them all.
	 */
	public synchronized void setMetadata(String key, MetadataValue value) {
		metadata.put(key, value);
	}

	public synchronized void removeMetadata(String key, JavaPlugin owner) {
		if (metadata.containsKey(key) && metadata.get(key).getOwningPlugin() == owner)
			metadata.remove(key);
	}
}
