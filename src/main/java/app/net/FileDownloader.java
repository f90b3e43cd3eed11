/*
 * Fetches a URL into a file on a new thread for each call and reports on the main thread through
 * the callback. init must run first to set the target folder. A finished file is passed to
 * onSuccess. On any error the file is deleted and onFailure gets the exception and its text.
 */
package app.net;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import app.net.callback.FileCallback;

/**
 * Downloads a file in the background into the app's files, folder baseDir/subDir, named after the
 * last segment of its URL with ".temp" added. The callback runs on the main thread.
 */
public class FileDownloader {

    private File dir;

    public void init(Context context, String baseDir, String subDir) {
        dir = new File(new File(context.getFilesDir(), baseDir), subDir);
    }

    /** key and extra are not used for a plain download. */
    public void download(final String url, String key, Object extra, final FileCallback<File> callback) {
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            public void run() {
                // The name is the text after the last '/', so "a/b/pkg.apk" gives "pkg.apk.temp";
                // any query string stays in the name.
                String[] segments = url.split("/");
                final File file = new File(dir, segments[segments.length - 1] + ".temp");
                try {
                    dir.mkdirs();
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    // Any status other than 200 is thrown as an IOException, which reaches the
                    // failure path before the file is opened.
                    if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                        throw new IOException("HTTP " + conn.getResponseCode());
                    }
                    try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                        byte[] buffer = new byte[8192];
                        for (int n; (n = in.read(buffer)) > 0; ) {
                            out.write(buffer, 0, n);
                        }
                    }
                    main.post(new Runnable() {
                        public void run() {
                            callback.onSuccess(file);
                        }
                    });
                } catch (final Exception e) {
                    // Removes a partly written file, or an older file of the same name when the
                    // error came before writing began.
                    file.delete();
                    main.post(new Runnable() {
                        public void run() {
                            callback.onFailure(e, e.toString());
                        }
                    });
                }
            }
        }).start();
    }
}
