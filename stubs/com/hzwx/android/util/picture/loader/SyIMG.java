// Stand-in for the image-loader library com.hzwx.android.util.picture.loader, which no registry serves: a load
// request made by Picture.with(...).
package com.hzwx.android.util.picture.loader;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.widget.ImageView;

import java.io.IOException;

public class SyIMG {
    private static final String TAG = "SyIMG";
    private final Picture picture;

    SyIMG(Picture picture) {
        this.picture = picture;
    }

    public Config load(String url) {
        return new Config(picture, url);
    }

    /** Downloads the image into the cache in the background; a null or empty URL does nothing. */
    public void cache(String url) {
        if (url != null && !url.isEmpty()) {
            picture.fetch(url);
        }
    }

    public static class Config {
        /** Told on the main thread whether the image could be loaded. */
        public interface Listener {
            void loadFinish(boolean success);
        }

        private final Picture picture;
        private final String url;
        private int defaultRes;
        private Listener listener;
        private boolean fitCenter;

        Config(Picture picture, String url) {
            this.picture = picture;
            this.url = url;
        }

        /** Shown at once, and kept when the image cannot be loaded; 0 means none. */
        public Config defaultRes(int resId) {
            this.defaultRes = resId;
            return this;
        }

        public Config listener(Listener listener) {
            this.listener = listener;
            return this;
        }

        public Config fitCenter() {
            this.fitCenter = true;
            return this;
        }

        public void into(final ImageView view) {
            if (defaultRes != 0) {
                view.setImageResource(defaultRes);
            }
            if (fitCenter) {
                view.setScaleType(ImageView.ScaleType.FIT_CENTER);
            }
            picture.setPending(view, url);
            if (url == null || url.isEmpty()) {
                finish(false);
                return;
            }
            picture.runInBackground(new Runnable() {
                @Override
                public void run() {
                    final Bitmap bitmap = decode();
                    picture.onMain(new Runnable() {
                        @Override
                        public void run() {
                            if (picture.takePending(view, url) && bitmap != null) {
                                view.setImageBitmap(bitmap);
                            }
                            notifyListener(bitmap != null);
                        }
                    });
                }
            });
        }

        /** Loads the image into the cache without showing it. */
        public void preload() {
            if (url == null || url.isEmpty()) {
                finish(false);
                return;
            }
            picture.runInBackground(new Runnable() {
                @Override
                public void run() {
                    finish(decode() != null);
                }
            });
        }

        /** The image, downloaded or from the cache; null when it cannot be had or is no image. */
        private Bitmap decode() {
            try {
                return BitmapFactory.decodeFile(picture.download(url).getAbsolutePath());
            } catch (IOException e) {
                Log.w(TAG, "cannot load " + url, e);
                return null;
            }
        }

        private void finish(final boolean success) {
            picture.onMain(new Runnable() {
                @Override
                public void run() {
                    notifyListener(success);
                }
            });
        }

        private void notifyListener(boolean success) {
            if (listener != null) {
                listener.loadFinish(success);
            }
        }
    }
}
