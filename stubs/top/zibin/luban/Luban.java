/*
 * Stand-in for Luban (image compression; no jar on Maven Central): an image over ignoreBy KB is
 * written again as a JPEG of quality 60 into the target folder, off the main thread; the listener
 * hears the result on the main thread.
 */
package top.zibin.luban;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;

public class Luban {

    /**
     * The context is ignored here; Luban uses it for a default folder when none is set.
     */
    public static Builder with(Context context) {
        return new Builder();
    }

    public static class Builder {
        private File file;
        private int ignoreKb;
        private String targetDir;
        private OnCompressListener listener;

        public Builder load(File file) {
            this.file = file;
            return this;
        }

        public Builder ignoreBy(int kb) {
            ignoreKb = kb;
            return this;
        }

        public Builder setTargetDir(String dir) {
            targetDir = dir;
            return this;
        }

        public Builder setCompressListener(OnCompressListener listener) {
            this.listener = listener;
            return this;
        }

        public void launch() {
            final Handler main = new Handler(Looper.getMainLooper());
            listener.onStart();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        final File result = compress();
                        main.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onSuccess(result);
                            }
                        });
                    } catch (final Exception e) {
                        main.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onError(e);
                            }
                        });
                    }
                }
            }).start();
        }

        private File compress() throws Exception {
            if (file.length() <= ignoreKb * 1024L) return file;
            // Decoded at full size here; Luban decodes with a sample size.
            Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
            if (bitmap == null) throw new IllegalArgumentException("not an image: " + file);
            new File(targetDir).mkdirs();
            File out = new File(targetDir, System.currentTimeMillis() + ".jpg");
            try (FileOutputStream stream = new FileOutputStream(out)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 60, stream);
            }
            return out;
        }
    }
}
