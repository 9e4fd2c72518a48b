/*
 * Caches screen metrics in static fields and converts design sizes to pixels from them, and also
 * holds payment state that NullActivity reads and writes. init must run with a non-null context
 * before any conversion, since until then every metric is zero and dp2px returns 0.
 */
package com.brirerex.gjxfmall;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;

/**
 * Screen processing utils
 */
public class DisplayUtil
{
    public static int SCREEN_WIDTH_PIXELS;
    public static int SCREEN_HEIGHT_PIXELS;
    public static float SCREEN_DENSITY;
    public static int SCREEN_WIDTH_DP;
    public static int SCREEN_HEIGHT_DP;
    public static int SCREEN_DENSITY_DPI;
    public static int pay_type_v;
    public static String return_url_1 = "";
    public static String return_url_s = "";
    public  static  int type=-1;

    public static void init(Context context)
    {
        if (context == null)
        {
            return;
        }

        DisplayMetrics dm = new DisplayMetrics();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay().getMetrics(dm);
        SCREEN_WIDTH_PIXELS = dm.widthPixels;
        SCREEN_HEIGHT_PIXELS = dm.heightPixels;
        SCREEN_DENSITY = dm.density;
        SCREEN_DENSITY_DPI = dm.densityDpi;
        SCREEN_WIDTH_DP = (int) (SCREEN_WIDTH_PIXELS / dm.density);
        SCREEN_HEIGHT_DP = (int) (SCREEN_HEIGHT_PIXELS / dm.density);

    }

    public static int dp2px(float dpValue)
    {
        // Adding 0.5 before truncating rounds positive values to the nearest pixel: 10 dp at
        // density 2.75 gives 27.5 + 0.5 = 28.
        return (int) (dpValue * SCREEN_DENSITY + 0.5f);
    }

    public static int designedDP2px(float designedDPValue)
    {
        float px = designedDPValue;
        // Scales by screen width against a 320 dp design: on a 360 dp wide screen, 16 becomes 360
        // × 16 / 320 = 18 dp before dp2px.
        if (SCREEN_WIDTH_DP != 320)
        {
            px = SCREEN_WIDTH_DP * px / 320;
        }
        return dp2px(px);
    }

    public static void setPadding(View view, float left, float top,
                                  float right, float bottom)
    {
        // Only left and right padding follow screen width; top and bottom use plain dp.
        view.setPadding(designedDP2px(left), dp2px(top), designedDP2px(right),
                dp2px(bottom));
    }

    public static int getWidthPercent(double d)
    {
        return (int) (SCREEN_WIDTH_PIXELS * d);
    }

    public static int getHeightPercent(double d)
    {
        return (int) (SCREEN_HEIGHT_PIXELS * d);
    }
    public static int getStatusBarHeight(Context context)
    {
        int result = 0;
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // getIdentifier returns 0 when the resource is not found, so the height stays 0.
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        Log.i("-----statusBarHeight------","-->"+result);
        return result;
    }
}
