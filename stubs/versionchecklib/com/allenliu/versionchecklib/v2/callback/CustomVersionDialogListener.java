// Stand-in for the update-dialog library com.allenliu.versionchecklib, which no registry here
// serves: only the members the app calls, written from those calls.
package com.allenliu.versionchecklib.v2.callback;

import android.app.Dialog;
import android.content.Context;

import com.allenliu.versionchecklib.v2.builder.UIData;

/**
 * Makes the dialog that offers the update; its views versionchecklib_version_dialog_commit and
 * versionchecklib_version_dialog_cancel start the download or close it.
 */
public interface CustomVersionDialogListener {

    Dialog getCustomVersionDialog(Context context, UIData versionBundle);
}
