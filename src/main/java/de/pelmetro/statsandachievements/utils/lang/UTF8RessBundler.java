package de.pelmetro.statsandachievements.utils.lang;

import java.util.ResourceBundle;

/**
 * Gives back a language bundle whose strings are UTF-8 text.
 */
public class UTF8RessBundler {
	/**
	 * The bundle was read through a UTF-8 reader, so its strings are already the right text and it
	 * is used as it is.
	 */
	public static ResourceBundle getBundle(ResourceBundle bundle) {
		return bundle;
	}
}
