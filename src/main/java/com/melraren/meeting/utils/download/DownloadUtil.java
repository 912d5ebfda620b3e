/*
 * Wraps one DownloadManager download with a caller-chosen file name and lets the caller cancel it.
 * startDownload enqueues the request, keeps its id in requestId, then polls on the calling thread
 * and posts each status to the handler with the DownloadManager status constant as what.
 * cancelDownload reads that same shared id, so it only targets the download after startDownload
 * has enqueued it.
 */
package com.melraren.meeting.utils.download;

import android.app.DownloadManager;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;

public class DownloadUtil {
    private Context mContext;
    private String mUrl;
    private Handler mHandler;
    /**
     * Stays 0 until startDownload enqueues. It is written by the downloading thread and read by
     * cancelDownload.
     */
    private long requestId;
    private DownloadManager mManager;
    private String mName;

    public DownloadUtil(Context context, String url, Handler handler, String name){
        this.mContext = context;
        this.mUrl = url;
        this.mHandler = handler;
        this.mName = name;
        this.mManager = (DownloadManager) mContext.getSystemService(Context.DOWNLOAD_SERVICE);
    }

    /**
     * Blocks the calling thread until the download succeeds, fails, is removed or polling throws.
     */
    public long startDownload(){
        //准备请求
        DownloadManager.Request request = CreateRequest(mUrl, mName);
        //获取下载task的id
        requestId = mManager.enqueue(request);
        // 查询进度
        queryDownloadProgress(requestId, mManager);
        return requestId;
    }

    /**
     * Returns the count of downloads removed, as DownloadManager.remove reports it. Because
     * startDownload holds its own thread, this must be called from another thread, and deleting
     * the row is what makes the polling loop end.
     */
    public int cancelDownload(){
        return mManager.remove(requestId);
    }


    /**
     * 创建一个下载请求对象
     */
    private DownloadManager.Request CreateRequest(String url, String name){
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        //设置什么网络情况下可以执行下载
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI);
        // The system notification shows during the download and stays after completion. The file
        // is saved in the app's external files Downloads directory under the caller's name.
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        request.setDestinationInExternalFilesDir(mContext, Environment.DIRECTORY_DOWNLOADS, name);
        return request;
    }


    /**
     * 查询下载进度
     */
    private void queryDownloadProgress(long requestId, DownloadManager downloadManager){
        boolean isGoging = true;
        DownloadManager.Query query = new DownloadManager.Query();
        query.setFilterById(requestId);
        // Stops on SUCCESSFUL, FAILED, a removed download or an exception; PENDING and PAUSED keep polling.
        while (isGoging) {
            try {
                Cursor cursor = downloadManager.query(query);
                if(cursor!=null && cursor.moveToFirst()){
                    // 状态
                    int state = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
                    switch (state) {
                        case DownloadManager.STATUS_SUCCESSFUL:
                            mHandler.obtainMessage(DownloadManager.STATUS_SUCCESSFUL).sendToTarget();
                            isGoging = false;
                            break;
                        // PENDING and PAUSED post one message per pass without stopping, and
                        // passes run back-to-back with no delay.
                        case DownloadManager.STATUS_PENDING:
                            //下载待机
                            mHandler.obtainMessage(DownloadManager.STATUS_PENDING).sendToTarget();
                            break;
                        case DownloadManager.STATUS_PAUSED:
                            //下载暂停
                            mHandler.obtainMessage(DownloadManager.STATUS_PAUSED).sendToTarget();
                            break;
                        case DownloadManager.STATUS_FAILED:
                            isGoging = false;
                            mHandler.obtainMessage(DownloadManager.STATUS_FAILED).sendToTarget();
                            break;
                        case DownloadManager.STATUS_RUNNING:
                            //正在下载
                            int totalSize = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
                            int currentSize = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                            // Gives the percentage of bytes received so far; for example, 512 of
                            // 2048 gives 25. Float division keeps partial values that int division
                            // would floor to 0, and the figure is a 0 to 100 percentage only while
                            // the total size is positive.
                            int progress = (int) ((float) currentSize / (float) totalSize * 100);
                            mHandler.obtainMessage(DownloadManager.STATUS_RUNNING, progress).sendToTarget();
                            break;
                    }
                } else {
                    // No row: the download was removed (cancelled), so stop polling.
                    isGoging = false;
                }
                if(cursor != null){
                    cursor.close();
                }
            }catch (Exception e){
                e.printStackTrace();
                break;
            }
        }
    }

}
