/*
 * Serves downloaded APK files to other apps through content URIs whose only path segment is the
 * file name. getUri builds the URI, and openFile maps it back to a file in ApkDownloadManager's
 * download directory and opens it read-only. The other provider operations do nothing.
 */
package com.talroto.sdk.msdk.model.download;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * 将下载目录中的APK以content://形式交给安装程序（Android 7.0起不允许把file://交给其他应用）。
 * 只读，只提供下载目录中的文件；授权为 应用包名 + ".apkprovider"。
 */
public class ApkFileProvider extends ContentProvider {

    /**
     * Only the file name is encoded, so the file must sit directly in the download directory for
     * openFile to find it.
     */
    public static Uri getUri(Context context, File file) {
        return new Uri.Builder().scheme("content").authority(context.getPackageName() + ".apkprovider")
                .appendPath(file.getName()).build();
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        try {
            File dir = new File(ApkDownloadManager.getSDPath()).getCanonicalFile();
            // Both paths are canonical, so a segment such as "../other.apk" resolves outside the
            // directory, fails the parent check and is refused.
            File file = new File(dir, uri.getLastPathSegment()).getCanonicalFile();
            if (!dir.equals(file.getParentFile())) {
                throw new FileNotFoundException(uri.toString());
            }
            // mode is ignored; the descriptor is always read-only.
            return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
        } catch (IOException e) {
            // openFile may only throw FileNotFoundException, so canonicalization errors are
            // rethrown as one.
            throw new FileNotFoundException(e.getMessage());
        }
    }

    @Override
    public String getType(Uri uri) {
        return "application/vnd.android.package-archive";
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
