package com.sh.data;

import com.sh.config.APPConfig;

/**
 * The player's data held while the shell runs.
 */
public class APPData {
    private static final APPData INSTANCE = new APPData();

    private String username;

    private APPData() {
    }

    public static APPData getInstance() {
        return INSTANCE;
    }

    /**
     * Also stored as the base-config username, which enterGame reads and the game receives.
     */
    public void setUsername(String username) {
        this.username = username;
        // Needs APPConfig.init to have run; the base config is what carries the name to the game.
        APPConfig.getInstance().getBaseConfig().add(APPConfig.APPConfigKey.username.Value(), username);
    }

    public String getUsername() {
        return username;
    }

    /**
     * True when the shipped baseVersion is at least the settings' minBaseVersion (dotted numbers,
     * compared part by part).
     */
    public boolean checkBaseVersionOK() {
        String base = APPConfig.getInstance().getBaseConfig().getString(APPConfig.APPConfigKey.baseVersion.Value());
        String min = APPConfig.getInstance().getBaseConfig().getString(APPConfig.APPConfigKey.minBaseVersion.Value());
        // Each part must be a decimal integer, or parseInt throws. Missing parts count as 0: "1.2"
        // meets "1.2.0", and "1.10" beats "1.9" since 10 > 9.
        String[] b = base.split("\\.");
        String[] m = min.split("\\.");
        for (int i = 0; i < Math.max(b.length, m.length); i++) {
            int bv = i < b.length ? Integer.parseInt(b[i]) : 0;
            int mv = i < m.length ? Integer.parseInt(m[i]) : 0;
            if (bv != mv) {
                return bv > mv;
            }
        }
        return true;
    }
}
