/*
 * File and storage helpers built around folders on external storage. The image folder is kept
 * under 200 MB by trimCacheIfNeeded, which deletes the least recently modified entries in batches.
 * The apk folder is scanned for an already downloaded update. Log files are created with a header
 * line and recreated once they reach 10 MB. Folder lookups create the folder on demand and return
 * null when it cannot be made, copies stream bytes through a buffer and close both streams with
 * closeQuietly, and I/O errors are printed rather than thrown.
 */
package com.norvalia.youxuan.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.norvalia.youxuan.models.NewVerYXApp;

import java.io.BufferedWriter;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;

public class FileUtils {

    /**
     * Number of oldest entries removed on each pass of the trim loop.
     */
    private static final int CLEAN_BATCH_COUNT = 20;

    /**
     * 200M
     */
    private static final int MAX_CACHE_SIZE = 200 * 1024 * 1024;

    public static final String TAG = FileUtils.class.getSimpleName();

    /**
     * The quoted IMG is literal text, so a call at 14:05:09 gives a name like
     * IMG_<date>_140509.jpg; two calls within the same second return the same name.
     */
    @SuppressLint("SimpleDateFormat")
    public static String createImageFileName() {
        Date date = new Date(System.currentTimeMillis());
        SimpleDateFormat mDateFormat = new SimpleDateFormat(
                "'IMG'_yyyyMMdd_HHmmss");
        String time = mDateFormat.format(date);
        return time + ".jpg";
    }

