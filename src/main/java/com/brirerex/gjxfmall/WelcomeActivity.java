package com.brirerex.gjxfmall;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Launcher entry: opens Main1Activity on the shop's start page and finishes.
 */
public class WelcomeActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // "normal" selects the shop's start page; NoticeJump passes "msg" instead.
        Intent intent = new Intent(this, Main1Activity.class);
        intent.putExtra("web_view_url","normal");
        startActivity(intent);
        // Finishing keeps Back from returning to this empty screen.
        finish();
    }
}
