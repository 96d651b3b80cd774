package com.smoothframe.util;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * Stand-in for the framework's properties reader: a value of a properties file in the app's assets,
 * read with Properties.load(InputStream), that is as ISO-8859-1 (callers re-decode UTF-8 text). Each
 * file is read once per reader.
 */
public class PropertiesUtil {

    private final Context context;
    private final Map<String, Properties> files = new HashMap<>();

    public PropertiesUtil(Context context) {
        this.context = context.getApplicationContext();
    }

    /** Returns null when the file or the key is missing. */
    public String getConfigPropertiesValue(String fileName, String key) {
        Properties properties = files.get(fileName);
        if (properties == null) {
            properties = new Properties();
            try (InputStream in = context.getAssets().open(fileName)) {
                properties.load(in);
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
            files.put(fileName, properties);
        }
        return properties.getProperty(key);
    }
}
