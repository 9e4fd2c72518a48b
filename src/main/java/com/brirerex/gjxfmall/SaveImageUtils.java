/*
 * Downloads an image from a URL on a worker thread, writes it as a JPEG to external storage and
 * reports the outcome with a toast. downloadImg stores the context and URL in static fields, shows
 * a progress dialog and starts saveFileRunnable, which decodes the stream, calls saveFile and sets
 * mSaveMessage before signalling messageHandler to close the dialog and show the message.
 */
package com.brirerex.gjxfmall;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.UUID;

public class SaveImageUtils {

    /**
     * Static state serves one download at a time; a second call before the first ends overwrites
     * the context, URL and dialog.
     */
    private static Context context;
    private static Bitmap mBitmap;
    private static final String TAG = "PictureActivity";
    private static ProgressDialog mSaveDialog = null;
    private static String mSaveMessage = "失败";
    private static String filePath = "";

    public static void downloadImg(Context mContext, String path) {
        context = mContext;
        filePath = path;
        mSaveDialog = ProgressDialog.show(mContext, "保存图片", "图片正在保存中，请稍等...", true);
        new Thread(saveFileRunnable).start();
    }

    private static Runnable saveFileRunnable = new Runnable() {
        public void run() {
            try {
                // An empty path skips the download and saveFile gets whatever mBitmap already
                // holds; with null, compress throws and the failure message is shown.
                if (!TextUtils.isEmpty(filePath)) {
                    URL url = new URL(filePath);
                    Log.e("downurl", filePath);
                    InputStream input = url.openStream();
                    try {
                        Log.e("saving", "--->");
                        mBitmap = BitmapFactory.decodeStream(input);
                    } finally {
                        input.close();
                    }
                }
                saveFile(mBitmap);
                mSaveMessage = "图片保存成功！";
            } catch (Exception e) {
                mSaveMessage = "图片保存失败！";
                e.printStackTrace();
            }
            // Sent after success and after any caught exception, so the progress dialog is
            // dismissed in both cases.
            messageHandler.sendMessage(messageHandler.obtainMessage());
        }

    };

    /**
     * Created with no Looper argument, so it posts to the looper of the thread that first
     * initialises this class; that thread must have one, normally the main thread.
     */
    private static Handler messageHandler = new Handler() {

        public void handleMessage(Message msg) {
            mSaveDialog.dismiss();
            Log.d(TAG, mSaveMessage);
            Toast.makeText(context, mSaveMessage, Toast.LENGTH_SHORT).show();

        }

    };

    public static void saveFile(Bitmap bm) throws IOException {
        File dirFile = new File(Environment.getExternalStorageDirectory().getPath());
        if (!dirFile.exists()) {
            dirFile.mkdir();
        }
        // A random UUID name keeps each save from overwriting an earlier file.
        String fileName = UUID.randomUUID().toString()+".jpg";
        File myCaptureFile = new File(Environment.getExternalStorageDirectory().getPath() + "/" + fileName);
        BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(myCaptureFile));
        try {
            bm.compress(Bitmap.CompressFormat.JPEG, 80, bos);
            bos.flush();
        } catch (RuntimeException e) {
            // A runtime failure during compression removes the partly written file before
            // rethrowing.
            myCaptureFile.delete();
            throw e;
        } finally {
            bos.close();
        }
        // The media scan broadcast lets gallery apps list the new file.
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri uri = Uri.fromFile(myCaptureFile);
        intent.setData(uri);
        context.sendBroadcast(intent);
    }
}