    /**
     * 校验是否下载的 Apk 文件
     */
    @SuppressLint("DefaultLocale")
    public static File findDownloadedApk(Context context, NewVerYXApp newVerYXApp) {
        // Scans only the top level of the apk folder and returns the first .apk whose package name
        // equals this app's and whose versionCode equals the announced new version. It returns
        // null if the folder cannot be obtained or nothing matches.
        File externalFilesDir = getSdCardDir("/highsun_YouXuan/apks/");
        File[] listFiles = externalFilesDir != null ? externalFilesDir.listFiles() : null;
        if (null != listFiles) {
            for (int i = 0; i < listFiles.length; i++) {
                File file = listFiles[i];
                if (file.isFile()) {
                    String filePath = file.getAbsolutePath();
                    // Lower-casing the path makes the .apk check case-insensitive.
                    if (filePath.toLowerCase().endsWith(".apk")) {
                        PackageManager pm = context.getPackageManager();
                        PackageInfo info = pm.getPackageArchiveInfo(filePath,
                                PackageManager.GET_ACTIVITIES);
                        // 未下载完整或已损坏的安装包无法解析
                        if (info == null) {
                            continue;
                        }
                        ApplicationInfo appInfo = info.applicationInfo;
                        // Points the ApplicationInfo at the archive file, so resources such as its
                        // label or icon can be loaded from the uninstalled package.
                        appInfo.sourceDir = filePath;
                        appInfo.publicSourceDir = filePath;
                        String packageName = info.packageName;
                        int versionCode = info.versionCode;

                        LogUtils.debug(TAG, "file packageName:" + packageName);
                        LogUtils.debug(TAG, "file versionCode:" + versionCode);
                        LogUtils.debug(TAG, "newVer packageName:"
                                + context.getPackageName());
                        LogUtils.debug(TAG, "newVer versionCode:"
                                + newVerYXApp.getApp_vercode());

                        if (context.getPackageName().equals(packageName)
                                && newVerYXApp.getApp_vercode() == versionCode) {
                            return file;
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * 如果 Cache 目录超出最大容量，则按时间新旧，依次删除文件，直到总容量达到限定值
     */
    public static void trimCacheIfNeeded() {
        File dirFile = getImageDir();
        LogUtils.verbose(
                TAG,
                "start cleanOldestFile, dirFile is"
                        + (dirFile == null ? "null" : dirFile.getAbsoluteFile()));
        if (dirFile != null) {
            if (!dirFile.exists()) {
                dirFile.mkdir();
            }
            // Size is recomputed after each batch; e.g. 230 MB of cache loses its 20 oldest
            // entries per pass until the total is at or below 209,715,200 bytes.
            Long directorySize = getDirectorySize(dirFile);
            LogUtils.debug(TAG, "delete file directorySize : " + directorySize);
            while (directorySize > MAX_CACHE_SIZE) {
                LogUtils.debug(TAG,
                        "out of limited size, clean some 20 files.");
                deleteOldestFiles(dirFile, CLEAN_BATCH_COUNT);
                directorySize = getDirectorySize(dirFile);
            }
        }
    }

    /**
     * 删除最旧的文件.
     */
    private static void deleteOldestFiles(File file, int count) {
        // A plain file is deleted outright. A directory has its entries sorted oldest lastModified
        // first, and the first count entries are deleted, recursing into subdirectories with the
        // same count. The directory itself is removed if it is left empty.
        if (file.isFile()) {
            file.delete();
        } else {
            final File[] files = file.listFiles();
            Arrays.sort(files, new Comparator<File>() {
                @Override
                public int compare(File lhs, File rhs) {
                    Long lhs_ = lhs.lastModified();
                    Long rhs_ = rhs.lastModified();
                    return lhs_.compareTo(rhs_);
                }
            });
            // Clamping keeps the loop inside the array; e.g. count 20 with 7 entries deletes all
            // 7.
            if (count > files.length) {
                count = files.length;
            }
            for (int i = 0; i < count; i++) {
                deleteOldestFiles(files[i], count);
            }
            // This also applies to the top-level folder passed in by trimCacheIfNeeded;
            // getImageDir recreates it on its next call.
            if (file.listFiles().length == 0) {
                file.delete();
            }
        }
    }

    /**
     * 递归删除文件，可以是目录.
     */
    public static void deleteRecursively(File file) {
        // Null input is ignored. Children are deleted before their directory because File.delete
        // fails on a directory that is not empty.
        if (null != file) {
            if (file.isFile()) {
                file.delete();
            } else {
                File[] files = file.listFiles();
                if (null != files) {
                    for (int i = 0; i < files.length; i++) {
                        deleteRecursively(files[i]);
                    }
                }
                file.delete();
            }
        }
    }

    /**
     * 获取目录大小.
     */
    public static long getDirectorySize(File file) {
        // Sums file lengths recursively; listFiles returns null for a plain file or an unreadable
        // folder, which counts as 0.
        long size = 0;
        File[] listFiles = file.listFiles();
        if (null != listFiles) {
            for (int i = 0; i < listFiles.length; i++) {
                if (listFiles[i].isDirectory()) {
                    size = size + getDirectorySize(listFiles[i]);
                } else {
                    size = size + listFiles[i].length();
                }
            }
        }
        return size;
    }

    /**
     * 拷贝文件.
     * @param imagePath 文件源地址
     */
    public static void copyFileToImageDir(Context context, String imagePath) {
        // Without mounted external storage, a toast asks for an SD card and nothing is copied.
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            ToastUtils.showShort(context, "请插入SD卡");
            return;
        }
        File sourceFile = new File(imagePath);
        // The copy keeps the source file name, so it replaces any same-named file in the image
        // folder.
        File destFile = new File(getImageDir(), sourceFile.getName());
        if (sourceFile.exists() && sourceFile.isFile() && sourceFile.canRead()) {
            FileInputStream fis = null;
            FileOutputStream fos = null;
            try {
                // Comparing canonical paths stops a file already in the image folder from being
                // opened for output onto itself, which would truncate it before it is read.
                if (sourceFile.getCanonicalFile().equals(destFile.getCanonicalFile())) {
                    return;
                }
                fis = new FileInputStream(sourceFile);
                fos = new FileOutputStream(destFile);
                byte[] buffer = new byte[8192];
                int read;
                // read returns -1 at end of stream, and the > 0 test ends the loop there.
                while ((read = fis.read(buffer)) > 0) {
                    fos.write(buffer, 0, read);
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                closeQuietly(fis);
                closeQuietly(fos);
            }
        }
    }

    /**
     * byte[] 封装的文件拷贝
     * @param overwrite true 时覆盖操作，false 时不覆盖操作
     */
    public static void copyFile(File sourceByteFile, File destFile, Boolean overwrite) {
        // A missing or unreadable source does nothing. Parent folders are created first, then an
        // existing destination is kept when overwrite is false and deleted first when it is true.
        if (sourceByteFile.exists() && sourceByteFile.isFile() && sourceByteFile.canRead()) {
            if (!destFile.getParentFile().exists()) {
                destFile.getParentFile().mkdirs();
            }
            if (destFile.exists() && !overwrite) {
                return;
            }
            if (destFile.exists() && overwrite) {
                destFile.delete();
            }
            FileInputStream fis = null;
            FileOutputStream fos = null;
            try {
                fis = new FileInputStream(sourceByteFile);
                fos = new FileOutputStream(destFile);
                byte[] buffer = new byte[1024];
                int read;
                while ((read = fis.read(buffer)) > 0) {
                    fos.write(buffer, 0, read);
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                closeQuietly(fis);
                closeQuietly(fos);
            }
        }
    }

    /**
     * Null is ignored and close failures are printed, so finally blocks can close the second
     * stream even if closing the first fails.
     */
    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 获取文件扩展名.
     * @param fileName 文件名
     */
    @SuppressLint("DefaultLocale")
    public static String getFileExtension(String fileName) {
        // Returns the text after the last dot in lower case, or an empty string when there is no
        // dot or no name; e.g. 'photo.JPG' gives 'jpg' and 'archive.tar.gz' gives 'gz'.
        String extension = "";
        if (!TextUtils.isEmpty(fileName)) {
            int pos = fileName.lastIndexOf(".");
            if (pos != -1) {
                extension = fileName.substring(pos + 1);
                extension = extension.toLowerCase();//避免因大小写不一致导致误判
            }
        }
        return extension;
    }

    /**
     * 判断扩展名是否图片类型.
     * @param extension 文件扩展名
     */
    @SuppressLint("DefaultLocale")
    public static boolean isImageExtension(String extension) {
        // Only jpeg, jpg and png count, compared case-insensitively.
        extension = extension.toLowerCase();//避免因大小写不一致导致误判
        return !TextUtils.isEmpty(extension)
                && (extension.equals("jpeg") || extension.equals("jpg") || extension.equals("png"));
    }

    /**
     * 获取图片缓存目录.
     */
    public static File getImageDir() {
        // Returns the images folder under external storage, creating it and its parents if needed;
        // the result is null when mkdirs fails, so callers must check it.
        File pictureFileDir = null;
        File sdcardDir = Environment.getExternalStorageDirectory();
        if (sdcardDir != null) {
            pictureFileDir = new File(sdcardDir.getAbsolutePath() + "/highsun_YouXuan/images/");
            if (!pictureFileDir.exists()) {
                boolean mkdirs = pictureFileDir.mkdirs();
                if (!mkdirs) {
                    pictureFileDir = null;
                }
            }
        }
        return pictureFileDir;
    }

    /**
     * Works like getImageDir for any subpath; destUriPath is concatenated directly to the storage
     * root, so it needs a leading '/'.
     */
    public static File getSdCardDir(String destUriPath) {
        File pictureFileDir = null;
        File sdcardDir = Environment.getExternalStorageDirectory();
        if (sdcardDir != null) {
            pictureFileDir = new File(sdcardDir.getAbsolutePath() + destUriPath);
            if (!pictureFileDir.exists()) {
                boolean mkdirs = pictureFileDir.mkdirs();
                if (!mkdirs) {
                    pictureFileDir = null;
                }
            }
        }
        return pictureFileDir;
    }

    /**
     * Refreshing lastModified moves the file to the back of deleteOldestFiles' oldest-first order,
     * so it survives longer during trims.
     */
    public static void updateModifiedTime(File file) {
        file.setLastModified(System.currentTimeMillis());
    }

    /**
     * Create one folder under the SDCARD directory.
     */
    public static void makeSdCardDir(String path) {
        // Unlike getSdCardDir, this does not report whether the folder could be created.
        File sdCardDir = new File(android.os.Environment.getExternalStorageDirectory(), path);
        if (!sdCardDir.exists()) {
            sdCardDir.mkdirs();
        }
    }

    /**
     * Create one log file under the SDCARD directory.
     */
    public static void createLogFile(String filePath, String fileName) {
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            // filePath is concatenated to the storage root, so it needs a leading '/'. An existing
            // file is left untouched, and a new one gets a single header line naming the file.
            File file = new File(Environment.getExternalStorageDirectory() + filePath, fileName);

            if (!file.exists()) {
                try {
                    file.createNewFile();
                    BufferedWriter writer = new BufferedWriter(new FileWriter(file,
                            true));
                    StringBuilder builder = new StringBuilder();
                    builder.append("*********** " + fileName + " ***********")
                            .append("\n");
                    writer.append(builder.toString());
                    writer.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }

            }
        }
    }

    /**
     * 检测log文件是否超过预设的最大尺寸
     */
    public static void trimLogFile(String path){
        File file = new File(path);
        boolean res = false;
        if (file.isFile() && file.exists()) {
            //如果超过预设的尺寸，则删除文件
            if (file.length() >= 10485760L) {
                Log.d(TAG, "delete log file cause it's larger than 10MB");
                res = file.delete();
            }

            //删除成功则重新创建文件
            if(res) {
                try {
                    file.createNewFile();
                    BufferedWriter writer = new BufferedWriter(new FileWriter(file, true));
                    StringBuilder builder = new StringBuilder();
                    builder.append("*********** " + path + " ***********").append("\n");
                    writer.append(builder.toString());
                    writer.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }


}
