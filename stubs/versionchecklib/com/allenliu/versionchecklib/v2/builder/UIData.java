// Stand-in for the update-dialog library com.allenliu.versionchecklib, which no registry here
// serves: only the members the app calls, written from those calls.
package com.allenliu.versionchecklib.v2.builder;

/**
 * What the update dialogs show, and where the APK is downloaded from.
 */
public class UIData {

    private String downloadUrl;
    private String content;
    private String title;

    public static UIData create() {
        return new UIData();
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
