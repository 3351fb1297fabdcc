/*
 * Enqueues one APK download with the system DownloadManager and relays its progress and completion
 * to one FileDownloadCallback, through a lazily created singleton. init registers a
 * DownloadChangeObserver on the downloads content URI, and that observer reads downloadID and the
 * manager back from this instance and calls updateProgress or downloadFinish. Callers get the
 * instance, then call startDownloadAPK. uninit unregisters the observer and drops the instance, so
 * the next getInstance registers afresh.
 */
package com.alnovio.cooperation.content.download;

import android.app.DownloadManager;
import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.webkit.MimeTypeMap;

import com.alnovio.cooperation.container.util.log.Logger;
import com.alnovio.cooperation.content.bean.ForceUpdateBean;
import com.alnovio.cooperation.content.http.FileDownloadCallback;
import com.alnovio.cooperation.content.impl.DefaultSDKImpl;

import java.io.File;

/**
 * 使用androidSystem download  下载更新APK
 */
public class DownloadTools {
    private static final String TAG = "DownloadTools";


    /**
     * Created by getInstance and set back to null by uninit.
     */
    private static DownloadTools instance;
    /**
     * The id of the latest enqueued download: 0 before any enqueue, and -1 once it has finished.
     * The observer filters its query by this value.
     */
    private long downloadID;
    /**
     * Android系统下载类
     */
    private DownloadManager downloadManager;
    private FileDownloadCallback callback;

    /**
     * The highest percent reported so far. It starts at 0 for each new instance and only rises.
     */
    private int mProgress;
    private DownloadChangeObserver downloadObserver;

    /**
     * This is registered with notifyForDescendants set to true, so changes to each download's own
     * row URI below it also reach the observer.
     */
    private static final Uri CONTENT_URI = Uri.parse("content://downloads/my_downloads");


    private DownloadTools() {
        init();
    }

    public synchronized static DownloadTools getInstance() {
        if (instance == null) {
            instance = new DownloadTools();
        }
        return instance;
    }


    /**
     * The observer is unregistered before its field is cleared, because the unregister call needs
     * that reference. An instance held from before this call has a null manager afterwards and
     * must be replaced by calling getInstance again.
     */
    public void uninit() {
        Context context = DefaultSDKImpl.getContext();
        ContentResolver contentResolver = context.getContentResolver();
        contentResolver.unregisterContentObserver(downloadObserver);
        downloadManager = null;
        downloadObserver = null;
        instance = null;
        callback = null;

    }


    private void init() {
        // A main-looper Handler makes updateProgress, downloadFinish and their callbacks run on
        // the main thread.
        downloadObserver = new DownloadChangeObserver(new Handler(Looper.getMainLooper()));

        Context context = DefaultSDKImpl.getContext();
        ContentResolver contentResolver = context.getContentResolver();
        // 参数1设置上ContentObserver监听的Uri
        // 参数2是否监听该Uri的派生Uri
        // 参数3通过ContentObserver可发送指定信息到监听者
        contentResolver.registerContentObserver(CONTENT_URI, true, downloadObserver);
        downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);


    }


    /**
     * A second call replaces both the callback and downloadID, so from then on the observer
     * follows only the newest download.
     */
    public void startDownloadAPK(ForceUpdateBean bean, FileDownloadCallback callback) {

        this.callback = callback;
        String apkUrl = bean.getDurl();
        Logger.d(TAG, "apkUrl " + apkUrl);
        // 要下载的apk在网络中的Uri
        Uri downloadUri = Uri.parse(apkUrl);
        DownloadManager.Request request = new DownloadManager.Request(downloadUri);
        request.setAllowedOverRoaming(false);//设置漫游状态下是否可以下载
        //设置文件类型
        MimeTypeMap mimeTypeMap = MimeTypeMap.getSingleton();
        // The MIME type is taken from the URL's file extension. A URL whose extension is unknown
        // gives a null type.
        String mimetype = mimeTypeMap.getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(apkUrl));
        request.setMimeType(mimetype);

        //在通知栏上提示下载
        request.setVisibleInDownloadsUi(true);
        // setNotificationVisibility only exists from Honeycomb onward, so older releases skip this
        // call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        }

        Context context = DefaultSDKImpl.getContext();
        // Every download goes to the same fixed name, so an old copy is deleted first so it is not
        // left at the path the new download targets.
        File file = new File(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "game_tt.apk");
        if (file.exists()){
            file.delete();
        }
        //下载到本应用外部存储目录下的DIRECTORY_DOWNLOADS目录
        request.setDestinationInExternalFilesDir(context, Environment.DIRECTORY_DOWNLOADS, "game_tt.apk");
        request.setTitle(bean.getName());

        // The returned id is what the observer's query filters on.
        downloadID = downloadManager.enqueue(request);

    }


    /**
     * A zero total returns early, which avoids dividing by zero. Example: 1,005 of 2,000 bytes
     * gives 100500/2000 = 50.25, which rounds to 50, and it is reported only if 50 is above the
     * last reported percent.
     */
    void updateProgress(long downloadSize, long totalSize) {
        if (totalSize == 0) {
            return;
        }
        int percent = Math.round((float) (downloadSize * 100L) / totalSize);

        if (percent > mProgress) {
            mProgress = percent;
            if (callback != null) {
                callback.onProgress(mProgress, totalSize);
            }
        }
    }

    void downloadFinish() {
        // the finished download is no longer watched, so later changes in the provider don't install it again
        downloadID = -1;
        if (callback != null) {
            callback.onDownFinish();
        }
    }

    public long getDownloadID() {
        return downloadID;
    }

    public DownloadManager getDownloadManager() {
        return downloadManager;
    }


}
