/*
 * Application subclass that only runs the default Application start-up.
 */
package com.brirerex.gjxfmall;

import android.app.Application;

public class MyApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
    }
}
