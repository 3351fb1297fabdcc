/*
 * Watches the system download provider and turns each change to the single download tracked by
 * DownloadTools into a progress update, a finish followed by an install, or a removal after
 * failure. It keeps no state of its own: the download id, the DownloadManager and the progress all
 * live in the DownloadTools singleton and are read back on every change. Callbacks run on the
 * Handler passed to the constructor, which DownloadTools builds on the main looper.
 */
package com.alnovio.cooperation.content.download;

import android.app.DownloadManager;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;

import com.alnovio.cooperation.content.impl.DefaultSDKImpl;

class DownloadChangeObserver extends ContentObserver {
    private static final String TAG = "DownloadChangeObserver";

    public DownloadChangeObserver(Handler handler) {
        super(handler);
    }

    /**
     * 当所监听的Uri发生改变时，就会回调此方法
     */
    @Override
    public void onChange(boolean selfChange) {
        // Every change under the watched URI triggers a query, including changes to unrelated
        // downloads, so the id filter below keeps other rows out.
        queryDownloadStatus();

    }

    /**
     * 通过query查询下载状态，包括已下载数据大小，总大小，下载状态
     */
    private void queryDownloadStatus() {
        DownloadManager.Query query = new DownloadManager.Query();
        DownloadTools tools = DownloadTools.getInstance();


        //通过下载的id查找
        query.setFilterById(getDownloadId());
        // After downloadFinish sets the id to -1, the filter matches no row and the empty cursor
        // makes every later change a no-op.
        Cursor cursor = tools.getDownloadManager().query(query);
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    int status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
                    int columnIndex4Total = cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES);
                    int columnIndex4Down = cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR);
                    long totalSize = cursor.getLong(columnIndex4Total);
                    long downSize = cursor.getLong(columnIndex4Down);
                    // Before the total size is known, DownloadManager reports it as -1. For
                    // example, 500 bytes of an unknown total gives 500*100/-1 = -50000 percent,
                    // which never exceeds mProgress, so nothing is reported.
                    switch (status) {
                        case DownloadManager.STATUS_PENDING:
                        case DownloadManager.STATUS_PAUSED:
                        case DownloadManager.STATUS_RUNNING:
                            tools.updateProgress(downSize, totalSize);
                            break;
                        case DownloadManager.STATUS_SUCCESSFUL:
                            int columnIndex4Uri = cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI);
                            String uriApk = cursor.getString(columnIndex4Uri);
                            // The finish is recorded before the installer starts, so the id is
                            // already -1 when the provider fires again for this row.
                            tools.downloadFinish();
                            installApk(uriApk);
                            break;
                        case DownloadManager.STATUS_FAILED:
                            // A failed download is only removed from the manager, and the
                            // FileDownloadCallback is not told.
                            tools.getDownloadManager().remove(getDownloadId());
                            break;
                        default:
                            break;
                    }
                }
            } finally {
                // Closing in finally releases the cursor even if reading a column throws.
                cursor.close();
            }
        }
    }

    private long getDownloadId() {
        return DownloadTools.getInstance().getDownloadID();
    }

    /**
     * Hands the local file URI to the package installer through ACTION_VIEW with the APK MIME
     * type. FLAG_ACTIVITY_NEW_TASK is needed when startActivity is called from a context that is
     * not an Activity.
     */
    private void installApk(String uriPath) {
        Uri uri = Uri.parse(uriPath);
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        DefaultSDKImpl.getContext().startActivity(intent);
    }
}
