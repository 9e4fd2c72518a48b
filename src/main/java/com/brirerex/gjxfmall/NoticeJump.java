/*
 * Works as a pass-through screen: it cancels the notifications this app has posted, starts
 * Main1Activity with the extra web_view_url set to "msg", and finishes at once so it does not stay
 * on the back stack.
 */
package com.brirerex.gjxfmall;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

public class NoticeJump extends AppCompatActivity {

    Dialog dialog;
    WebView myBrowser;

    private Handler mHandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The no-title feature must be requested before any content is set, so it comes first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        nm.cancelAll();

        Intent intent = new Intent(this, Main1Activity.class);
        intent.putExtra("web_view_url","msg");
        startActivity(intent);
        finish();
    }

}
