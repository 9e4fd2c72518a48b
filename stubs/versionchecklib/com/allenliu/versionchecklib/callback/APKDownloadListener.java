// Stand-in for the update-dialog library com.allenliu.versionchecklib, which no registry here
// serves: only the members the app calls, written from those calls.
package com.allenliu.versionchecklib.callback;

import java.io.File;

/**
 * Told of the APK download's progress (percent) and outcome.
 */
public interface APKDownloadListener {

    void onDownloading(int progress);

    void onDownloadSuccess(File file);

    void onDownloadFail();
}
