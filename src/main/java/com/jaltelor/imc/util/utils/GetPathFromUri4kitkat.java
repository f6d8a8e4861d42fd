/*
 * Resolves a document, content or file Uri to a filesystem path, or to null when it cannot.
 * getPath sorts the Uri by kind. Document Uris are mapped by their provider authority. Plain
 * content Uris are first matched against the app's own FileProvider by getOwnProviderPath and
 * otherwise looked up through getDataColumn. File Uris give their path directly. getDataColumn is
 * the only place that queries a ContentResolver.
 */
package com.jaltelor.imc.util.utils;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.text.TextUtils;

import java.io.File;
import java.util.List;

/**
 * 从Uri得到文件路径 (包括4.4以后的文档Uri)
 */
public class GetPathFromUri4kitkat {

    public static String getPath(final Context context, final Uri uri) {
        if (uri == null) {
            return null;
        }
        if (DocumentsContract.isDocumentUri(context, uri)) {
            String authority = uri.getAuthority();
            String docId = DocumentsContract.getDocumentId(uri);
            if ("com.android.externalstorage.documents".equals(authority)) {
                // External storage ids look like "primary:Download/a.pdf", which gives <external
                // storage>/Download/a.pdf. Ids for any other volume fall through to null.
                String[] split = docId.split(":");
                if ("primary".equalsIgnoreCase(split[0])) {
                    return Environment.getExternalStorageDirectory() + (split.length > 1 ? "/" + split[1] : "");
                }
            } else if ("com.android.providers.downloads.documents".equals(authority)) {
                // These ids carry the path after the "raw:" prefix. Other ids are numeric row ids
                // in the public downloads table, and a non-numeric id gives null.
                if (docId.startsWith("raw:")) {
                    return docId.substring(4);
                }
                try {
                    Uri contentUri = ContentUris.withAppendedId(
                            Uri.parse("content://downloads/public_downloads"), Long.valueOf(docId));
                    return getDataColumn(context, contentUri, null, null);
                } catch (NumberFormatException e) {
                    return null;
                }
            } else if ("com.android.providers.media.documents".equals(authority)) {
                // Media ids look like "image:42": the type picks the MediaStore table and the
                // number is matched against _id. An unknown type or a missing number gives null.
                String[] split = docId.split(":");
                Uri contentUri = null;
                if ("image".equals(split[0])) {
                    contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                } else if ("video".equals(split[0])) {
                    contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                } else if ("audio".equals(split[0])) {
                    contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                }
                if (contentUri == null || split.length < 2) {
                    return null;
                }
                return getDataColumn(context, contentUri, "_id=?", new String[]{split[1]});
            }
            return null;
        }
        if ("content".equalsIgnoreCase(uri.getScheme())) {
            String ownFile = getOwnProviderPath(context, uri);
            return ownFile != null ? ownFile : getDataColumn(context, uri, null, null);
        }
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        return null;
    }

    private static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
        // Returns the DATA column of the first row. An empty result, a missing column or a query
        // that throws all give null, and the cursor is closed in every case.
        final String column = MediaStore.MediaColumns.DATA;
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, new String[]{column}, selection, selectionArgs, null);
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(cursor.getColumnIndexOrThrow(column));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * A Uri of the app's own FileProvider (res/xml/file_paths: external, files, cache, external_cache) back to its file;
     * null for any other Uri.
     */
    private static String getOwnProviderPath(Context context, Uri uri) {
        List<String> segments = uri.getPathSegments();
        // Only Uris with the app's own provider authority qualify. The first path segment names a
        // root and the rest is the relative path, so .../files/docs/a.pdf maps to
        // getFilesDir()/docs/a.pdf.
        if (!"com.jaltelor.imc.hms.update.provider_imc".equals(uri.getAuthority()) || segments.isEmpty()) {
            return null;
        }
        File root;
        switch (segments.get(0)) {
            case "external":
                root = Environment.getExternalStorageDirectory();
                break;
            case "files":
                root = context.getFilesDir();
                break;
            case "cache":
                root = context.getCacheDir();
                break;
            case "external_cache":
                root = context.getExternalCacheDir();
                break;
            default:
                return null;
        }
        return new File(root, TextUtils.join("/", segments.subList(1, segments.size()))).getPath();
    }
}
