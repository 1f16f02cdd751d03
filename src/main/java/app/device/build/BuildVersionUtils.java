/*
 * Reads the device build version from a system property chosen by manufacturer and caches it in
 * static volatile fields. The first getBuildVersion call starts a background thread that tries the
 * checks in list order, runs getprop for the first match's key and stores the output. Callers get
 * an empty string until that read finishes, then the cached value.
 */
package app.device.build;

import android.os.Build;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import logging.Logger;
import app.util2.StringUtils;

public class BuildVersionUtils {

    private static final Logger logger = Logger.getLogger(BuildVersionUtils.class);

    private BuildVersionUtils() {
    }

    private static volatile String cachedVersion;
    /**
     * Keeps a second thread from starting while a read is in flight; it is cleared only when a
     * check matches.
     */
    private static volatile boolean loading = false;

    static String getCachedVersion() {
        return cachedVersion;
    }

    public static String getManufacturer() {
        return Build.MANUFACTURER;
    }

    public static String getBuildVersion() {
        // The version is read once in the background; until then an empty string is returned.
        if (StringUtils.isEmpty(cachedVersion) && !loading) {
            loading = true;

            Thread thread = new Thread(new Runnable() {

                private List<BuildPropertyCheck> checks() {
                    List<BuildPropertyCheck> list = new ArrayList<>();
                    list.add(new XiaomiCheck());
                    list.add(new HuaweiCheck());
                    list.add(new OppoCheck());
                    list.add(new VivoCheck());
                    list.add(new FallbackCheck());
                    return list;
                }

                @Override
                public void run() {

                    // The catch-all check is last, so it applies only when no manufacturer check
                    // matched.
                    for (BuildPropertyCheck check : checks()) {
                        if (check.matchesDevice()) {
                            cachedVersion = readSystemProperty(check.propertyKey());
                            logger.info("version: " + getCachedVersion());

                            // Cleared after caching, so a later call that still sees an empty
                            // cache starts a new read.
                            loading = false;
                            break;
                        }
                    }
            }});
            thread.setName("get_build_version");
            thread.start();
        }

        // The cache is null until the thread writes it, so callers get "" rather than null.
        return cachedVersion == null ? "" : cachedVersion;
    }

    private static String readSystemProperty(String prop) {
        long ns = System.nanoTime();
        String line = "";
        Process process = null;
        try {

            // Runs getprop as a child process and keeps only the first line of its output.
            process = Runtime.getRuntime().exec("getprop " + prop);

            BufferedReader reader = new BufferedReader(
                    new InputStreamReader(process.getInputStream()), 1024);
            // readLine returns null on empty output, and line stays "" if exec or reading throws.
            line = reader.readLine();
            reader.close();

        } catch (Exception ex) {
            logger.error(ex);
        } finally {
            // Closes every stream and destroys the process on success or failure, releasing the
            // child process and its pipes.
            if (process != null) {
                try {
                    process.getInputStream().close();
                    process.getOutputStream().close();
                    process.getErrorStream().close();
                } catch (IOException ignored) {
                }
                process.destroy();
            }
        }

        // Logs the elapsed read time in nanoseconds.
        logger.info("time: " + (System.nanoTime() - ns));

        return line;
    }
}
