/*
 * Both init calls install the handler. Records are written either on the crashing thread or from
 * saveErrorInfo, one timestamped text file per error in union_crash under the app's files
 * directory. reportRecorded walks that directory and posts each file's text with app, game, SDK
 * and device details. A shared set of file names lets overlapping passes skip files already being
 * sent. One of the init calls must set the context before anything is written or sent.
 */
package com.brivovex.sdk.union.util;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.norteria.sdkpubliclib.api.COMMON_URL;
import com.norteria.sdkpubliclib.utils.Util;
import com.brivovex.sdk.union.SDKManager;
import com.brivovex.sdk.union.common.ApkInfo;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import okhttp3.Call;

/**
 * Records errors to files (an uncaught crash before the process dies, or an error the SDK caught)
 * and reports the recorded ones to the exception log; a record is deleted once the server has
 * taken it. Uncaught exceptions are passed on to the handler that was installed before.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private static final String TAG = "CrashHandler";
    private static final String CRASH_DIR = "union_crash";
    private static final CrashHandler instance = new CrashHandler();

    /**
     * Null until initAttach or init runs; until then save only logs the text and reportRecorded
     * does nothing. init replaces the base context with the Application.
     */
    private Context context;
    private Thread.UncaughtExceptionHandler previousHandler;
    /** Records being sent, so one is not sent twice at once. */
    private final Set<String> reporting = new HashSet<>();

    private CrashHandler() {
    }

    public static CrashHandler getInstance() {
        return instance;
    }

    /**
     * From Application.attachBaseContext: crashes are recorded from here on.
     */
    public void initAttach(Context context, Application application) {
        this.context = context;
        install();
    }

    /**
     * From Application.onCreate: records crashes and reports those recorded earlier.
     */
    public void init(Application application) {
        this.context = application;
        install();
        // A crashing process never reaches a report, so files left by a crash in an earlier run
        // are sent from here.
        reportRecorded();
    }

    /**
     * Records an error the SDK caught and reports it.
     */
    public void saveErrorInfo(String msg, Exception e) {
        save(msg, Thread.currentThread(), e);
        // Sends this record together with any still waiting from before.
        reportRecorded();
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        try {
            // Wrapped so that a failure while recording cannot stop the hand-off to the previous
            // handler below.
            save("uncaught exception", thread, throwable);
        } catch (Exception e) {
            Log.e(TAG, "uncaughtException: crash not recorded", e);
        }
        if (previousHandler != null) {
            previousHandler.uncaughtException(thread, throwable);
        }
    }

    private void install() {
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        // Both init calls run install. Without this check, the second call would store this
        // handler as its own previous one, and uncaughtException would call itself without end.
        if (current != this) {
            previousHandler = current;
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    private File crashDir() {
        return new File(context.getFilesDir(), CRASH_DIR);
    }

    private void save(String msg, Thread thread, Throwable throwable) {
        StringWriter text = new StringWriter();
        PrintWriter writer = new PrintWriter(text);
        // The text is built before the context check so that an uninitialised call can still log
        // it.
        writer.println("time: " + Time.formatSTime(System.currentTimeMillis()));
        writer.println("message: " + msg);
        writer.println("thread: " + thread.getName());
        writer.println("device: " + Build.MANUFACTURER + " " + Build.MODEL
                + ", android " + Build.VERSION.RELEASE + " (" + Build.VERSION.SDK_INT + ")");
        if (throwable != null) {
            throwable.printStackTrace(writer);
        }
        writer.flush();
        if (context == null) {
            Log.e(TAG, "not initialised, error not recorded:\n" + text);
            return;
        }
        File dir = crashDir();
        // The result of mkdirs is not checked; if the directory is missing, the stream below fails
        // and the IOException is only logged.
        dir.mkdirs();
        // Adding nanoTime to the milliseconds keeps names distinct when two errors are recorded
        // within the same millisecond.
        File file = new File(dir, "crash_" + System.currentTimeMillis() + "_" + System.nanoTime() + ".log");
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(text.toString().getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            Log.e(TAG, "save: " + file, e);
        }
    }

    private void reportRecorded() {
        if (context == null) {
            return;
        }
        File[] files = crashDir().listFiles();
        if (files == null) {
            return;
        }
        for (final File file : files) {
            // done runs from the request callbacks, so the set is only touched under its lock. add
            // returns false for a name already in flight, so a second pass skips that file.
            synchronized (reporting) {
                if (!reporting.add(file.getName())) {
                    continue;
                }
            }
            String content;
            try {
                content = read(file);
            } catch (IOException e) {
                Log.e(TAG, "reportRecorded: " + file, e);
                // An unreadable file is released but not deleted, so the next pass tries it again.
                done(file);
                continue;
            }
            HashMap<String, String> params = new HashMap<>();
            params.put("appkey", text(Util.getYW_APPKEY(context)));
            params.put("game_version", text(ApkInfo.getApkVersion(context)));
            params.put("sdk_version", SDKManager.getInstance().getSdkVersion());
            params.put("device_type", Build.MODEL);
            params.put("os", "android");
            params.put("osversion", Build.VERSION.RELEASE);
            // The file's modification time is when the error was recorded, not when it is sent.
            params.put("device_time", Time.formatSTime(file.lastModified()));
            params.put("content", content);
            OkHttpUtils.post().url(COMMON_URL.EXCEPTION_LOG).params(params).build().execute(new StringCallback() {
                @Override
                public void onError(Call call, Exception e, int id) {
                    // Kept for the next report.
                    Log.w(TAG, "report failed: " + file.getName() + " " + e);
                    done(file);
                }

                @Override
                public void onResponse(String response, int id) {
                    // Deleting before releasing the name means a pass in between still skips the
                    // name, and afterwards the file is gone.
                    file.delete();
                    done(file);
                }
            });
        }
    }

    private void done(File file) {
        synchronized (reporting) {
            reporting.remove(file.getName());
        }
    }

    private static String read(File file) throws IOException {
        try (InputStream in = new FileInputStream(file)) {
            // The buffer is sized from the file length. The loop keeps reading because one read
            // may return fewer bytes, and it stops early if the stream ends first.
            byte[] bytes = new byte[(int) file.length()];
            int read = 0;
            while (read < bytes.length) {
                int n = in.read(bytes, read, bytes.length - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
            return new String(bytes, 0, read, StandardCharsets.UTF_8);
        }
    }

    private static String text(String value) {
        // Lookups that return null become an empty string, so every parameter is sent as text.
        return value == null ? "" : value;
    }
}
