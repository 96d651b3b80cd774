package standin;

import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

/**
 * Stand-in settings: stubs/standin.properties (or the file named by the system property
 * "standin.settings"), each key overridable by a system property of the same name. The reader,
 * update, backend and 8583 host stand-ins read their settings here.
 */
public final class Settings {

    private static Properties properties;

    private static synchronized Properties properties() {
        if (properties == null) {
            properties = new Properties();
            String file = System.getProperty("standin.settings", "stubs/standin.properties");
            try (Reader in = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
                properties.load(in);
            } catch (Exception e) {
                System.err.println("standin: no settings read from " + file + ": " + e);
            }
        }
        return properties;
    }

    public static String get(String key, String def) {
        String value = System.getProperty(key);
        if (value == null) {
            value = properties().getProperty(key, def);
        }
        return value == null ? null : value.trim();
    }

    public static String get(String key) {
        return get(key, "");
    }
}
