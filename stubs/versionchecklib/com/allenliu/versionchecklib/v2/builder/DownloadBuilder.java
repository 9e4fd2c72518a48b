// Stand-in for the update-dialog library com.allenliu.versionchecklib, which no registry here
// serves: only the members the app calls, written from those calls.
package com.allenliu.versionchecklib.v2.builder;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import androidx.core.content.FileProvider;

import com.allenliu.versionchecklib.callback.APKDownloadListener;
import com.allenliu.versionchecklib.v2.callback.CustomDownloadingDialogListener;
import com.allenliu.versionchecklib.v2.callback.CustomVersionDialogListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLConnection;
import java.net.URL;

/**
 * Offers an update in the app's dialog, downloads the APK into the app's files with progress, and
 * opens the package installer for it (through the app's FileProvider, authority PACKAGE.fileprovider).
 */
public class DownloadBuilder {

    private final UIData uiData;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private CustomVersionDialogListener customVersionDialogListener;
    private CustomDownloadingDialogListener customDownloadingDialogListener;
    private APKDownloadListener apkDownloadListener;
    private boolean directDownload;
    private boolean forceRedownload;
    private boolean showDownloadingDialog;

    public DownloadBuilder(UIData uiData) {
        this.uiData = uiData;
    }

    public DownloadBuilder setCustomVersionDialogListener(CustomVersionDialogListener listener) {
        customVersionDialogListener = listener;
        return this;
    }

    public DownloadBuilder setCustomDownloadingDialogListener(CustomDownloadingDialogListener listener) {
        customDownloadingDialogListener = listener;
        return this;
    }

    public DownloadBuilder setDirectDownload(boolean directDownload) {
        this.directDownload = directDownload;
        return this;
    }

    public DownloadBuilder setForceRedownload(boolean forceRedownload) {
        this.forceRedownload = forceRedownload;
        return this;
    }

    public DownloadBuilder setApkDownloadListener(APKDownloadListener listener) {
        apkDownloadListener = listener;
        return this;
    }

    public DownloadBuilder setShowDownloadingDialog(boolean showDownloadingDialog) {
        this.showDownloadingDialog = showDownloadingDialog;
        return this;
    }

    /**
     * May be called from any thread; the dialogs and listeners run on the main thread.
     */
    public void executeMission(Context context) {
        // This stub posts the mission to the main looper; the library runs it through a service of
        // its own.
        mainHandler.post(() -> {
            if (directDownload) {
                download(context);
                return;
            }
            Dialog dialog = customVersionDialogListener.getCustomVersionDialog(context, uiData);
            dialog.findViewById(viewId(context, "versionchecklib_version_dialog_commit")).setOnClickListener(v -> {
                dialog.dismiss();
                download(context);
            });
            dialog.findViewById(viewId(context, "versionchecklib_version_dialog_cancel")).setOnClickListener(v -> dialog.dismiss());
            dialog.show();
        });
    }

    /** The library cannot see the app's R, so it looks its views up by name. */
    private static int viewId(Context context, String name) {
        return context.getResources().getIdentifier(name, "id", context.getPackageName());
    }

    private void download(Context context) {
        Dialog dialog = showDownloadingDialog
                ? customDownloadingDialogListener.getCustomDownloadingDialog(context, 0, uiData) : null;
        if (dialog != null) {
            dialog.show();
        }
        File file = new File(context.getFilesDir(), "update.apk");
        new Thread(() -> {
            try {
                if (forceRedownload || !file.exists()) {
                    fetch(file, dialog);
                }
                mainHandler.post(() -> {
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    apkDownloadListener.onDownloadSuccess(file);
                    install(context, file);
                });
            } catch (IOException e) {
                mainHandler.post(() -> {
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    apkDownloadListener.onDownloadFail();
                });
            }
        }).start();
    }

    private void fetch(File file, Dialog dialog) throws IOException {
        URLConnection connection = new URL(uiData.getDownloadUrl()).openConnection();
        long total = connection.getContentLengthLong();
        try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            long done = 0;
            int shown = -1;
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
                done += read;
                int progress = total > 0 ? (int) (done * 100 / total) : 0;
                if (progress != shown) {
                    shown = progress;
                    mainHandler.post(() -> {
                        if (dialog != null) {
                            customDownloadingDialogListener.updateUI(dialog, progress, uiData);
                        }
                        apkDownloadListener.onDownloading(progress);
                    });
                }
            }
        }
    }

    private static void install(Context context, File file) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file),
                "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(intent);
    }
}
