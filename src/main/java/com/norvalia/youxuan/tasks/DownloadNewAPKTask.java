/*
 * Downloads a new app package named by a NewVerYXApp to a folder on external storage while a
 * horizontal progress dialog shows the percentage. It then renames the file to a fixed name built
 * from the prefix, version name and extension, and starts installation through PhoneUtils. It
 * extends AsyncTask directly, so it has no callback or resultCode, and user feedback goes through
 * toasts posted by an inner Handler. doInBackground returns the temp file path, or an empty string
 * on failure, and onPostExecute uses that to choose install or a failure toast.
 */
package com.norvalia.youxuan.tasks;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.norvalia.youxuan.models.NewVerYXApp;
import com.norvalia.youxuan.utils.FileUtils;
import com.norvalia.youxuan.utils.LogUtils;
import com.norvalia.youxuan.utils.PhoneUtils;
import com.norvalia.youxuan.utils.ToastUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

/**
 * 下载新的apk任务
 */
public class DownloadNewAPKTask extends AsyncTask<NewVerYXApp,Integer,String> {

    public static final String TAG = DownloadNewAPKTask.class.getSimpleName();
    private Context context;
    private ProgressDialog progressDialog;
    private File apkDir;
    /**
     * Path of the temp file while downloading; it is reset to empty if the download throws, which
     * onDownloadFinished treats as failure.
     */
    private String downloadedPath = "";
    private String extension = "apk";
    private String fileNamePrefix = "highsun_youxuan_";
    private String versionName = "";
    private String apkPath = "";
    private boolean notifyBackground = true;

    private static final int MSG_NOT_EXIST = -1;
    private static final int MSG_EMPTY = 0;
    private static final int MSG_SUCCESS = 1;
    private static final int MSG_FAILED = 2;
    private static final int MSG_BACKGROUND = 3;


