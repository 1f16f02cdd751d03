/*
 * Implemented by objects that act when CrashReportRegistry.handleCrash runs.
 */
package crashreport;

public interface CrashReportHandler {
    void handleReportOnCrash();
}
