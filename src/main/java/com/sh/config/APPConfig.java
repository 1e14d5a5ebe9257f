package com.sh.config;

import android.content.Context;

import com.sh.common.JSONConfig;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * The shell's settings, shipped as the asset {@link #SETTINGS_FILE}. Its keys form the base config:
 * one mutable object that the shell writes (username, platform, token, margins) and sends whole to
 * the game.
 */
public class APPConfig {
    public static final String SETTINGS_FILE = "app_config.json";

    public enum APPConfigKey {
        debug, username, ip, platform, qudao, baseVersion, version, minBaseVersion, gameUrl, preloadPath,
        /**
         * Keys are case-sensitive as spelled, e.g. screenleftMargin with a lowercase l; renaming a
         * constant changes the key that is read.
         */
        screenleftMargin, screenBottomMargin, screenTopMargin, screenrightMargin;

        /** The key as written in the base config: the constant's own name. */
        public String Value() {
            return name();
        }
    }

    private static final APPConfig INSTANCE = new APPConfig();

    private Context context;
    private JSONConfig baseConfig;

    private APPConfig() {
    }

    public static APPConfig getInstance() {
        return INSTANCE;
    }

    /**
     * Loads the settings file; called once by the Application.
     */
    public void init(Context context) {
        // The application Context, so this singleton never holds an Activity.
        this.context = context.getApplicationContext();
        try (InputStream in = this.context.getAssets().open(SETTINGS_FILE)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            // One read may return fewer bytes than the buffer, so loop until end of stream (-1).
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            // Bad JSON does not fail init, because parse yields an empty config; only an
            // unreadable asset throws.
            baseConfig = JSONConfig.parse(new String(out.toByteArray(), StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new IllegalStateException("cannot read " + SETTINGS_FILE, e);
        }
    }

    public JSONConfig getBaseConfig() {
        return baseConfig;
    }

    /**
     * The folder (under the app's files) where the engine looks for preloaded game files.
     */
    public String getPreloadPath() {
        // getPath drops any trailing slash, so one is added for callers that append file names:
        // preloadPath "game" gives .../files/game/.
        return new File(context.getFilesDir(), baseConfig.getString(APPConfigKey.preloadPath.Value())).getPath() + "/";
    }

    public String getGameUrl() {
        return baseConfig.getString(APPConfigKey.gameUrl.Value());
    }
}
