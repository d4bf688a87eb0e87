// Stand-in for a crafting grid of the game: the first slots are the grid (the matrix).
package org.bukkit.inventory;

public class CraftingInventory extends Inventory {
	public CraftingInventory(ItemStack... matrix) {
		super(matrix.length);
		for (int i = 0; i < matrix.length; i++)
			setItem(i, matrix[i]);
	}

	public ItemStack[] getMatrix() {
		return getContents();
	}
}
