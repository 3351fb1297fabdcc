/*
 * Stand-in for the host container's properties helper: loads a properties stream as UTF-8.
 */
package com.alnovio.cooperation.container.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.Properties;

public class PropertiesUtil {
    public static Properties getProperties4File(InputStream in) throws IOException {
        Properties properties = new Properties();
        try (Reader reader = new InputStreamReader(in, "UTF-8")) {
            properties.load(reader);
        }
        return properties;
    }
}
