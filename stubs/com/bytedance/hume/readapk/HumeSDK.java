// Stand-in for ByteDance's Hume channel reader (com.bytedance.hume.readapk), which no registry serves: reads the
// channel written as the installed APK's zip comment.
package com.bytedance.hume.readapk;

import android.content.Context;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;

public final class HumeSDK {
    private static final String VERSION = "1.0.0";
    private static final int EOCD_SIGNATURE = 0x06054b50;

    private HumeSDK() {
    }

    public static String getVersion() {
        return VERSION;
    }

    /** The APK's channel, or null when its comment is empty or the APK cannot be read. */
    public static String getChannel(Context context) {
        String path = context.getApplicationInfo().sourceDir;
        if (path == null) {
            return null;
        }
        try (RandomAccessFile apk = new RandomAccessFile(path, "r")) {
            long length = apk.length();
            int tail = (int) Math.min(length, 22 + 0xFFFF);
            byte[] end = new byte[tail];
            apk.seek(length - tail);
            apk.readFully(end);
            // The end-of-central-directory record: signature, ..., comment length at +20, the comment from +22.
            for (int i = tail - 22; i >= 0; i--) {
                int commentLength = (end[i + 20] & 0xFF) | (end[i + 21] & 0xFF) << 8;
                if (littleEndianInt(end, i) == EOCD_SIGNATURE && commentLength == tail - 22 - i) {
                    String channel = new String(end, i + 22, commentLength, StandardCharsets.UTF_8).trim();
                    return channel.isEmpty() ? null : channel;
                }
            }
            return null;
        } catch (IOException e) {
            return null;
        }
    }

    private static int littleEndianInt(byte[] b, int i) {
        return (b[i] & 0xFF) | (b[i + 1] & 0xFF) << 8 | (b[i + 2] & 0xFF) << 16 | (b[i + 3] & 0xFF) << 24;
    }
}
