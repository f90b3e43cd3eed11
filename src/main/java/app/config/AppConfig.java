/*
 * Loads the properties file beside this class once, when the class is first used. Addresses are
 * built by joining the server setting with a path setting.
 */
package app.config;

import java.io.InputStream;
import java.util.Properties;

/**
 * The servers' addresses, read from the setting file app/config/app.properties. A system property
 * of the same name takes the place of a value from the file.
 */
public class AppConfig {

    private static final Properties settings = new Properties();

    static {
        // When the file can't be read, the exception is printed and every lookup falls back to the
        // system property or to "".
        try (InputStream in = AppConfig.class.getResourceAsStream("app.properties")) {
            settings.load(in);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static String setting(String key) {
        return System.getProperty(key, settings.getProperty(key, ""));
    }

    /** The address every API action is posted to. */
    public static String getApiServer() {
        return setting("mall.server") + setting("api.path");
    }

    public static String getUpdateServer() {
        return setting("mall.server") + setting("update.path");
    }

    public static String getAppWebsite() {
        return setting("mall.server") + setting("website.path");
    }

    public static String getShopDomain() {
        return setting("shop.domain");
    }
}
