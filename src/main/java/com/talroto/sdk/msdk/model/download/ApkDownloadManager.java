/*
 * Downloads APK files through the system DownloadManager into the public Downloads directory and
 * reports results to one listener. download() checks the URL and external storage, installs at
 * once if the target file already exists, and otherwise queues a request on a worker thread. Each
 * queued request id is recorded in two synchronized maps; the completion receiver and
 * queryDownloadProgress later use these maps to find their task. The constructor registers that
 * receiver on the application context, so unregisterDownloadReceiver must be called when the
 * instance is done. If queuing fails, it falls back to opening the URL with ACTION_VIEW.
 */
package com.talroto.sdk.msdk.model.download;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.webkit.MimeTypeMap;

import com.talroto.sdk.msdk.utils.LogUtil;
import com.talroto.sdk.msdk.utils.ToastUtils;

import java.io.File;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class ApkDownloadManager {

    /**
     * Single listener. While it is null, both callbacks only log.
     */
    private ApkDownloadListener mDownloadListener;
    private Context mContext;
    private static final String TAG = "ApkDownloadManager";
    /**
     * Written from the worker thread in LevelNineDown and read on the main thread by the receiver,
     * so access is wrapped in a synchronized map.
     */
    private Map<Long, DownloadFileBean> mDownloadFileMap = Collections.synchronizedMap(new HashMap<Long, DownloadFileBean>());//每次执行下载时的下载id与该次下载的基本信息的映射(downloadManager每次执行下载任务的时候会生成唯一的downloadId，用于标识该次下载)
    /**
     * Keyed by file name, so a second download of the same name replaces the earlier id, and
     * progress queries then follow the newer task.
     */
    private Map<String, Long> mDownloadFileNameToIdMap = Collections.synchronizedMap(new HashMap<String, Long>());//每次下载时创建的文件名称与该次下载时创建的downloadId的映射


    /**
     * 下载完成时，通知该实例创建的下载任务的监听
     */
    private BroadcastReceiver mDownloadCompleteReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // ACTION_DOWNLOAD_COMPLETE is broadcast for every download on the device, so ids this
            // instance did not queue are ignored below.
            DownloadManager dm = (DownloadManager) mContext
                    .getSystemService(Context.DOWNLOAD_SERVICE);
            DownloadManager.Query query = new DownloadManager.Query();
            // A missing extra gives 0; 0 is never a key in the map, so the receiver returns early.
            Long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0);
            
            if(mDownloadFileMap.get(downloadId)==null){
            	LogUtil.w("This ApkDownloadManager instance has no exist the download task："+downloadId);
            	return;
            }
            query.setFilterById(downloadId);
            Cursor cursor = dm.query(query);
            // The listener is told only when a row exists, the local URI is present and the status
            // is successful. Failed downloads produce no callback.
            if (cursor.moveToFirst()) {
                String filePath = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
                if (filePath != null && cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS)) == DownloadManager.STATUS_SUCCESSFUL) {
                    LogUtil.w("下载完成，收到广播，filePath：" + filePath);
                    onDownloadComplete(mDownloadFileMap.get(downloadId));
                }
            }
            cursor.close();
        }
    };

    /**
     * @param context 内部使用其Application Context
     */
    public ApkDownloadManager(Context context) {
        // Keeps the application context so the long-lived receiver does not hold an Activity, then
        // registers the receiver right away.
        this.mContext = context.getApplicationContext();

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        this.mContext.registerReceiver(mDownloadCompleteReceiver, intentFilter);
    }


    public void setDownloadListener(ApkDownloadListener l) {
        this.mDownloadListener = l;
    }


    /**
     * Must be called once for each instance; Android throws IllegalArgumentException when
     * unregistering a receiver that is not registered.
     */
    public void unregisterDownloadReceiver() {
        this.mContext.unregisterReceiver(mDownloadCompleteReceiver);
    }

    public interface ApkDownloadListener {
        /**
         * Codes passed as errorCode to onDownloadFailure.
         */
        int ERROR_FILE_EXIST = 0;
        int ERROR_SD_CARD_NO_EXIST = 1;
        int ERROR_URL_UNAVAILABLE = 2;

        void onDownloadFailure(int errorCode, String apkName, String errorMessage);

        void onDownloadComplete(DownloadFileBean apkBean);
    }

    public interface DownloadProgressListener {
        void onDownloadProgress(int downloadSize, int totalSize);
    }

    /**
     * 根据URL解析出APK的名字
     *
     * @param url
     * @return
     */
    public static String getApkNameFormUrl(String url) {
        int apkIndex = url.lastIndexOf(".apk");
        if (apkIndex == -1) {
            return System.currentTimeMillis() + ".apk";
        } else {
            String str = url.substring(0, apkIndex + 4);
            return str.substring(str.lastIndexOf("/") + 1, str.length());
        }
    }

    /**
     * 对外提供的下载方法
     *
     * @param URL
     */
    public void download(final String URL) {
        // Null or empty URLs are reported as ERROR_URL_UNAVAILABLE with an empty name.
        if (URL == null || "".equals(URL)) {
            onDownloadFailure(ApkDownloadListener.ERROR_URL_UNAVAILABLE, "", "下载的URL为空！");
            return;
        }
        final String fileName = getApkNameFormUrl(URL);
        // getSDPath returns null when external storage is not mounted.
        if (getSDPath() == null) {
            onDownloadFailure(ApkDownloadListener.ERROR_SD_CARD_NO_EXIST, fileName, "下载失败，请插入SD卡！");
        } else {
            // This matches where LevelNineDown tells DownloadManager to write (DIRECTORY_DOWNLOADS
            // plus fileName), so the exists check below catches an earlier download of the same
            // name.
            final String filepath = getSDPath() + "/" + fileName;
            final DownloadFileBean fileBean = new DownloadFileBean();
            fileBean.setFileName(fileName);
            fileBean.setDownloadUrl(URL);
            fileBean.setFileLocalPath(filepath);


            // 文件已存在时直接打开安装APK程序
            File file = new File(filepath);
            // An existing file is reported as ERROR_FILE_EXIST with the full path rather than the
            // name, and is then handed to the installer instead of downloaded again.
            if (file.exists()) {
                onDownloadFailure(ApkDownloadListener.ERROR_FILE_EXIST, filepath, "文件已下载！无需重复下载！");
                // 执行动作
                installApk(mContext, file);
                return;
            }
            startDownload(fileBean);
        }
    }


    public static String getSDPath() {
        boolean sdCardExist = Environment.getExternalStorageState().equals(
                android.os.Environment.MEDIA_MOUNTED); // 判断sd卡是否存在
        if (sdCardExist) {
            File sdFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + Environment.DIRECTORY_DOWNLOADS + "/");
            try {
                if (!sdFile.exists() || sdFile.isDirectory()) {
                    sdFile.mkdirs();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Returns the path even when creating the directory failed.
            return sdFile.getAbsolutePath();
        } else {
            return null;
        }
    }


    /**
     * A new instance is made for each startDownload call and gets its DownloadManager from the
     * application context.
     */
    class LevelNineDown {
        DownloadManager downloadManager = (DownloadManager) mContext.getSystemService(Context.DOWNLOAD_SERVICE);

        private void down(final DownloadFileBean fileBean) throws Exception {
            ToastUtils.showToast(mContext,"开始下载！");
            // Queuing runs off the caller's thread. Exceptions from enqueue are caught inside run,
            // so they never reach startDownload's catch.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    String downloadUrl = fileBean.getDownloadUrl();
                    Uri uri = Uri.parse(downloadUrl);

                    DownloadManager.Request request = new DownloadManager.Request(uri);
                    request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE);
                    request.setAllowedOverRoaming(false);

                    MimeTypeMap mimeTypeMap = MimeTypeMap.getSingleton();
                    // The MIME type is derived from the URL's extension; for a ".apk" URL this is
                    // application/vnd.android.package-archive.
                    String mimeString = mimeTypeMap.getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(downloadUrl));
                    request.setMimeType(mimeString);

                    request.setShowRunningNotification(true);
                    request.setVisibleInDownloadsUi(true);
                    // Saves into the public Downloads directory under the name from
                    // getApkNameFormUrl, the same place download() checked.
                    request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileBean.getFileName());

                    LogUtil.w("start download fileName:" + fileBean.getFileName());

                    request.setTitle(fileBean.getFileName());
                    try {

                        long downloadId = downloadManager.enqueue(request);
                        LogUtil.w(fileBean.getFileName() + "对应创建的下载任务id为：" + downloadId);

                        // The maps are filled only once enqueue has returned an id; before that,
                        // neither the receiver nor queryDownloadProgress can see the task.
                        mDownloadFileMap.put(downloadId, fileBean); //将该次下载任务的id与该次下载任务的基本信息实体加入映射
                        mDownloadFileNameToIdMap.put(fileBean.getFileName(), downloadId);//将该次下载任务的文件名与该次下载任务的id加入映射,用于查询下载进度
                    } catch (Exception e) {
                        e.printStackTrace();
                        System.out.println("-----enqueue Exception----");
                        Uri uri2 = Uri.parse(downloadUrl);

                        // Fallback: hands the URL to whatever app handles it.
                        // FLAG_ACTIVITY_NEW_TASK is required because mContext is an application
                        // context.
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri2);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        mContext.startActivity(intent);
                    }
                }
            }).start();
        }
    }

    private void startDownload(final DownloadFileBean fileBean) {
        // DownloadManager exists from GINGERBREAD (API 9) on; older devices just open the URL.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            try {
                new LevelNineDown().down(fileBean);
            } catch (Exception e) {
                e.printStackTrace();
                Uri uri2 = Uri.parse(fileBean.getDownloadUrl());
                Intent intent = new Intent(Intent.ACTION_VIEW, uri2);
                mContext.startActivity(intent);
            }
        } else {
            Uri uri2 = Uri.parse(fileBean.getDownloadUrl());
            Intent intent = new Intent(Intent.ACTION_VIEW, uri2);
            mContext.startActivity(intent);
        }
    }

    /**
     * Called from the receiver on the main thread with the bean stored for the finished id.
     */
    private void onDownloadComplete(DownloadFileBean apkBean) {
        if (mDownloadListener != null) {
            mDownloadListener.onDownloadComplete(apkBean);
        } else {
            LogUtil.w("ApkDownloadListener is null!");
        }
    }

    private void onDownloadFailure(int errorCode, String fileName, String errorMsg) {
        if (mDownloadListener != null) {
            mDownloadListener.onDownloadFailure(errorCode, fileName, errorMsg);
        } else {
            LogUtil.w("ApkDownloadListener is null!");
        }
    }


    /**
     * 查询某个APP的下载进度
     *
     * @param progressListener
     */
    public void queryDownloadProgress(String fileName, DownloadProgressListener progressListener) {

        // fileName must be the name produced by getApkNameFormUrl. An unknown name returns without
        // calling the listener.
        Long downloadId = mDownloadFileNameToIdMap.get(fileName);

        if (downloadId == null) {//没有该文件的下载任务id，直接返回
            return;
        }

        DownloadManager.Query query = new DownloadManager.Query();
        query.setFilterById(downloadId);
        DownloadManager downloadManager = (DownloadManager) mContext.getSystemService(Context.DOWNLOAD_SERVICE);

        Cursor c = downloadManager.query(query);
        if (c != null && c.moveToFirst()) {
            int filePathIndex = c.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI);
            int downUrlIndex = c.getColumnIndex(DownloadManager.COLUMN_URI);

            String filepath = c.getString(filePathIndex);
            String downurl = c.getString(downUrlIndex);

            int totalSizeIndex = c.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES);
            int downloadBytesIndex = c.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR);

            // Read as int; DownloadManager reports -1 for the total size until it is known.
            int totalSize = c.getInt(totalSizeIndex);
            int downloadBytes = c.getInt(downloadBytesIndex);

            LogUtil.w("from " + downurl + " 下载到本地 " + filepath + " 文件总大小:" + totalSize + " 已经下载:" + downloadBytes);
            // The cursor is closed before the callback, so the listener gets only the two numbers.
            c.close();

            progressListener.onDownloadProgress(downloadBytes, totalSize);
        } else if (c != null) {
            c.close();
        }
    }


    public static void installApk(Context context, File file) {
        Intent intent = new Intent();

        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setAction(Intent.ACTION_VIEW);
        intent.setDataAndType(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? ApkFileProvider.getUri(context, file) : Uri.fromFile(file),
                "application/vnd.android.package-archive");
        context.startActivity(intent);
    }

}
