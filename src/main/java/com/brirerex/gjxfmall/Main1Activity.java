/*
 * Hosts a single-page web shop in a WebView and gives its scripts native features through a bridge
 * object named "PingShopping". At startup, if a dist folder exists in the app's files directory,
 * it is served by a LocalWebServer on the first free port from 8080; otherwise the copy bundled in
 * assets is loaded from a file URL. Native results go back to the page by loading a "javascript:"
 * URL that calls a named page function. Bridge calls, the version-check thread, the location
 * listener and the upload callback all post that work to the UI thread, and the Handler applies
 * update dialogs and status-bar changes on the main thread. EventBus delivers back and finish
 * events from other screens between registration in onCreate and unregistration in onDestroy.
 */
package com.brirerex.gjxfmall;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.media.MediaRecorder;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.webkit.WebViewClientCompat;

import com.alipay.sdk.app.H5PayCallback;
import com.alipay.sdk.app.PayTask;
import com.alipay.sdk.util.H5PayResultModel;
import com.allenliu.versionchecklib.callback.APKDownloadListener;
import com.allenliu.versionchecklib.v2.AllenVersionChecker;
import com.allenliu.versionchecklib.v2.builder.DownloadBuilder;
import com.allenliu.versionchecklib.v2.builder.UIData;
import com.allenliu.versionchecklib.v2.callback.CustomDownloadingDialogListener;
import com.allenliu.versionchecklib.v2.callback.CustomVersionDialogListener;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.gyf.immersionbar.ImmersionBar;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.brirerex.gjxfmall.utils.ExtendMap;
import com.brirerex.gjxfmall.utils.LocalWebServer;
import com.brirerex.gjxfmall.utils.ResponseParse;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.ServerSocket;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * 主界面
 */
public class Main1Activity extends AppCompatActivity {

    /**
     * Handler message codes. The handler accepts codes 2 to 4 and ignores them; code 10 carries
     * version data, and other values are status-bar types.
     */
    public static final int FAIL_REQUEST = 2;
    public static final int SHOW_LOADING = 3;
    /**
     * Activity request code for the legacy image chooser. It is a separate number space from the
     * Handler codes, so sharing the value 2 with FAIL_REQUEST has no effect.
     */
    private static final int FILECHOOSER_RESULTCODE = 2;
    public static final int HIDE_LOADING = 4;
    /**
     * Set once in onCreate to either the local server URL or the asset URL.
     * shouldOverrideUrlLoading uses it as the same-site prefix, and refreshSite uses it to rebuild
     * the start URL.
     */
    public static String HOST_DOMAIN = "";

    /**
     * Base for the voice upload endpoint; uploadFile appends "uploadvoice".
     */
    public static String HTTP_API_URL="https://api.shop.example/api/";

    /**
     * checkVersion appends "?edition=" and the installed versionCode before requesting it.
     */
    public static String HTTP_UPDATE_URL="https://api.shop.example/api/edition";

    /**
     * Names of files in the app's private storage. The bridge's set/get pairs write and read these
     * files, one value per file.
     */
    public static String LOCAL_CACHE_USERNAME="gjxf_username_cache";

    public static String LOCAL_CACHE_TOKEN="gjxf_token_cache";

    public static String LOCAL_CACHE_DISKALLOW="gjxf_diskallow_cache";

    public static String LOCAL_CACHE_CAMERA="gjxf_camera_cache";

    public static String LOCAL_CACHE_PRIVILEGES="gjxf_localprivileges_cache";

    /**
     * Request code for the record-audio and storage permission requests.
     * onRequestPermissionsResult acts only on 200, so results for this code pass to super alone.
     */
    private static int REQUEST_PERMISSION_CODE = 1;
    /**
     * Starts at 0, so the automatic check at launch stays silent when the app is current.
     * tapCheckVer sets it to 1, which enables the "already latest" toast, and nothing resets it.
     */
    public int SHOW_CHECKVER =0;

    WebView web_view;
    /**
     * The request code the scanner library uses for its result; onActivityResult matches it to
     * pick the scan branch.
     */
    private static final int QRCODE_SCAN_RESULTCODE = IntentIntegrator.REQUEST_CODE;
    /**
     * Sent as the "uid" form field with each voice upload; startRecording replaces it.
     */
    public String upload_voice_uid="0";
    DownloadBuilder builder;
    public String PAY_BACK_URL="";
    int startX = 0;
    public int statusBarHeight=0;
    public String locationString="";
    /**
     * Recorder state shared by startRecording and stopRecording. filePath is cleared after each
     * upload attempt, whether it succeeds or fails.
     */
    public MediaRecorder mMediaRecorder = null;
    public String fileName="";
    public String filePath="";
    public String audioSaveDir="audiotmp";

    private static final int REQUEST_RECORD_AUDIO_PERMISSION = 200;

    String returnUrl="";
    /**
     * Holds the parsed "data" object from the version endpoint. Handler case 10 replaces it.
     */
    private ExtendMap<String,Object> editionMap=new ExtendMap<String,Object>();

