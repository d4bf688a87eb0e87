/*
 * Loads a bundle's .properties file through the given class loader and decodes it as UTF-8, so
 * letters outside ASCII keep their form; the format and reload arguments are not used.
 */
package de.pelmetro.statsandachievements.utils.lang;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.Locale;
import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;

/**
 * Reads a bundle's .properties file, found through the given loader, as UTF-8.
 */
public class UTF8Control extends ResourceBundle.Control {
	@Override
	public ResourceBundle newBundle(String baseName, Locale locale, String format, ClassLoader loader, boolean reload) throws IOException {
		URL url = loader.getResource(toResourceName(toBundleName(baseName, locale), "properties"));
		// Returning null tells ResourceBundle that this locale has no file, so it goes on to the
		// next candidate locale.
		if (url == null)
			return null;
		// The stream is closed once the bundle has read all its entries.
		try (InputStream in = url.openStream()) {
			return new PropertyResourceBundle(new InputStreamReader(in, "UTF-8"));
		}
	}
}
