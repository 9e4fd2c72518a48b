/*
 * Runs a payment and closes itself when done, with the channel chosen by DisplayUtil.pay_type_v: 3
 * sends the order string from the "json" extra to Alipay, 2 sends it to WeChat Pay. Completion is
 * also taken from a launch or new-intent URI whose payCode query is 2, and from the result for
 * request code UNION_CODE in onActivityResult. The Alipay handler, the payCode path and the result
 * dialog each copy DisplayUtil.return_url_s into return_url_1, finish the activity and post the
 * string "start" on the default EventBus.
 */
package com.brirerex.gjxfmall;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.alipay.sdk.app.PayTask;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.brirerex.gjxfmall.utils.ExtendMap;
import com.brirerex.gjxfmall.utils.ResponseParse;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class NullActivity extends AppCompatActivity {

    private static final String TAG = NullActivity.class.getSimpleName();
    /**
     * Message code that routes the Alipay result from the worker thread to mHandler.
     */
    private static final int SDK_PAY_FLAG = 1;
    /**
     * 银联支付控件参数返回
     */
    public static final int UNION_CODE = 10;

    String orderInfo = "";

    private Handler mHandler = new Handler() {
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    // Runs on the main thread once payV2 returns, whatever the outcome.
                    DisplayUtil.return_url_1 = DisplayUtil.return_url_s;
                    finish();
                    EventBus.getDefault().post("start");
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_null);
        Intent launchIntent = getIntent();
        // Calling onNewIntent by hand gives a URI that launched the activity the same payCode
        // check as one that arrives later.
        onNewIntent(launchIntent);
        String json = launchIntent.getStringExtra("json");
        Log.e("enter pay ", String.valueOf(json));
        // With pay_type_v neither 2 nor 3 and no matching URI, the activity just stays open on
        // activity_null.
        if (DisplayUtil.pay_type_v == 3) {
            Log.e("is alipay ", "3");
            orderInfo = json;
            payV2();
        }
        if (DisplayUtil.pay_type_v == 2) {
            Log.e("is weixin ", "2");
            orderInfo = json;
            payWX();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Uri data = intent.getData();
        // Only a parseable payCode of 2 ends the flow; a missing value is ignored and a
        // non-numeric one is ignored with a warning.
        if (data != null) {
            String payCodeValue = data.getQueryParameter("payCode");
            if (payCodeValue == null) {
                return;
            }
            int payCode;
            try {
                payCode = Integer.parseInt(payCodeValue);
            } catch (NumberFormatException e) {
                Log.w(TAG, "payCode:" + payCodeValue);
                return;
            }
            if (payCode == 2) {
                DisplayUtil.return_url_1 = DisplayUtil.return_url_s;
                finish();
                EventBus.getDefault().post("start");
            }

        }

    }

    public void payWX() {

        final IWXAPI msgApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");

        // orderInfo must be JSON with the keys appid, partnerId, prepayId, nonceStr, timestamp,
        // packageValue and sign, copied one-to-one into the request.
        ExtendMap<String, Object> jsonObject = ResponseParse.parseMapData(orderInfo);

        PayReq request = new PayReq();
        request.appId = jsonObject.getString("appid");
        request.partnerId = jsonObject.getString("partnerId");
        request.prepayId = jsonObject.getString("prepayId");
        request.nonceStr = jsonObject.getString("nonceStr");
        request.timeStamp = jsonObject.getString("timestamp");
        request.packageValue = jsonObject.getString("packageValue");
        request.sign = jsonObject.getString("sign");

        Log.e("appId",jsonObject.getString("appid"));
        Log.e("sign",jsonObject.getString("sign"));

        msgApi.sendReq(request);
        // Finishes right after handing the request to WeChat, without waiting for a reply in this
        // class.
        finish();
    }

    /**
     * 支付宝支付业务
     */
    public void payV2() {
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                PayTask alipay = new PayTask(NullActivity.this);
                // payV2 blocks until the Alipay flow ends and returns its result as a map.
                Map<String, String> result = alipay.payV2(orderInfo, true);
                Log.i("msp", result.toString());

                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                // Posting through mHandler moves the finish and EventBus steps back to the main
                // thread.
                mHandler.sendMessage(msg);
            }
        };
        // 必须异步调用
        Log.e("enter alipay", orderInfo);
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        String msg = "";
        super.onActivityResult(requestCode, resultCode, data);
        Log.i(TAG, "requestCode:" + requestCode);

        // Without result data no dialog is shown and the activity stays open.
        if (data == null) {
            return;
        }
        /*
         * 支付控件返回字符串:success、fail、cancel 分别代表支付成功，支付失败，支付取消
         */
        if (resultCode == RESULT_OK && requestCode == UNION_CODE) {
            // Only RESULT_OK for UNION_CODE reaches here; pay_result maps to a success, failure or
            // user-cancel message, and any other value, null included, to the error message.
            Bundle bundle = data.getExtras();
            if (bundle == null) {
                return;
            }
            String result = bundle.getString("pay_result");
            Log.i(TAG, "result:" + result);
            if (result != null) {
                if (result.equalsIgnoreCase("success")) {
                    msg = "支付成功";
                } else if (result.equalsIgnoreCase("fail")) {
                    msg = "支付失败";
                } else if (result.equalsIgnoreCase("cancel")) {
                    msg = "用户取消支付";
                } else {
                    msg = "支付异常";
                }
            } else {
                msg = "支付异常";
            }

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(msg);
            builder.setInverseBackgroundForced(true);
            builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    // The flow completes only when the user taps the button, after which it
                    // matches the Alipay and payCode paths.
                    DisplayUtil.return_url_1 = DisplayUtil.return_url_s;
                    EventBus.getDefault().post("start");
                    finish();
                }
            });
            builder.create().show();
        }
    }

}