    /**
     * The dialog is built here from the context, and the success message later casts the same
     * context to Activity to finish it.
     */
    public DownloadNewAPKTask(Context context){
        this.context = context;
        initDialog();
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_NOT_EXIST:
                    ToastUtils.showShort(context,"下载文件不存在");
                    break;
                case MSG_EMPTY:
                    ToastUtils.showShort(context,"下载文件为空");
                    break;
                case MSG_SUCCESS:
                    setApkPath(downloadedPath);
                    ToastUtils.showShort(context,"下载成功");
                    LogUtils.debug(TAG,downloadedPath);
                    ((Activity)context).finish();
                    break;
                case MSG_FAILED:
                    ToastUtils.showShort(context,"下载失败");
                    break;
                case MSG_BACKGROUND:
                    ToastUtils.showShort(context, "已转入后台下载，请耐心等待下载完成。");
                    break;
            }
        }
    };

    public void setFileNamePrefix(String fileNamePrefix) {
        this.fileNamePrefix = fileNamePrefix;
    }
    public void setExtension(String extension) {
        this.extension = extension;
    }

    private void setApkPath(String apkPath) {
        this.apkPath = apkPath;
    }
    public String getApkPath() {
        return apkPath;
    }
    private void initDialog(){
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage("正在下载新版本...");
        progressDialog.setIndeterminate(false);
        progressDialog.setMax(100);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        //when dismissed while notifyBackground is set, tell the user the download goes on in the background
        progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (notifyBackground)
                    handler.sendEmptyMessage(MSG_BACKGROUND);
            }
        });

    }

    /**
     * Closes the progress dialog and turns off the background notice for later dismissals;
     * onDownloadFinished calls it when the download ends.
     */
    public void cancelDownload(){
        progressDialog.cancel();
        progressDialog.dismiss();
        this.notifyBackground = false;
    }

    @Override
    protected String doInBackground(NewVerYXApp... newVerYXApps) {
        return downloadApk(newVerYXApps);
    }

    protected String downloadApk(NewVerYXApp... newVerYXApp){
        URLConnection urlConnection;
        InputStream inputStream = null;
        FileOutputStream out = null;
        // Only the first NewVerYXApp is read; its version name is kept in a field because
        // onDownloadFinished builds the final file name from it.
        String url = newVerYXApp[0].getApp_downurl();
        versionName = newVerYXApp[0].getApp_vername();
        long totalSize;
        int downloadedSize = 0;

        try {
            //first,get resource data
            URL downloadApkUrl = new URL(url);
            urlConnection = downloadApkUrl.openConnection();
            urlConnection.connect();

            // this will be useful so that you can show a typical 0-100% progress bar
            totalSize = urlConnection.getContentLength();
            // Falls back to the package size from the version info when the server sends no
            // content length; a non-numeric size throws NumberFormatException and ends in the
            // catch.
            if (totalSize <= 0) {
                if (! TextUtils.isEmpty(newVerYXApp[0].getApp_pkgsize()))
                    totalSize = Long.parseLong(newVerYXApp[0].getApp_pkgsize());
            }
            if (totalSize <= 0) {
                handler.sendEmptyMessage(MSG_EMPTY);
                // With no usable size, the download still proceeds after the empty-file toast.
                // totalSize 1 avoids dividing by zero, so the percentage is just the byte count
                // times 100, e.g. 2048 bytes gives 204800.
                totalSize = 1;
            }
            //then get input stream,if null, exception occurs.
            inputStream = urlConnection.getInputStream();
            if (inputStream == null) {
                handler.sendEmptyMessage(MSG_NOT_EXIST);
            }
            //then let's store input stream
            //check highsun youxuan apk file path
            apkDir = new File(Environment.getExternalStorageDirectory().toString()+"/highsun_YouXuan/apks/");
            if (! apkDir.exists()) {
                apkDir.mkdirs();
                LogUtils.debug(TAG, apkDir.getAbsolutePath());
            }


            // createTempFile inserts a random part between prefix and suffix, so repeated
            // downloads of one version get distinct names; the prefix must be at least three
            // characters, which the default prefix meets.
            final File file = File.createTempFile(fileNamePrefix+versionName,"."+extension,apkDir);
            downloadedPath = file.getAbsolutePath();
            out = new FileOutputStream(file);

            byte data[] = new byte[1024];
            int count;
            while ((count = inputStream.read(data)) > 0) {
                out.write(data,0,count);
                downloadedSize += count;
                int percent = (int)(((long)downloadedSize * 100) / totalSize);
                //update progress dialog
                publishProgress(percent);
            }
            out.close();
            //close input stream
            try {
                inputStream.close();
            }catch (Exception e){
                e.printStackTrace();
            }

        } catch (Exception e) {
            LogUtils.debug(TAG, "exception occurs while downloading file");
            e.printStackTrace();
            // A partly written temp file is deleted and downloadedPath cleared, so onPostExecute
            // receives an empty string.
            if (!TextUtils.isEmpty(downloadedPath))
                new File(downloadedPath).delete();
            downloadedPath = "";
        } finally {
            FileUtils.closeQuietly(out);
            FileUtils.closeQuietly(inputStream);
        }

        return downloadedPath;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        progressDialog.show();
        progressDialog.setProgress(0);
    }

    protected void updateProgress(Integer... values){
        super.onProgressUpdate(values);
        progressDialog.setProgress(values[0]);
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        updateProgress(values);
    }

    protected void onDownloadFinished(String result){
        super.onPostExecute(result);
        cancelDownload();
        // The failure path returns an empty path, which names no existing file, so it takes the
        // else branch and shows the failure toast.
        File file = new File(result);
        if (file.exists()) {
            // The final name has no random part: fileNamePrefix, then versionName, then a dot and
            // the extension, in the same apks folder, e.g. highsun_youxuan_ plus the version name
            // plus .apk.
            String newApkPath = Environment.getExternalStorageDirectory().toString()+"/highsun_YouXuan/apks/"+fileNamePrefix+versionName+"."+extension;
            file.renameTo(new File(newApkPath));
            setApkPath(newApkPath);
            handler.sendEmptyMessage(MSG_SUCCESS);
            //redirect to package install
            PhoneUtils.installApk(context, newApkPath);
        } else {
            handler.sendEmptyMessage(MSG_FAILED);
        }
    }

    @Override
    protected void onPostExecute(String result) {
        onDownloadFinished(result);
    }
}
