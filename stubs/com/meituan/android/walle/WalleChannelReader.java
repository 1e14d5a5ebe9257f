// Stand-in for Walle's channel reader (com.meituan.android.walle), which no registry serves: reads the channel written
// into the installed APK's signing block (the ID-value pair 0x71777777, a JSON object with a "channel" entry).
package com.meituan.android.walle;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

public final class WalleChannelReader {
    private static final int CHANNEL_BLOCK_ID = 0x71777777;
    private static final int EOCD_SIGNATURE = 0x06054b50;
    private static final String SIG_BLOCK_MAGIC = "APK Sig Block 42";

    private WalleChannelReader() {
    }

    /** The APK's channel, or defaultChannel when the APK has none or cannot be read. */
    public static String getChannel(Context context, String defaultChannel) {
        String path = context.getApplicationInfo().sourceDir;
        if (path == null) {
            return defaultChannel;
        }
        try (RandomAccessFile apk = new RandomAccessFile(path, "r")) {
            byte[] value = readSigningBlockValue(apk, CHANNEL_BLOCK_ID);
            if (value == null) {
                return defaultChannel;
            }
            String channel = new JSONObject(new String(value, StandardCharsets.UTF_8)).optString("channel", null);
            return channel == null ? defaultChannel : channel;
        } catch (IOException | JSONException e) {
            return defaultChannel;
        }
    }

    /** The value stored under id in the APK signing block, or null when there is no block or no such entry. */
    private static byte[] readSigningBlockValue(RandomAccessFile apk, int id) throws IOException {
        long length = apk.length();
        int tail = (int) Math.min(length, 22 + 0xFFFF);
        ByteBuffer end = read(apk, length - tail, tail);
        long centralDir = -1;
        // The end-of-central-directory record: signature, ..., central directory offset at +16, comment length at +20.
        for (int i = tail - 22; i >= 0; i--) {
            if (end.getInt(i) == EOCD_SIGNATURE && (end.getShort(i + 20) & 0xFFFF) == tail - 22 - i) {
                centralDir = end.getInt(i + 16) & 0xFFFFFFFFL;
                break;
            }
        }
        if (centralDir < 24) {
            return null;
        }
        // The signing block ends right before the central directory with its size (8 bytes) and magic (16 bytes).
        ByteBuffer footer = read(apk, centralDir - 24, 24);
        byte[] magic = new byte[16];
        footer.position(8);
        footer.get(magic);
        if (!SIG_BLOCK_MAGIC.equals(new String(magic, StandardCharsets.US_ASCII))) {
            return null;
        }
        long blockSize = footer.getLong(0);
        long pairsStart = centralDir - blockSize; // just after the leading 8-byte size
        if (blockSize < 24 || pairsStart < 0) {
            return null;
        }
        ByteBuffer pairs = read(apk, pairsStart, (int) (blockSize - 24));
        // ID-value pairs: 8-byte length (of id + value), 4-byte id, value.
        while (pairs.remaining() >= 12) {
            long pairLength = pairs.getLong();
            int pairId = pairs.getInt();
            int valueLength = (int) (pairLength - 4);
            if (valueLength < 0 || valueLength > pairs.remaining()) {
                return null;
            }
            if (pairId == id) {
                byte[] value = new byte[valueLength];
                pairs.get(value);
                return value;
            }
            pairs.position(pairs.position() + valueLength);
        }
        return null;
    }

    private static ByteBuffer read(RandomAccessFile file, long offset, int size) throws IOException {
        byte[] bytes = new byte[size];
        file.seek(offset);
        file.readFully(bytes);
        return ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
    }
}
