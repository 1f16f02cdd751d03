/*
 * Callers build a task with createDownload, set a listener and call start; all work and every
 * listener call, keyed by the URL, happen on the task's own daemon thread. cancel may come from
 * any thread: it sets a flag checked before each chunk is written and aborts the HTTP call once it
 * exists. Any exception ends the task with onError and deletes the .tmp file.
 */
package acr.browser.lightning.vpn.net.download;

import acr.browser.lightning.vpn.net.OkHttpFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Downloads one URL to dirPath/fileName on a background thread (into a .tmp file, renamed when
 * complete), reporting progress, success or error to the listener.
 */
public class SomeFileDownUpTask {

    public enum FileDownUpResultCode {
        SUCCESS,
        HTTP_ERROR,
        IO_ERROR,
        CANCELLED
    }

    public interface DownUpListener {
        void onError(String key, FileDownUpResultCode resultCode, Exception e, long length);

        void onSuccess(String key, FileDownUpResultCode resultCode, String path, long length);

        void onProgress(String key, long current, long total, boolean done);
    }

    /**
     * One client for all tasks, using OkHttpFactory's socket factory and trust manager with
     * OkHttp's default timeouts.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .sslSocketFactory(OkHttpFactory.getSslFactory(), OkHttpFactory.x509TrustManager)
            .build();

    private final String url;
    private final String dirPath;
    private final String fileName;
    /**
     * Volatile so values set by setListener and cancel on other threads reach the worker; the
     * listener is copied to a local before each use.
     */
    private volatile DownUpListener listener;
    private volatile boolean cancelled;
    private volatile Call call;

    private SomeFileDownUpTask(String url, String dirPath, String fileName) {
        this.url = url;
        this.dirPath = dirPath;
        this.fileName = fileName;
    }

    public static SomeFileDownUpTask createDownload(String url, String dirPath, String fileName) {
        return new SomeFileDownUpTask(url, dirPath, fileName);
    }

    public void setListener(DownUpListener listener) {
        this.listener = listener;
    }

    public void start() {
        Thread thread = new Thread(this::run, "SomeFileDownUpTask");
        thread.setDaemon(true);
        thread.start();
    }

    public void cancel() {
        cancelled = true;
        // If cancel comes before the call is created, the request still goes out and the flag
        // stops it at the first chunk.
        Call c = call;
        if (c != null) {
            c.cancel();
        }
    }

    private void run() {
        File dir = new File(dirPath);
        dir.mkdirs();
        File target = new File(dir, fileName);
        File tmp = new File(dir, fileName + ".tmp");
        long length = 0;
        try {
            call = CLIENT.newCall(new Request.Builder().url(url).build());
            try (Response response = call.execute()) {
                ResponseBody body = response.body();
                // A non-2xx response is reported as HTTP_ERROR, e.g. "HTTP 404", with length 0,
                // before any file is created.
                if (!response.isSuccessful() || body == null) {
                    error(FileDownUpResultCode.HTTP_ERROR, new Exception("HTTP " + response.code()), 0);
                    return;
                }
                // -1 when the server sends no length; it is passed on as total unchanged.
                long total = body.contentLength();
                try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(tmp)) {
                    byte[] buf = new byte[8192];
                    int n;
                    while ((n = in.read(buf)) != -1) {
                        if (cancelled) {
                            error(FileDownUpResultCode.CANCELLED, null, length);
                            return;
                        }
                        out.write(buf, 0, n);
                        length += n;
                        DownUpListener l = listener;
                        if (l != null) {
                            // One progress call per read of up to 8192 bytes, e.g. a 20000-byte
                            // body gives at least three.
                            l.onProgress(url, length, total, false);
                        }
                    }
                }
            }
            // The old file is removed first because File.renameTo can fail when the target already
            // exists.
            if (target.exists()) {
                target.delete();
            }
            if (!tmp.renameTo(target)) {
                error(FileDownUpResultCode.IO_ERROR, new Exception("rename failed"), length);
                return;
            }
            DownUpListener l = listener;
            if (l != null) {
                // The final progress call has current equal to total and done set, even when the
                // server gave no length.
                l.onProgress(url, length, length, true);
                l.onSuccess(url, FileDownUpResultCode.SUCCESS, target.getAbsolutePath(), length);
            }
        } catch (Exception e) {
            tmp.delete();
            // Cancelling the call makes OkHttp throw, so the flag tells a cancel apart from an I/O
            // failure.
            error(cancelled ? FileDownUpResultCode.CANCELLED : FileDownUpResultCode.IO_ERROR, e, length);
        }
    }

    private void error(FileDownUpResultCode code, Exception e, long length) {
        DownUpListener l = listener;
        if (l != null) {
            l.onError(url, code, e, length);
        }
    }
}
