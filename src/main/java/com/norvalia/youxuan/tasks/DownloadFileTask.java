/*
 * Downloads one file described by a DownloadFile into its destination directory, writing first to
 * a temporary file and then renaming it to the target name. Progress is published as a percentage,
 * and the DownloadFile's status is updated at each stage. The outcome comes back as a BaseResponse
 * whose code and message describe the case, instead of through resultCode. AsyncTask's default
 * onProgressUpdate does nothing, so the published values only reach a subclass that overrides it.
 */
package com.norvalia.youxuan.tasks;

import android.content.Context;

import com.norvalia.youxuan.callback.ITaskCallBack;
import com.norvalia.youxuan.models.DownloadFile;
import com.norvalia.youxuan.response.BaseResponse;
import com.norvalia.youxuan.utils.LogUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

/**
 * 下载文件
 */
public class DownloadFileTask extends BaseTask<DownloadFile, Integer, BaseResponse>{
    private final String TAG = DownloadFileTask.class.getSimpleName();

    public DownloadFileTask(Context context){
        super(context);
    }

    public DownloadFileTask(Context context, ITaskCallBack callBack){
        super(context,callBack);
    }

    @Override
    protected BaseResponse doInBackground(DownloadFile... downloadFiles) {
        return downloadFile(downloadFiles);
    }

    protected BaseResponse downloadFile(DownloadFile... downloadFiles){
        BaseResponse response = new BaseResponse();

        // Only the first DownloadFile is handled; a null or empty array returns code 264 without
        // touching any file.
        if (downloadFiles != null && downloadFiles.length > 0) {
            DownloadFile downloadFile = downloadFiles[0];
            // Status is set to WAITING before any check, so readers see WAITING, then DOWNLOADING,
            // and then one of SUCCESS, CANCEL, FAIL or EXCEPTION.
            downloadFile.setmDownloadStatus(DownloadFile.Status.WAITING);
            //file exists, cancel downloading
            File existingFile = new File(downloadFile.getFileDestinationDir(),downloadFile.getFileName());
            // If a file with the target name already exists, the download stops with code 264 and
            // status CANCEL, and the existing file is left as it is.
            if (existingFile.exists()){
                LogUtils.debug(TAG,"文件已存在");
                response.setCode(264);
                response.setMessage("文件已存在");
                downloadFile.setmDownloadStatus(DownloadFile.Status.CANCEL);

            } else {
                try {
                    URL url = new URL(downloadFile.getFileUrl());
                    URLConnection conn = url.openConnection();
                    conn.connect();
                    // getContentLength returns -1 when the server sends no length, and the size
                    // then falls back to the length stored in the DownloadFile. If that is also
                    // not positive, the download is cancelled with code 264 before reading, which
                    // keeps the percentage division below from dividing by zero.
                    long totalByteCount = conn.getContentLength();
                    if (totalByteCount <= 0){
                        LogUtils.debug(TAG,"下载文件http content-length为0");
                        totalByteCount = downloadFile.getFileLength();
                    }

                    if (totalByteCount <= 0){
                        LogUtils.debug(TAG,"文件大小为0");
                        response.setMessage("文件大小为0");
                        response.setCode(264);
                        //status,cancel downloading
                        downloadFile.setmDownloadStatus(DownloadFile.Status.CANCEL);
                    } else {
                        InputStream is = conn.getInputStream();
                        if (is != null ){
                            //file destination dir
                            File dir = new File(downloadFile.getFileDestinationDir());
                            if (! dir.exists()) {
                                dir.mkdirs();
                                LogUtils.debug(TAG,"创建文件保存目录" + dir.getAbsolutePath());
                            }
                            //temp file
                            String fileName = downloadFile.getFileName();
                            // The temp-file prefix is taken from the first dot onward, e.g.
                            // report.pdf gives .pdf, and a name without a dot uses the whole name.
                            // File.createTempFile rejects prefixes under three characters, so a
                            // short one such as .c from a.c is padded to .ctmp.
                            String prefix = fileName.indexOf(".") >= 0 ? fileName.substring(fileName.indexOf(".")) : fileName;
                            if (prefix.length() < 3) {
                                prefix = prefix + "tmp";
                            }
                            File tempFile = File.createTempFile(prefix,downloadFile.getTempFileSuffix(),dir);
                            //status,downloading
                            downloadFile.setmDownloadStatus(DownloadFile.Status.DOWNLOADING);
                            FileOutputStream fos = new FileOutputStream(tempFile);
                            int readByte;
                            int downloaded = 0;
                            byte data[] = new byte[1024];
                            try {
                                //writing
                                while ((readByte = is.read(data)) > 0){
                                    fos.write(data,0,readByte);
                                    downloaded += readByte;
                                    // The count is widened to long before multiplying so the
                                    // product does not overflow int; e.g. 512000 of 1024000 bytes
                                    // gives 50.
                                    int percent = (int)((long)downloaded * 100 / totalByteCount);
                                    //update progress
                                    publishProgress(percent);

                                }
                            } finally {
                                // The output stream is closed first, and the input stream is still
                                // closed if that throws.
                                try {
                                    fos.close();
                                } finally {
                                    is.close();
                                }
                            }

                            try {
                                //rename temp file back to file name
                                LogUtils.debug(TAG,"重命名临时下载文件");
                                tempFile.renameTo(new File(dir,downloadFile.getFileName()));
                                //delete temp file
                                LogUtils.debug(TAG,"删除临时下载文件");
                                tempFile.delete();

                                LogUtils.debug(TAG,"文件下载成功");
                                response.setCode(258);
                                response.setMessage("文件下载成功");
                                //status,success
                                downloadFile.setmDownloadStatus(DownloadFile.Status.SUCCESS);


                                is.close();
                                fos.close();
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        } else {
                            LogUtils.debug(TAG,"找不到文件");
                            response.setMessage("找不到文件");
                            response.setCode(259);
                            //status,fail
                            downloadFile.setmDownloadStatus(DownloadFile.Status.FAIL);
                        }
                    }
                }catch (Exception e){
                    // Any failure while connecting, creating the temp file or copying lands here
                    // with code 257 and status EXCEPTION.
                    LogUtils.debug(TAG,"文件下载发生异常");
                    response.setCode(257);
                    response.setMessage("文件下载发生异常");
                    //status,exception
                    downloadFile.setmDownloadStatus(DownloadFile.Status.EXCEPTION);
                    LogUtils.debug(TAG,"exception occurs while downloading file");
                    e.printStackTrace();
                }
            }
        } else {
            LogUtils.debug(TAG, "文件下载队列为空");
            response.setCode(264);
            response.setMessage("文件下载队列为空");
        }

        return response;
    }
}
