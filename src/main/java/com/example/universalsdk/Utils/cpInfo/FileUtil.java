/*
 * Loads the channel properties from the classpath once per instance and exposes five keys. Each
 * key returns an empty string when the file or the key is absent.
 */
package com.example.universalsdk.Utils.cpInfo;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Properties;

/**
 * Reads the channel file /META-INF/mch.properties that the game's package carries.
 */
public class FileUtil {

    private final Properties properties = new Properties();

    public FileUtil() {
        try {
            InputStream in = FileUtil.class.getResourceAsStream("/META-INF/mch.properties");
            // A missing file leaves the properties empty instead of failing, so every getter then
            // returns "".
            if (in != null) {
                // The file is read as UTF-8 so non-ASCII values survive; Properties.load on a raw
                // InputStream would read it as ISO-8859-1.
                properties.load(new InputStreamReader(in, "UTF-8"));
                in.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String getGameAppid() {
        return properties.getProperty("game_appid", "");
    }

    public String getGameId() {
        return properties.getProperty("game_id", "");
    }

    public String getGameName() {
        return properties.getProperty("game_name", "");
    }

    public String getPromoteAccount() {
        return properties.getProperty("promote_account", "");
    }

    public String getPromoteId() {
        return properties.getProperty("promote_id", "");
    }
}
