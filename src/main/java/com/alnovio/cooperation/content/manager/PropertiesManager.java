/*
 * Reads and writes single keys in properties files named by path, through one shared instance
 * whose methods lock on it. Every call reloads the file, so nothing is cached between calls.
 * setValue loads the file, changes one key and rewrites the whole file.
 */
package com.alnovio.cooperation.content.manager;

import com.alnovio.cooperation.container.util.log.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

/**
 * Keys kept in properties files on the device.
 */
public class PropertiesManager {
    private static final String TAG = "PropertiesManager";
    private static final PropertiesManager instance = new PropertiesManager();

    public static PropertiesManager getInstance() {
        return instance;
    }

    /**
     * The key's value in the file at path, "" when the file or the key is missing.
     */
    public synchronized String getValue(String path, String key) {
        return load(path).getProperty(key, "");
    }

    /**
     * Load and store happen under the same lock, so two keys set in turn on one file both survive.
     */
    public synchronized void setValue(String path, String key, String value) {
        Properties properties = load(path);
        properties.setProperty(key, value);
        File file = new File(path);
        // Creates any missing parent folders, so the first write to a new path can succeed.
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            properties.store(out, null);
        } catch (IOException e) {
            Logger.e(TAG, "can not write " + path + ": " + e.getMessage());
        }
    }

    private Properties load(String path) {
        Properties properties = new Properties();
        File file = new File(path);
        if (file.exists()) {
            try (InputStream in = new FileInputStream(file)) {
                properties.load(in);
            } catch (IOException e) {
                // A read error is only logged, and the Properties are returned as they stand.
                Logger.e(TAG, "can not read " + path + ": " + e.getMessage());
            }
        }
        return properties;
    }
}
