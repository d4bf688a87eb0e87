/*
 * Maps each requested resource name to a file in the lang subfolder of the plugin's data folder,
 * yielding a file URL or null.
 */
package de.pelmetro.statsandachievements.utils.lang;

import de.pelmetro.statsandachievements.SaAPlugin;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * Class loader that resolves resources from the plugin's "lang" data folder.
 */
public class RessClassLoader extends ClassLoader {
    @Override
    protected URL findResource(String name) {
        // The name is appended as given, so "en.properties" becomes dataFolder/lang/en.properties.
        File f = new File(SaAPlugin.dataFolder.getAbsolutePath() + File.separator + "lang" + File.separator + name);
        try {
            // A missing file gives null, meaning not found.
            return f.exists() ? new URL("file:" + f.getAbsolutePath()) : null;
        } catch (MalformedURLException ignored) {
            return null;
        }
    }
}
