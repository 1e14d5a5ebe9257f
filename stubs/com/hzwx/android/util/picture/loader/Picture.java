// Stand-in for the image-loader library com.hzwx.android.util.picture.loader, which no registry serves: downloads
// images through the okhttp3 client of OkHttpUtils, keeps each one as a file in the app's cache dir, decodes it and
// sets it on the view.
package com.hzwx.android.util.picture.loader;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.zhy.http.okhttp.OkHttpUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import okhttp3.Request;
import okhttp3.Response;

public class Picture {
    private static final Picture INSTANCE = new Picture();

    private final ExecutorService executor = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "picture-loader");
        t.setDaemon(true);
        return t;
    });
    /** The URL last asked for on each view, so a slower earlier load does not overwrite a later one. */
    private final Map<ImageView, String> pending = new WeakHashMap<>();
    private volatile Context appContext;

    private Picture() {
    }

    public static Picture getInstance() {
        return INSTANCE;
    }

    public SyIMG with(Context context) {
        appContext = context.getApplicationContext();
        return new SyIMG(this);
    }

    public SyIMG with(View view) {
        return with(view.getContext());
    }

    /** Blocks until the image is in the cache and returns its file; a failed download comes as ExecutionException. */
    public File getFile(String url) throws ExecutionException, InterruptedException {
        return fetch(url).get();
    }

    Future<File> fetch(final String url) {
        return executor.submit(new Callable<File>() {
            @Override
            public File call() throws IOException {
                return download(url);
            }
        });
    }

    void runInBackground(Runnable r) {
        executor.execute(r);
    }

    void onMain(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    synchronized void setPending(ImageView view, String url) {
        pending.put(view, url);
    }

    /** True, and forgotten, when url is still the last one asked for on this view. */
    synchronized boolean takePending(ImageView view, String url) {
        if (url.equals(pending.get(view))) {
            pending.remove(view);
            return true;
        }
        return false;
    }

    /** The cached file of this URL, downloaded first when it is not there yet. */
    File download(String url) throws IOException {
        File file = new File(cacheDir(), md5(url));
        if (file.isFile()) {
            return file;
        }
        Request request = new Request.Builder().url(url).build();
        try (Response response = OkHttpUtils.getInstance().getOkHttpClient().newCall(request).execute()) {
            if (!response.isSuccessful()) {
                throw new IOException("image request failed, response code is: " + response.code());
            }
            File tmp = File.createTempFile(file.getName(), ".part", file.getParentFile());
            try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(tmp)) {
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) != -1) {
                    out.write(buf, 0, n);
                }
            }
            if (!tmp.renameTo(file)) {
                throw new IOException("cannot store " + file);
            }
        }
        return file;
    }

    /**
     * The app's cache dir; before any with() has told us the app, java.io.tmpdir, which Android also sets to the
     * app's cache dir.
     */
    private File cacheDir() {
        Context context = appContext;
        File dir = new File(context != null ? context.getCacheDir() : new File(System.getProperty("java.io.tmpdir")), "picture");
        dir.mkdirs();
        return dir;
    }

    private static String md5(String s) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, d));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