    /**
     * Static, so it is shared across activity instances. Each onCreate that finds a dist folder
     * replaces it, and onDestroy stops it.
     */
    private static LocalWebServer localwebserver=null;
    /**
     * First port tried. onCreate raises it until a bind succeeds.
     */
    public int webPort=8080;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // A dist folder under the app's files directory takes precedence over the bundled
            // assets and is served over HTTP rather than from a file URL.
            File file = new File(getFilesDir(), "dist");
            if (file.exists()){
                while(true) {
                    if (isPortAvailable(webPort)){
                        break;
                    }
                    webPort++;
                }
                localwebserver = new LocalWebServer(webPort,this,file.getAbsolutePath());
                // If constructing or starting the server throws, the catch below falls back to the
                // asset page, and webPort keeps whatever value the probe reached.
                localwebserver.start(3000,false);
                HOST_DOMAIN="http://localhost:"+webPort+"/index.html";
            }else{
                HOST_DOMAIN="file:///android_asset/dist/index.html";
            }
        } catch (Exception e) {
            HOST_DOMAIN="file:///android_asset/dist/index.html";
        }
        // Keeps the display awake while this activity is in front.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        String weburl="";
        // 传递页面
        if(getIntent().getStringExtra("web_view_url").equals("normal")){
            // The uuid parameter is the device's Android ID. The mr parameter is a random number,
            // so each launch requests a different URL despite the cache mode set below; for
            // example "...index.html?uuid=abc&mr=0.53". Any extra other than "normal" adds a hash
            // route to the message list.
            weburl=HOST_DOMAIN+"?uuid="+getAndroidID(this)+"&mr="+Math.random();
        }else{
            weburl=HOST_DOMAIN+"?uuid="+getAndroidID(this)+"&mr="+Math.random()+"/#/msg/list";

        }
        // The layout must be set before findViewById can return the WebView.
        setContentView(R.layout.activity_main);
        // Returns at once. The network request runs on its own thread and reports through handler
        // code 10.
        checkVersion();
        // 注册事件总线
        EventBus.getDefault().register(this);
        // Kept for getLocation's GPS-enabled check.
        lm = (LocationManager)getSystemService(Context.LOCATION_SERVICE);
        // 设置状态栏颜色
        statusBarHeight=DisplayUtil.getStatusBarHeight(this);
        ImmersionBar.with(this).navigationBarEnable(false).statusBarDarkFont(false).navigationBarDarkIcon(false).init();
        // 绑定webview
        web_view = findViewById(R.id.web_view);
        // JavaScript must be on for both the bridge and the "javascript:" callback URLs this class
        // loads.
        web_view.getSettings().setJavaScriptEnabled(true);
        // Lets https pages load http sub-resources, such as content from the localhost server.
        web_view.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        web_view.getSettings().setBlockNetworkImage(false);
        web_view.getSettings().setMediaPlaybackRequiresUserGesture(false);
        web_view.getSettings().setUseWideViewPort(true);
        web_view.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        web_view.getSettings().setLoadWithOverviewMode(true);
        web_view.getSettings().setSupportZoom(false);
        // DOM storage gives the page localStorage and sessionStorage.
        web_view.getSettings().setDomStorageEnabled(true);
        web_view.getSettings().setAllowFileAccess(true);
        // Uses cached resources whenever present, even when stale. This is why start URLs carry a
        // random mr value and refreshSite clears the cache before reloading.
        web_view.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        // Fixes text scaling at 100%, so the system font size does not resize page text.
        web_view.getSettings().setTextZoom(100);
        // 添加js交互接口
        web_view.addJavascriptInterface(new JavaScriptInterface(), "PingShopping");
        // 建立webViewClient
        web_view.setWebViewClient(new WebViewClientCompat() {
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Any certificate error cancels the request, so the page load fails instead of
                // proceeding.
                handler.cancel();
            }
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // 如果不是http或https协议拦截处理
                if (!(url.startsWith("http") || url.startsWith("https"))) {
                    // Links that do not start with "http" (for example tel:, intent: or file:) are
                    // consumed and open nothing.
                    return true;
                }
                Activity act = Main1Activity.this;
                // The payment SDK checks whether the URL is an H5 payment page. If it is, the SDK
                // takes over the payment and reports back through onPayResult with a return URL.
                PayTask task = new PayTask(act);
                boolean handleResult = task.payInterceptorWithUrl(url, true, new H5PayCallback() {
                    @Override
                    public void onPayResult(final H5PayResultModel result) {
                        // 支付结果返回
                        final String url = result.getReturnUrl();
                        if (!TextUtils.isEmpty(url)) {
                            // The WebView must be touched on the UI thread, so loading the return
                            // URL is posted there.
                            act.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    view.loadUrl(url);
                                }
                            });
                        }
                    }
                });
                // 未被支付拦截则本站页面正常加载，其他站点交给系统浏览器，不带交互接口
                if (!handleResult) {
                    if (url.startsWith(HOST_DOMAIN.substring(0, HOST_DOMAIN.lastIndexOf('/') + 1))) {
                        view.loadUrl(url);
                    } else {
                        OpenUrl(url);
                    }
                }
                // Both exits return true, so the WebView never navigates on its own; each load
                // goes through loadUrl here or through another app.
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap facIcon) {
                super.onPageStarted(view, url, facIcon);
                Log.e("zuoquanurl",url+"---");
            }
            @Override
            public void onPageFinished(WebView view, String url) {
                Log.e("zuoquanurl",url+"---");
                // Records the most recently finished URL in the loadedUrl field.
                loadedUrl=url;
            }
        });
        web_view.setWebChromeClient(new WebChromeClient(){
            // 旧版 WebView 的文件选择回调
            protected void openFileChooser(ValueCallback uploadMsg, String acceptType){
                mUploadMessage=uploadMsg;
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                i.setType("image/*");
                startActivityForResult(Intent.createChooser(i, "File Browser"), FILECHOOSER_RESULTCODE);
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {

                // The WebView expects each chooser callback to be answered once. An earlier
                // request still pending is answered with null before the new callback replaces it.
                if(uploadMessage!=null){
                    uploadMessage.onReceiveValue(null);
                    uploadMessage= null;
                }
                uploadMessage=filePathCallback;
                // Builds the picker intent from the accept types and capture options the page's
                // input element declared.
                Intent intent=fileChooserParams.createIntent();
                try {
                    startActivityForResult(intent,REQUEST_SELECT_FILE);
                }catch (ActivityNotFoundException e){
                    // With no app able to pick files, the callback is dropped and false is
                    // returned, which the WebView treats as a cancelled chooser.
                    uploadMessage=null;
                    Toast.makeText(getBaseContext(),"Cannot Open File Chooser",Toast.LENGTH_LONG).show();
                    return false;
                }
                // Returning true commits to a later onReceiveValue; onActivityResult delivers it
                // under REQUEST_SELECT_FILE.
                return true;
            }

            public void openFileChooser(ValueCallback uploadMsg, String acceptType, String capture){
                mUploadMessage=uploadMsg;
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                i.setType("image/*");
                startActivityForResult(Intent.createChooser(i, "File Browser"), FILECHOOSER_RESULTCODE);
            }

            protected void openFileChooser(ValueCallback<Uri> uploadMsg){
                mUploadMessage=uploadMsg;
                Intent intent=new Intent(Intent.ACTION_GET_CONTENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                intent.setType("image/*");
                startActivityForResult(Intent.createChooser(intent,"File Chooser"),FILECHOOSER_RESULTCODE);
            }
        });
        // 加载页面
        Log.i("web_view_url", weburl);
        // Loads either the local server URL or the asset URL built above, with the uuid and mr
        // parameters.
        web_view.loadUrl(weburl);
    }

    // 申请权限
    private boolean checkRecordPermission() {
        // When record audio is missing, it asks for record audio and storage together and returns
        // false so the caller aborts. Because results for this code are not handled, the page must
        // call startRecording again after the user grants.
        if (ContextCompat.checkSelfPermission(this,android.Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,new String[]{android.Manifest.permission.RECORD_AUDIO,Manifest.permission.WRITE_EXTERNAL_STORAGE},REQUEST_PERMISSION_CODE);
            return false;
        }
        return true;
    }
    // 转义反斜杠和单引号，使值能放进js单引号字符串
    private static String escapeJsString(String value) {
        // Backslashes must be doubled first; otherwise the backslash added before each quote would
        // itself be doubled. For example, a'b becomes a\'b, and a\b becomes a\\b.
        return value.replace("\\", "\\\\").replace("'", "\\'");
    }
    /**
     * Binds a ServerSocket to the port on all interfaces. A successful bind counts as free, and
     * try-with-resources closes the socket at once so the server can take the port.
     */
    public static boolean isPortAvailable(int port) {
        try (ServerSocket serverSocket = new ServerSocket(port)) {
            serverSocket.setReuseAddress(true);
            return true;
        } catch (IOException e) {
            return false;
        }
    }
    /**
     * Request code for the modern file chooser, matched in onActivityResult.
     */
    public static final int REQUEST_SELECT_FILE = 100;
    private ValueCallback<Uri> mUploadMessage;
    /**
     * The pending multi-file chooser callback; null when no chooser is open.
     */
    public ValueCallback<Uri[]> uploadMessage;
    private String token;
    // 上传语音文件
    private void uploadFile(String filePath){
        OkHttpClient client = new OkHttpClient();
        Log.i("starting upload","开始上传");
        File file = new File(filePath);
        RequestBody body = RequestBody.create(MediaType.parse("multipart/form-data"), file);
        MultipartBody multipartBody = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("file", file.getName(), body)
                .addFormDataPart("uid",upload_voice_uid)
                .build();
        Request request = new Request.Builder().url(HTTP_API_URL+"uploadvoice").post(multipartBody).build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e("上传失败", e.toString());
                if (file.exists()){
                    file.delete();
                }
                Main1Activity.this.filePath="";
            }
            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                Log.i("res","上传成功");
                String voiceId=response.body().string();
                Log.e("stopRecordingCallback info=>", "stopRecordingCallback=>voiceid"+voiceId);
                String method="javascript:stopRecordingCallback('voiceid|"+voiceId+"')";
                web_view.post(new Runnable() {
                    @Override
                    public void run() {
                        web_view.loadUrl(method);
                    }
                });
                if (file.exists()){
                    file.delete();
                }
                Main1Activity.this.filePath="";

            }
        });
    }

    /**
     * Picks the best enabled provider and requests updates every 1000 ms with no minimum distance.
     * Callers grant ACCESS_FINE_LOCATION first: getLocation calls this only when the permission is
     * held, and the permission-result handler calls it only after a grant.
     */
    private void startLocation() {
        //获取地理位置管理器
        Criteria criteria=new Criteria();
        criteria.setAltitudeRequired(false);
        criteria.setBearingRequired(false);
        criteria.setCostAllowed(true);
        LocationManager locationManager=(LocationManager)getSystemService(Context.LOCATION_SERVICE);
        String provider=locationManager.getBestProvider(criteria,true);
        long minTime=1000;
        float minDistance=0;
        //获取Location
        locationManager.requestLocationUpdates(provider,minTime,minDistance,new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                //不为空,显示地理位置经纬度
                updateShow(location);
                // The listener unregisters itself after the first fix, so each call yields one
                // reading. Every getLocation call registers a new listener.
                locationManager.removeUpdates(this);
            }
            //位置状态发生改变
            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {

            }
            //provider被用户打开时触发该函数
            public void onProviderEnabled(String provider) {

            }
            //provider被用户关闭时触发该函数
            public void onProviderDisabled(String provider) { }
        });
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults){
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 200 is the code getLocation uses. Only one permission is requested under it, so checking
        // the first result is enough.
        if(requestCode==200){
            if(grantResults[0]==PackageManager.PERMISSION_GRANTED){
                startLocation();
            }else{
                Toast.makeText(this, "未开启定位权限,请手动到设置去开启权限",Toast.LENGTH_LONG).show();
            }
        }
    }

    private LocationManager lm;


    /**
     * Compares the bottom of the visible window frame with the root view height. For example, a
     * root of 2000 px with the frame ending at 1200 leaves 800 > 300, so it returns true. A frame
     * ending at 1950 leaves 50, which is not above 300, so it returns false.
     */
    public static boolean isKeyboardShown(View rootView) {
        Rect r = new Rect();
        rootView.getWindowVisibleDisplayFrame(r);
        int screenHeight = rootView.getRootView().getHeight();
        // 可见区域底部以下超过屏幕高度15%视为键盘弹出
        return screenHeight - r.bottom > screenHeight * 0.15;
    }
    /**
     * Returns the raw gap below the visible frame with no threshold, for example 800 for the case
     * above. Anything else below the frame is counted too.
     */
    public static int getKeyboardHeight(View rootView) {
        Rect r = new Rect();
        rootView.getWindowVisibleDisplayFrame(r);
        int screenHeight = rootView.getRootView().getHeight();
        return screenHeight - r.bottom;
    }
    // 获取地理位置
    private void updateShow(Location location) {
        // A null location sends nothing to the page.
        if (location != null) {
            double longitude=location.getLongitude();
            // The longitude sign is dropped, so the page always receives a non-negative longitude.
            // For example, -122.4 is sent as 122.4; latitude keeps its sign.
            if(longitude <=0){
                longitude=-longitude;
            }
            // The format is "longitude|latitude", for example "116.4|39.9". It is stored in
            // locationString and passed to getLocationCallBack.
            String keyword=longitude+"|";
            keyword+=location.getLatitude();
            Log.i("callbacklocation", keyword);
            locationString=keyword;
            String method="javascript:getLocationCallBack('"+keyword+"')";
            web_view.post(new Runnable() {
                @Override
                public void run() {
                    web_view.loadUrl(method);
                }
            });
        }
    }
    // 打开gps
    private void openGpsSettings() {
        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        // Request code 0 has no branch in onActivityResult, so returning from settings triggers
        // nothing here.
        startActivityForResult(intent, 0);
    }
    //判断GPS是否开启
    private boolean isGpsAble(LocationManager lms) {
        // Checks only the GPS provider. Network location being on still counts as off here.
        if (lms.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            return true;
        } else {
            return false;
        }
    }
    //Url转码
    public String urlEncode(String str) {
        String encodedStr = str;
        try {
            encodedStr = URLEncoder.encode(str, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return encodedStr;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }
    //扫码
    public void doScan(){
        // Opens the scanner library's capture activity. The result arrives in onActivityResult
        // under QRCODE_SCAN_RESULTCODE.
        IntentIntegrator integrator = new IntentIntegrator(this);
        integrator.initiateScan();
    }
    //检测是否安装客户端
    private boolean isAvailable(String packageName) {
        Log.e("packageName", packageName);

        //获取包管理器
        final PackageManager packageManager = getPackageManager();
        //获取所有已安装程序的包信息
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
        //用于存储所有已安装程序的包名
        List<String> pName = new ArrayList<>();
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                pName.add(pinfo.get(i).packageName);
            }
        }
        // 判断pName中是否有目标程序的包名，若有，则表明目标程序已安装，返回true
        return pName.contains(packageName);
    }
    // 打开高德地图
    private void openGaode(String address,double longitude,double latitude) {
        Log.e("in open", "gd");
        if (isAvailable("com.autonavi.minimap")) {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.addCategory("android.intent.category.DEFAULT");
            intent.setData(Uri.parse("androidamap://route/plan/?dlat="+latitude+"&dlon="+longitude+"&dname="+Uri.encode(address)+"&" + "dev=0&t=0"));
            startActivity(intent);
        } else {
            Toast.makeText(Main1Activity.this, "尚未安装高德地图", Toast.LENGTH_LONG).show();
        }
    }
    // 打开百度地图
    private void openBaidu(String address,double longitude,double latitude) {
        Log.e("in open", "gd");
        if (isAvailable("com.baidu.BaiduMap")) {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.addCategory("android.intent.category.DEFAULT");
            intent.setData(Uri.parse("baidumap://map/direction?origin=" + "我的位置" + "&destination=name:" + Uri.encode(address) + "|" + "latlng:" + latitude + "," + longitude + "&coord_type=wgs84&mode=driving" + "&src=" + "andr.baidu.openAPIdemo"));
            startActivity(intent);
        } else {
            Toast.makeText(Main1Activity.this, "尚未安装百度地图", Toast.LENGTH_LONG).show();
        }
    }
    // 打开腾讯地图
    private void openTengxun(String address,double longitude,double latitude) {
        Log.e("in open", "tx");
        if (isAvailable("com.tencent.map")) {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.addCategory("android.intent.category.DEFAULT");
            intent.setData(Uri.parse("qqmap://map/routeplan?type=drive&policy=0&from="+"我的位置"+"&fromcoord=CurrentLocation&to="+ Uri.encode(address) + "&tocoord="+latitude +","+longitude+"&referer=YOUR_QQMAP_KEY"));
            startActivity(intent);
        } else {
            Toast.makeText(Main1Activity.this, "尚未安装腾讯地图", Toast.LENGTH_LONG).show();
        }
    }
    /**
     * 事件总线：处理其他页面发来的字符串事件，back 时网页后退
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAction(String action) {
        if(action.equals("back")){
            Log.e("zuoquan","back");
            if(web_view.canGoBack()){
                web_view.goBack();
            }
        }
        if(action.equals("start")){
            Log.d("lzw","DisplayUtil.return_url_1="+DisplayUtil.return_url_1);
        }
    }
    // 接收完成事件，记录返回地址
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFinish(AppEvent.Finish finish) {
        Log.e("zuoquan",finish.returnUrl+"gggg");
        returnUrl=finish.returnUrl;

    }
    // 绑定返回按钮事件
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK) && web_view.canGoBack()) {
            web_view.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
    // 获取安卓设备唯一id
    public String getAndroidID(Context context) {
        String id = Settings.Secure.getString(
                context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }
    // 处理扫码及文件选择结果
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode == QRCODE_SCAN_RESULTCODE) {
            IntentResult result = IntentIntegrator.parseActivityResult(
                    requestCode, resultCode, intent);
            if (result != null) {
                // Null contents means the scan was cancelled or read nothing.
                if (result.getContents() == null) {
                    Toast.makeText(this, "没有扫码到任何内容", Toast.LENGTH_SHORT).show();

                } else {
                    // The scanned text gets a trailing newline and is escaped before it goes into
                    // the androidScanCallBack string.
                    String scanResult = result.getContents() + "\n";
                    String method="javascript:androidScanCallBack('"+escapeJsString(scanResult)+"')";
                    web_view.loadUrl(method);
                }
            } else {
                super.onActivityResult(requestCode, resultCode, intent);
            }
        } else {
            super.onActivityResult(requestCode, resultCode, intent);
        }
        if(requestCode==REQUEST_SELECT_FILE){
            if(uploadMessage==null){
                return;
            }
            // parseResult returns null on cancel, which tells the WebView no file was chosen.
            // Clearing the callback lets the next chooser start fresh.
            uploadMessage.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode,intent));
            uploadMessage=null;
        }
    }
    String loadedUrl;
    /**
     * 检查更新
     */
    public void checkVersion() {
        Log.e("statusbar------------>", "staring checkVersion------------");
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    URL url = new URL(HTTP_UPDATE_URL+"?edition="+BuildConfig.VERSION_CODE);
                    Log.e("geturl",HTTP_UPDATE_URL);
                    HttpsURLConnection con = (HttpsURLConnection) url.openConnection();
                    con.setDoInput(true);
                    con.setDoOutput(true);
                    con.setRequestMethod("GET");
                    con.setUseCaches(false);
                    con.setConnectTimeout(5000);
                    con.setReadTimeout(5000);
                    con.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
                    int responseCode = con.getResponseCode();
                    if (responseCode == HttpsURLConnection.HTTP_OK) {
                        System.out.println(responseCode);
                        InputStream inStream = con.getInputStream();
                        BufferedReader reader =  new BufferedReader(new InputStreamReader(inStream));
                        StringBuffer sbuffer = new StringBuffer();
                        String line="";
                        // Joins the body's lines without separators before parsing it as JSON.
                        while((line=reader.readLine()) != null)
                        {
                            sbuffer.append(line);
                        }
                        Log.i("jsondata", sbuffer.toString());
                        JSONObject jsonobj=new JSONObject(sbuffer.toString());
                        // Comparing through toString accepts status given either as the number 200
                        // or as the string "200". Only then is the "data" string handed to the
                        // handler as message 10.
                        if(jsonobj.get("status").toString().equals("200")){
                            Message msg = Message.obtain(handler,10,jsonobj.getString("data"));
                            handler.sendMessage(msg);
                        }
                    } else {
                        System.out.println(responseCode);
                    }
                    con.disconnect();
                } catch (Exception e) {
                    Log.e("e:", String.valueOf(e));
                }
            }
        }).start();
    }
    /**
     * The title slot carries the server's edition string, which createCustomDialog shows in the
     * version text view.
     */
    private UIData createUIData(String content,String downloadUrl,String title) {
        UIData uiData = UIData.create();
        uiData.setDownloadUrl(downloadUrl);
        uiData.setContent(content);
        uiData.setTitle(title);
        return uiData;
    }
    /**
     * Created while the activity is constructed on the main thread, so messages sent from the
     * bridge or the version thread are handled on the main thread.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case FAIL_REQUEST:
                    break;
                case SHOW_LOADING:

                    break;
                case HIDE_LOADING:
                    break;
                // Placed before case 10 in source order, but switch matching ignores order: every
                // value other than 2, 3, 4 and 10 reaches this branch.
                default:
                    // 其余消息值为状态栏颜色类型
                    setStatusBarColor(Main1Activity.this, msg.what);
                    break;
                case 10:
                    editionMap=ResponseParse.parseMapData(msg.obj.toString());
                    // Shows the update only when the server edition is strictly greater. For
                    // example, server 12 with app 11 shows the dialog. Server 11 with app 11 shows
                    // the toast only after a manual check.
                    if(editionMap.getInt("edition")>BuildConfig.VERSION_CODE){
                        DownloadBuilder builder = AllenVersionChecker.getInstance()
                                .downloadOnly(createUIData("请升级版本",editionMap.getString("url"),editionMap.getString("edition")));
                        // Shows the custom version dialog first rather than downloading straight
                        // away, re-downloads even if a file is already cached, and shows progress
                        // in the custom downloading dialog.
                        builder.setCustomVersionDialogListener(createCustomDialog(false))
                                .setCustomDownloadingDialogListener(createCustomDownloadingDialog())
                                .setDirectDownload(false)
                                .setForceRedownload(true)
                                .setApkDownloadListener(new APKDownloadListener() {
                                    @Override
                                    public void onDownloading(int progress) {

                                    }
                                    @Override
                                    public void onDownloadSuccess(File file) {

                                    }
                                    @Override
                                    public void onDownloadFail() {

                                    }
                                })
                                .setShowDownloadingDialog(true);

                        builder.executeMission(Main1Activity.this);
                    }else{
                        if(SHOW_CHECKVER==1){
                            Log.e("checkver","is new");
                            Toast.makeText(Main1Activity.this, "当前已是最新版本", Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;
            }
        }
    };
    /**
     * With false, the only value passed, the dialog cannot be dismissed by back or an outside tap.
     * The cancel button is made visible so the user still has an explicit way out.
     */
    private CustomVersionDialogListener createCustomDialog(boolean forceupdate) {
        return (context, versionBundle) -> {
            MyDialog baseDialog = new MyDialog(context, R.style.MyDialog, R.layout.dialog_my_layout);
            ((TextView) baseDialog.findViewById(R.id.tv_msg)).setText(versionBundle.getContent());
            ((TextView) baseDialog.findViewById(R.id.tvVersion)).setText(versionBundle.getTitle());
            baseDialog.setCanceledOnTouchOutside(forceupdate);
            baseDialog.setCancelable(forceupdate);
            TextView cancelView=baseDialog.findViewById(R.id.versionchecklib_version_dialog_cancel);
            cancelView.setVisibility(View.VISIBLE);
            return baseDialog;
        };
    }
    /**
     * The library calls updateUI with each progress value. For example, 42 sets the bar to 42 and
     * the text to "42%". The skip button is hidden on every update.
     */
    private CustomDownloadingDialogListener createCustomDownloadingDialog() {
        return new CustomDownloadingDialogListener() {
            @Override
            public Dialog getCustomDownloadingDialog(Context context, int progress, UIData versionBundle) {
                MyDialog baseDialog=new MyDialog(context,R.style.MyDialog,R.layout.dialog_my_progress);
                baseDialog.setCanceledOnTouchOutside(true);
                return baseDialog;
            }
            @Override
            public void updateUI(Dialog dialog, int progress, UIData versionBundle) {
                TextView tv_progress = dialog.findViewById(R.id.tv_msg);
                ProgressBar pb = dialog.findViewById(R.id.pb);
                pb.setProgress(progress);
                tv_progress.setText(progress + "%");
                TextView tvnext = dialog.findViewById(R.id.jump);
                tvnext.setVisibility(View.GONE);
                tvnext.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
            }
        };
    }


    /**
     * 用系统中能处理该链接的应用打开
     * @param uri 要打开的链接
     */
    public void OpenUrl(String uri) {
        try {
            Intent browse = new Intent( Intent.ACTION_VIEW , Uri.parse(uri) );
            startActivity(browse);
        } catch (Exception ex) {
            ex.printStackTrace();
        }


    }
    /**
     * Bridge methods run off the UI thread, so status-bar work goes through the handler rather
     * than being called directly.
     */
    public void sendHandlerMessage(int what,Handler handler) {
        //首先，实例化消息

        Message msg = new Message();
        //设置消息值，以便handler根据传递过来的值做相应的处理
        msg.what=what;
        //向handler发送消息
        handler.sendMessage(msg);
    }
    /**
     * Maps bar types 919 to 924 to color resources, with unknown types falling back to colorUser.
     * The cast requires the WebView's parent in activity_main to be a LinearLayout.
     */
    public void setStatusBarColor(Activity activity, int type) {
        int colorv = R.color.colorUser;
        switch (type) {
            case 919:
                colorv = R.color.colorUser;
                break;
            case 920:
                colorv = R.color.colorCulture;

                break;
            case 921:
                colorv = R.color.colorWallet;
                break;
            case 922:
                colorv = R.color.colorTeam;
                break;
            case 923:
                colorv = R.color.colorUser;
                break;
            case 924:
                colorv = R.color.colorWhite;
                break;
            default:
                colorv = R.color.colorUser;
        }
        // Home type 923 removes the top margin so the page draws under the status bar with dark
        // icons. Every other type pushes the WebView down by statusBarHeight and tints the bar;
        // for example, 924 uses colorWhite.
        if (type == 923) {

            LinearLayout.LayoutParams cl = (LinearLayout.LayoutParams) web_view.getLayoutParams();
            cl.topMargin = 0;
            web_view.setLayoutParams(cl);
            ImmersionBar.with(activity).reset().navigationBarEnable(false).statusBarDarkFont(true).navigationBarDarkIcon(true).init();//修改状态栏深色默认为true
            Log.e("statusbar","home");
        } else {
            LinearLayout.LayoutParams cl = (LinearLayout.LayoutParams) web_view.getLayoutParams();
            cl.topMargin = statusBarHeight;
            Log.e("height",""+statusBarHeight);
            web_view.setLayoutParams(cl);
            ImmersionBar.with(activity).reset().statusBarColor(colorv).navigationBarEnable(false).statusBarDarkFont(true).navigationBarDarkIcon(true).init();
        }
    }

    @Override
    protected void onDestroy() {
        // Stops the shared server and unregisters this instance from EventBus, matching the
        // registration done in onCreate.
        super.onDestroy();
        if (localwebserver!= null) {
            localwebserver.stop();
        }
        // 注销事件总线
        EventBus.getDefault().unregister(this);
    }

    /**
     * On Android 11 and later, without all-files access it opens the settings screen and does not
     * wait for the user. It then requests storage write permission, showing a toast first when the
     * system says a rationale is due.
     */
    private void checkPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            if (!Environment.isExternalStorageManager()) {
                Intent intent = new Intent(Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION);
                startActivity(intent);
            }
        }
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                Toast.makeText(this, "请允许访问存储，方便保存图片", Toast.LENGTH_SHORT).show();
            }
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_PERMISSION_CODE);
        } else {
            Log.e("zuoquan", "checkPermission: 已经授权！");
        }
    }

    /**
     * JavaScript交互接口
     */
    private class JavaScriptInterface {

        /**
         * The payload's "result" field is itself a JSON string holding the payment fields.
         * return_url, user_url and pay_type are stored in DisplayUtil statics for the payment
         * screen, plus the inner "type" when pay_type is 1. The raw "data" string is passed to
         * NullActivity as the "json" extra.
         */
        @JavascriptInterface
        public void tapBuy(String data) {
            Log.e("tapbuy",data);
                    ExtendMap<String, Object> resultMap=ResponseParse.parseMapData(data);
                    ExtendMap<String, Object> payMap=ResponseParse.parseMapData(resultMap.getString("result"));
                    Intent intent = new Intent(Main1Activity.this, NullActivity.class);
                    DisplayUtil.return_url_1=payMap.getString("return_url");
                    DisplayUtil.return_url_s=payMap.getString("user_url");
                    DisplayUtil.pay_type_v=payMap.getInt("pay_type");
                    if(DisplayUtil.pay_type_v==1) {
                        DisplayUtil.type =ResponseParse.parseMapData(payMap.getString("data")).getInt("type");
                    }

                    intent.putExtra("json", payMap.getString("data"));
                    Log.e("gotopay:",payMap.getString("data"));
                    startActivity(intent);
                }

        @JavascriptInterface
        public void startRecording(String uid) {
            if (!checkRecordPermission()) {
                return;
            }
            upload_voice_uid = uid;
            File dir = new File(getFilesDir(), audioSaveDir);
            dir.mkdirs();
            fileName = System.currentTimeMillis() + ".amr";
            filePath = new File(dir, fileName).getAbsolutePath();
            mMediaRecorder = new MediaRecorder();
            mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            mMediaRecorder.setOutputFile(filePath);
            try {
                mMediaRecorder.prepare();
            } catch (IOException e) {
                e.printStackTrace();
            }
            mMediaRecorder.start();
        }

        @JavascriptInterface
        public void stopRecording() {
            mMediaRecorder.stop();
            mMediaRecorder.release();
            mMediaRecorder = null;
            uploadFile(filePath);
        }

        @JavascriptInterface
        public void tapQuit() {
            System.exit(0);
        }

        @JavascriptInterface
        public void tapCheckVer(){
            SHOW_CHECKVER=1;
            checkVersion();
        }

        @JavascriptInterface
        public void setToken(String token){
            try {
                FileOutputStream fo = Main1Activity.this.openFileOutput(LOCAL_CACHE_TOKEN,MODE_PRIVATE);
                fo.write(token.getBytes());
                fo.close();
                Log.e("write",LOCAL_CACHE_TOKEN);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        @JavascriptInterface
        public void getToken(){
            BufferedReader reader=null;
            try {
                FileInputStream fi = Main1Activity.this.openFileInput(LOCAL_CACHE_TOKEN);
                reader=new BufferedReader(new InputStreamReader(fi));
                StringBuffer stringBuffer = new StringBuffer();
                String line="";
                while ((line=reader.readLine()) != null){
                    stringBuffer.append(line);
                }
                String cacheValue=stringBuffer.toString();
                if(cacheValue!=""){
                    Log.e("callGetToken","token loaded");
                    String method="javascript:callGetToken('"+escapeJsString(cacheValue)+"')";
                    web_view.post(new Runnable() {
                        @Override
                        public void run() {
                            web_view.loadUrl(method);
                        }
                    });
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                web_view.post(new Runnable() {
                    @Override
                    public void run() {
                        web_view.loadUrl("javascript:callGetToken('')");
                    }
                });

            }catch (IOException e) {
                e.printStackTrace();
            }finally {
                if(reader!=null){
                    try {
                        reader.close();
                    }catch (IOException e){
                        e.printStackTrace();
                    }
                }
            }
        }
        @JavascriptInterface
        public void setDISKRIVILEGES(String value){
            try {
                FileOutputStream fo = Main1Activity.this.openFileOutput(LOCAL_CACHE_DISKALLOW,MODE_PRIVATE);
                fo.write(value.getBytes());
                fo.close();
                Log.e("write",value);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        @JavascriptInterface
        public void getDISKPRIVILEGES(){
            BufferedReader reader=null;
            try {
                FileInputStream fi = Main1Activity.this.openFileInput(LOCAL_CACHE_DISKALLOW);
                reader=new BufferedReader(new InputStreamReader(fi));
                StringBuffer stringBuffer = new StringBuffer();
                String line="";
                while ((line=reader.readLine()) != null){
                    stringBuffer.append(line);
                }
                String cacheValue=stringBuffer.toString();
                if(cacheValue!=""){
                    Log.e("androidGetDISKCallBack",cacheValue);
                    String method="javascript:androidGetDISKCallBack('"+escapeJsString(cacheValue)+"')";
                    web_view.post(new Runnable() {
                        @Override
                        public void run() {
                            web_view.loadUrl(method);
                        }
                    });
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                web_view.post(new Runnable() {
                    @Override
                    public void run() {
                        web_view.loadUrl("javascript:androidGetDISKCallBack('NOTALLOW')");
                    }
                });

            }catch (IOException e) {
                e.printStackTrace();
            }finally {
                if(reader!=null){
                    try {
                        reader.close();
                    }catch (IOException e){
                        e.printStackTrace();
                    }
                }
            }
        }


        @JavascriptInterface
        public void setRememberAP(String username) {
            Log.e("cacheUsername", username);
            try {
                FileOutputStream fo = Main1Activity.this.openFileOutput(LOCAL_CACHE_USERNAME,MODE_PRIVATE);
                fo.write(username.getBytes());
                fo.close();
                Log.e("write",username);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

        }
        @JavascriptInterface
        public void getRememberAP() {
            BufferedReader reader=null;
            try {
                FileInputStream fi = Main1Activity.this.openFileInput(LOCAL_CACHE_USERNAME);
                reader=new BufferedReader(new InputStreamReader(fi));
                StringBuffer stringBuffer = new StringBuffer();
                String line="";
                while ((line=reader.readLine()) != null){
                    stringBuffer.append(line);
                }
                String cacheUsername=stringBuffer.toString();
                if(cacheUsername!=""){
                    Log.e("androidGetAPCallBack",cacheUsername);
                    String method="javascript:androidGetAPCallBack('"+escapeJsString(cacheUsername)+"')";
                    web_view.post(new Runnable() {
                        @Override
                        public void run() {
                            web_view.loadUrl(method);
                        }
                    });
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }catch (IOException e) {
                e.printStackTrace();
            }finally {
                if(reader!=null){
                    try {
                        reader.close();
                    }catch (IOException e){
                        e.printStackTrace();
                    }
                }
            }
        }
        @JavascriptInterface
        public void setCameraPrivileves(String value){
            try {
                FileOutputStream fo = Main1Activity.this.openFileOutput(LOCAL_CACHE_CAMERA,MODE_PRIVATE);
                fo.write(value.getBytes());
                fo.close();
                Log.e("write",value);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        @JavascriptInterface
        public void getCameraPrivileges(){
            BufferedReader reader=null;
            try {
                FileInputStream fi = Main1Activity.this.openFileInput(LOCAL_CACHE_CAMERA);
                reader=new BufferedReader(new InputStreamReader(fi));
                StringBuffer stringBuffer = new StringBuffer();
                String line="";
                while ((line=reader.readLine()) != null){
                    stringBuffer.append(line);
                }
                String cacheValue=stringBuffer.toString();
                if(cacheValue!=""){
                    Log.e("androidCameraPCallBack",cacheValue);
                    String method="javascript:androidCameraPCallBack('"+escapeJsString(cacheValue)+"')";
                    web_view.post(new Runnable() {
                        @Override
                        public void run() {
                            web_view.loadUrl(method);
                        }
                    });
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                web_view.post(new Runnable() {
                    @Override
                    public void run() {
                        web_view.loadUrl("javascript:androidCameraPCallBack('NOTALLOW')");
                    }
                });

            }catch (IOException e) {
                e.printStackTrace();
            }finally {
                if(reader!=null){
                    try {
                        reader.close();
                    }catch (IOException e){
                        e.printStackTrace();
                    }
                }
            }
        }

        @JavascriptInterface
        public void setLOCPRIVILEGES(String value){
            try {
                FileOutputStream fo = Main1Activity.this.openFileOutput(LOCAL_CACHE_PRIVILEGES,MODE_PRIVATE);
                fo.write(value.getBytes());
                fo.close();
                Log.e("write",value);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        @JavascriptInterface
        public void getLOCPRIVILEGES(){
            BufferedReader reader=null;
            try {
                FileInputStream fi = Main1Activity.this.openFileInput(LOCAL_CACHE_PRIVILEGES);
                reader=new BufferedReader(new InputStreamReader(fi));
                StringBuffer stringBuffer = new StringBuffer();
                String line="";
                while ((line=reader.readLine()) != null){
                    stringBuffer.append(line);
                }
                String cacheValue=stringBuffer.toString();
                if(cacheValue!=""){
                    Log.e("androidGetLOCPCallBack",cacheValue);
                    String method="javascript:androidGetLOCPCallBack('"+escapeJsString(cacheValue)+"')";
                    web_view.post(new Runnable() {
                        @Override
                        public void run() {
                            web_view.loadUrl(method);
                        }
                    });
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                web_view.post(new Runnable() {
                    @Override
                    public void run() {
                        web_view.loadUrl("javascript:androidGetLOCPCallBack('NOTALLOW')");
                    }
                });

            }catch (IOException e) {
                e.printStackTrace();
            }finally {
                if(reader!=null){
                    try {
                        reader.close();
                    }catch (IOException e){
                        e.printStackTrace();
                    }
                }
            }
        }

        @JavascriptInterface
        public void refreshSite(){
            String url= HOST_DOMAIN+"?uuid="+getAndroidID(Main1Activity.this)+"&mr="+Math.random();
            web_view.post(new Runnable() {
                @Override
                public void run() {
                    web_view.clearCache(true);
                    web_view.loadUrl(url);
                }
            });
        }

        @JavascriptInterface
        public void saveImage(String val) {
            Log.e("zuoquan",val);
            //存储图片
            if (TextUtils.isEmpty(val)) {
                Toast.makeText(Main1Activity.this, "图片链接为空", Toast.LENGTH_SHORT).show();
                return;
            }
            checkPermission();
            SaveImageUtils.downloadImg(Main1Activity.this, val);
        }


        @JavascriptInterface
        public void scanQrcode() {
            doScan();
        }

        @JavascriptInterface
        public void checkKeyboard() {
            View view = Main1Activity.this.getWindow().getDecorView().findViewById(R.id.web_view);
            int rootHeight = view.getRootView().getHeight();
            boolean keyboardShown = isKeyboardShown(view);
            int keyboardHeight = getKeyboardHeight(view);
            Log.e("keyboard info=>", "keyboardHeight=>" + keyboardHeight + " isKeyboardShown=>" + keyboardShown);
            String method = "javascript:setKeybordHeight('" + keyboardHeight + "','" + rootHeight + "')";
            web_view.post(new Runnable() {
                @Override
                public void run() {
                    web_view.loadUrl(method);
                }
            });
        }

        @JavascriptInterface
        public void getNowVersion() {
            web_view.post(new Runnable() {
                @Override
                public void run() {
                    web_view.loadUrl("javascript:setNowVersion('"+BuildConfig.VERSION_NAME+"')");
                }
            });
        }

        @JavascriptInterface
        public void hiddenKeyboard() {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            View v = getCurrentFocus();
            if (v != null) {
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);//强制隐藏键盘
            }
        }
        @JavascriptInterface
        public void getLocation() {
            Log.e("startlocation", "-->");
            if (!isGpsAble(lm)) {
                Toast.makeText(Main1Activity.this, "请打开定位权限", Toast.LENGTH_SHORT).show();
                openGpsSettings();
            }

            if (ContextCompat.checkSelfPermission(Main1Activity.this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(Main1Activity.this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 200);

            } else {
                startLocation();
            }
        }
        @JavascriptInterface
        public void openNav(String paramjson) {
            Log.e("navtext", paramjson);
            String[] tags = paramjson.split("\\|");
            String type = tags[0];
            if (type.equals("gaode")) {
                String address = tags[4];
                String longitude = tags[5];
                String latitude = tags[6];
                openGaode(address,Double.parseDouble(longitude),Double.parseDouble(latitude));
            } else if (type.equals("baidu")) {
                String address = tags[4];
                String longitude = tags[5];
                String latitude = tags[6];
                openBaidu(address,Double.parseDouble(longitude),Double.parseDouble(latitude));
            } else if (type.equals("tengxun")) {

                String address = tags[4];
                String longitude = tags[5];
                String latitude = tags[6];
                openTengxun(address,Double.parseDouble(longitude),Double.parseDouble(latitude));


            }
        }
        @JavascriptInterface
        public void setBarColor(String type_color) {
            Log.e("colortext", type_color);
            if (type_color.equals("colorUser")) {
                Log.e("user","2");
                sendHandlerMessage(919,handler);
            } else if (type_color.equals("colorWhite")) {
                Log.e("user","2");
                sendHandlerMessage(924,handler);
            } else if (type_color.equals("colorHome")) {
                Log.e("user","home");
                sendHandlerMessage(923,handler);
            } else {
                sendHandlerMessage(918,handler);
            }
        }
        @JavascriptInterface
        public void tapCopy(String copytext) {
            ClipboardManager cmb = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
            cmb.setPrimaryClip(ClipData.newPlainText("label",copytext));
            Toast.makeText(Main1Activity.this, "内容已复制到粘贴板", Toast.LENGTH_SHORT).show();
        }
        @JavascriptInterface
        public void callPhone(String phonenum) {
            Log.e("callPhone", phonenum);

            //创建拨打电话的意图
            Intent intent = new Intent(Intent.ACTION_DIAL);
            //设置拨打的电话
            intent.setData(Uri.parse("tel:"+phonenum));
            //打开拨号界面
            startActivity(intent);
        }

        @JavascriptInterface
        public void tapOpenUrl(String url) {
            try {
                Intent browse = new Intent( Intent.ACTION_VIEW , Uri.parse(url) );
                // 用系统默认应用打开链接
                startActivity(browse);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        @JavascriptInterface
        public void tapWeixinPay(String wechat_appid,String username,String path) {
            Log.e("wxpay", wechat_appid+" >> "+username+" >> "+path);
            IWXAPI api = WXAPIFactory.createWXAPI(Main1Activity.this, wechat_appid);
            WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
            req.userName = username; // 填小程序原始id
            req.path = path;                  //拉起小程序页面的可带参路径，不填默认拉起小程序首页
            req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
            api.sendReq(req);
            Log.e("minifq", "end");
                }
        /**
         * 判断设备上是否有非系统默认的应用能处理该 intent
         */
        public boolean hasPreferredApplication(Context context, Intent intent) {
            ResolveInfo info = context.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
            final String FALLBACK_PACKAGE_NAME = "android";
            return !FALLBACK_PACKAGE_NAME.equals(info.activityInfo.packageName);
        }
        @JavascriptInterface
        public void openTeam(String value){
            Log.e("zuoquan","vaule2");
        }
    }
}
