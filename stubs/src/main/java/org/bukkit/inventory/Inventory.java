// Stand-in for an inventory of the game: numbered slots, empty ones null.
package org.bukkit.inventory;

public class Inventory {
	private final ItemStack[] contents;

	public Inventory(int size) {
		contents = new ItemStack[size];
	}

	public ItemStack[] getContents() {
		return contents;
	}

	public ItemStack getItem(int slot) {
		return contents[slot];
	}

	public void setItem(int slot, ItemStack item) {
		contents[slot] = item;
	}

	/** Puts the items into empty slots, at most 64 to a slot; what finds no room is dropped. */
	public void addItem(ItemStack... items) {
		for (ItemStack item : items)
			for (int left = item.getAmount(), i = 0; left > 0 && i < contents.length; i++)
				if (contents[i] == null) {
					contents[i] = new ItemStack(item.getType(), Math.min(left, 64), item.getDurability());
					left -= 64;
				}
	}
}
