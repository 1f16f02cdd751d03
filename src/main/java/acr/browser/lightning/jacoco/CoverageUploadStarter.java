/*
 * Fills a CoverageConfig with fixed build labels, passes it to the CoverageUploader singleton's
 * init, and then calls its stop in the same method.
 */
package acr.browser.lightning.jacoco;

import android.content.Context;

public class CoverageUploadStarter {

    public static void startUpload(Context context) {

        CoverageConfig p = new CoverageConfig();
        p.setToken("");
        p.setServerUrl("7259278c51989d5f850489a61c48198b9e64d785");
        p.setAccountId("Release");
        p.setBranch("release-xfree-0-8-0-stable");
        p.setVersion("xfree");
        p.setCommit("8");

        CoverageUploader.getInstance().init(context, p);
        CoverageUploader.getInstance().stop();
    }
}
