/*
 * Runs a one-off DownloadManager download on whatever thread executes it and reports progress to a
 * Handler. run lowers the thread priority, startDownload builds and enqueues a request, and
 * queryDownloadProgress then polls the system download table for that id. Each pass posts one
 * message whose what is the DownloadManager status constant. The thread stays busy until the
 * download succeeds, fails or a query throws.
 */
package com.melraren.meeting.utils.download;

import android.app.DownloadManager;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;

public class DownloadRunnable implements Runnable{
    private Context mContext;
    private String url;
    private Handler handler;

    public DownloadRunnable(Context context, String url, Handler handler) {
        mContext = context;
        this.url = url;
        this.handler = handler;
    }

    /**
     * Blocks until polling ends. Running it on the handler's own thread would hold that thread, so
     * posted messages could not be handled until the end.
     */
    @Override
    public void run() {
        //设置优先级
        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
        // 开始下载
        startDownload();

    }


    /**
     * 开始下载的方法，并且返回ID
     */
    private long startDownload(){
        DownloadManager downloadManager = (DownloadManager) mContext.getSystemService(Context.DOWNLOAD_SERVICE);
        //准备请求
        DownloadManager.Request request = CreateRequest(url);
        //获取下载task的id
        long requestId = downloadManager.enqueue(request);
        // 查询进度
        queryDownloadProgress(requestId, downloadManager);
        return requestId;
    }

    /**
     * 查询下载进度
     */
    private void queryDownloadProgress(long requestId, DownloadManager downloadManager){
        boolean isGoging = true;
        DownloadManager.Query query = new DownloadManager.Query();
        query.setFilterById(requestId);
        // Polls back-to-back with no delay, opening and closing a new cursor on each pass. Only
        // SUCCESSFUL, FAILED or an exception ends the loop, so a pass that finds no row simply
        // retries.
        while (isGoging) {
            try {
                Cursor cursor = downloadManager.query(query);
                if(cursor!=null && cursor.moveToFirst()){
                    // 状态
                    int state = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
                    switch (state) {
                        case DownloadManager.STATUS_SUCCESSFUL:
                            handler.obtainMessage(DownloadManager.STATUS_SUCCESSFUL).sendToTarget();
                            isGoging = false;
                            break;
                        // PENDING and PAUSED post a message but leave isGoging true, so the
                        // handler gets one such message on every pass while the state lasts.
                        case DownloadManager.STATUS_PENDING:
                            //下载待机
                            handler.obtainMessage(DownloadManager.STATUS_PENDING).sendToTarget();
                            break;
                        case DownloadManager.STATUS_PAUSED:
                            //下载暂停
                            handler.obtainMessage(DownloadManager.STATUS_PAUSED).sendToTarget();
                            break;
                        case DownloadManager.STATUS_FAILED:
                            isGoging = false;
                            handler.obtainMessage(DownloadManager.STATUS_FAILED).sendToTarget();
                            break;
                        case DownloadManager.STATUS_RUNNING:
                            //正在下载
                            int totalSize = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
                            int currentSize = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                            // Float division keeps partial progress, e.g. 512 of 2048 bytes gives
                            // 25; integer division would give 0 until complete. An unknown total
                            // (-1) counts as 0.
                            int progress = totalSize > 0 ? (int) ((float) currentSize / (float) totalSize * 100) : 0;
                            // RUNNING sends the percentage as the message obj, boxed as an
                            // Integer; the other states send no payload.
                            handler.obtainMessage(DownloadManager.STATUS_RUNNING, progress).sendToTarget();
                            break;
                    }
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



    /**
     * 创建一个下载请求对象
     */
    private DownloadManager.Request CreateRequest(String url){
        // Every request targets the same fixed file name in the app's external files Downloads
        // directory and hides the system notification, so progress is visible only through the
        // handler messages.
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        //设置什么网络情况下可以执行下载
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI);
        //设置文件存放目录
        request.setDestinationInExternalFilesDir(mContext, Environment.DIRECTORY_DOWNLOADS, "V+Event.apk");
        //设置下载时或者下载完成时，通知栏是否显示
        //VISIBILITY_VISIBLE:下载过程中可见，下载完后自动消失 (默认)
        //VISIBILITY_VISIBLE_NOTIFY_COMPLETED:下载过程中和下载完成后均可见
        //VISIBILITY_HIDDEN:始终不显示通知
        //VISIBILITY_VISIBLE_NOTIFY_ONLY_COMPLETION:只在下载完成后通知栏可见
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_HIDDEN);
        return request;
    }
}
