/*
 * Builds throwaway APK files, some with a Walle channel pair placed in a signing block just before
 * the zip's central directory. Each one is set as the application's sourceDir, and SDKManager's
 * channel is read after its cached context and market are cleared. The first test depends on its
 * order: the channel read from the first APK is still returned for a second APK without one, until
 * the preferences are cleared and the manifest's value appears. The second test installs a package
 * whose label is styled text and expects AppListUtil to give it back as a plain string.
 */
package com.brivovex.sdk.union.util;

import static org.junit.Assert.assertEquals;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.text.SpannedString;

import com.brivovex.sdk.union.SDKManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import start.Harness;

/** The channel the reports carry: the APK's Walle channel, else the one remembered from an earlier read, else the manifest's. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Harness.App.class)
public class UtilsTest {
    @After
    public void end() {
        Harness.finish();
    }

    @Test
    public void channelIsTheApksThenTheRememberedOneThenTheManifests() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertEquals("wl_2024", channel(app, apk("{\"channel\":\"wl_2024\"}")));
        assertEquals("wl_2024", channel(app, apk(null)));
        // Clearing this preferences file removes the remembered channel.
        app.getSharedPreferences("NorteriaConfig", Context.MODE_PRIVATE).edit().clear().commit();
        assertEquals("demo", channel(app, apk(null)));
    }

    @Test
    public void theAppListTakesAStyledLabelAsText() {
        Activity activity = Harness.launch("android.app.Activity");
        PackageInfo styled = new PackageInfo();
        styled.packageName = "com.example.styled";
        styled.applicationInfo = new android.content.pm.ApplicationInfo();
        styled.applicationInfo.packageName = styled.packageName;
        styled.applicationInfo.nonLocalizedLabel = new SpannedString("Styled");
        shadowOf(activity.getPackageManager()).installPackage(styled);
        String label = null;
        for (AppListUtil.AppInfo app : AppListUtil.queryFilterAppInfo(AppListUtil.FILTER_ALL_APP, activity)) {
            // If the package were listed twice, the last match's label would win.
            if (app.getPkgName().equals(styled.packageName)) label = app.getAppLabel();
        }
        assertEquals("Styled", label);
    }

    /** The channel a new process reads from this installed APK. */
    private static String channel(Application app, String apk) {
        app.getApplicationInfo().sourceDir = apk;
        SDKManager sdk = SDKManager.getInstance();
        // Clears the cached context and market so the next setContext and getChannelId start
        // fresh, as a new process would.
        ReflectionHelpers.setField(sdk, "appContext", null);
        ReflectionHelpers.setField(sdk, "market", null);
        sdk.setContext(app);
        return sdk.getChannelId();
    }

    /** An APK whose signing block holds this Walle channel JSON (none when null). */
    private static String apk(String walle) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // A minimal zip with a single one-byte entry and no archive comment, so its
        // end-of-central-directory record is exactly the last 22 bytes.
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry("AndroidManifest.xml"));
            zip.write(1);
            zip.closeEntry();
        }
        byte[] b = bytes.toByteArray();
        File file = File.createTempFile("game", ".apk");
        file.deleteOnExit();
        // With no channel the plain zip is written as it is.
        if (walle == null) {
            Files.write(file.toPath(), b);
            return file.getPath();
        }
        // Reads the central directory's offset, stored 16 bytes into that 22-byte record.
        int centralDir = ByteBuffer.wrap(b).order(ByteOrder.LITTLE_ENDIAN).getInt(b.length - 22 + 16);
        byte[] value = walle.getBytes(StandardCharsets.UTF_8);
        // Counts the block after its first size field: the pair's 8-byte length and 4-byte ID
        // (12), the value, then the closing 8-byte size and 16-byte magic (24). The 21-byte JSON
        // {"channel":"wl_2024"} gives 57.
        long size = 12 + value.length + 24;
        // Adds 8 for the leading size field, which the size itself does not count.
        ByteBuffer block = ByteBuffer.allocate((int) size + 8).order(ByteOrder.LITTLE_ENDIAN);
        // The pair's length, 4 plus the value's length, covers its ID and value but not the length
        // field itself.
        block.putLong(size).putLong(4 + value.length).putInt(0x71777777).put(value).putLong(size)
                .put("APK Sig Block 42".getBytes(StandardCharsets.US_ASCII));
        ByteBuffer out = ByteBuffer.allocate(b.length + block.capacity()).order(ByteOrder.LITTLE_ENDIAN);
        // Inserts the block where the central directory began, pushing the directory and end
        // record back by the block's length.
        out.put(b, 0, centralDir).put(block.array()).put(b, centralDir, b.length - centralDir);
        // Patches the end record's offset to the directory's new position: centralDir plus the
        // block's length.
        out.putInt(out.capacity() - 22 + 16, centralDir + block.capacity());
        Files.write(file.toPath(), out.array());
        return file.getPath();
    }
}
