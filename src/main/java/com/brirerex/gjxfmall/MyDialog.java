/*
 * Dialog built from a given theme and layout resource that does not cancel when touched outside
 * its window.
 */
package com.brirerex.gjxfmall;

import android.app.Dialog;
import android.content.Context;

public class MyDialog extends Dialog {

    private int res;

    public MyDialog(Context context, int theme, int res) {
        super(context, theme);
        // 设置布局
        this.setContentView(res);
        this.res = res;
        this.setCanceledOnTouchOutside(false);
    }
}
