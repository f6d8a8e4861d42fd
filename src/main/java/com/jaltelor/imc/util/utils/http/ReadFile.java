/*
 * Opens a local file in whatever installed app handles its type, using a MIME type guessed from
 * the file extension.
 */
package com.jaltelor.imc.util.utils.http;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.webkit.MimeTypeMap;

import com.jaltelor.imc.util.utils.MyFileProvider;

import java.io.File;

public class ReadFile {

    public static void readFile(String path, Context mContext) {
        try {
            // The extension is the text after the last dot, lowercased. For example,
            // "a/report.PDF" gives "pdf". A path with no dot yields the whole path, and
            // MimeTypeMap then usually finds no type.
            String[] arrstr = path.split("\\.");
            String endTag = arrstr[arrstr.length - 1];
            String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(endTag.toLowerCase());
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addCategory("android.intent.category.DEFAULT");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            Uri uri = (Build.VERSION.SDK_INT<Build.VERSION_CODES.N ? Uri.fromFile(new File(path)) :
                    MyFileProvider.getUriForFile(mContext, "com.jaltelor.imc.hms.update.provider_imc",
                            new File(path)));
            intent.setDataAndType(uri, type);
            // A missing viewer app or a failure to build the Uri is caught and only printed.
            mContext.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
