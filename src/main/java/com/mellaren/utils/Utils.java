package com.mellaren.utils;

import android.content.Context;
import android.util.Base64;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.mellaren.domain.network.request.createAd.AdsImage;
import com.mellaren.myAds.ImageType;

import org.apache.commons.io.FileUtils;

import java.io.File;
import java.io.IOException;

/**
 * Small helpers shared by the app.
 */
public class Utils {

    public static void log(String message) {
        AppLogger.log(message);
    }

    /**
     * Logs the format with each "{}" replaced by the next argument, e.g.
     * log("tag: {}", 5) logs "tag: 5".
     */
    public static void log(String format, Object... args) {
        StringBuilder sb = new StringBuilder();
        int from = 0;
        for (Object arg : args) {
            int at = format.indexOf("{}", from);
            if (at < 0) {
                break;
            }
            sb.append(format, from, at).append(arg);
            from = at + 2;
        }
        sb.append(format.substring(from));
        log(sb.toString());
    }

    /**
     * The common settings of the form fields: the keyboard moves on to the next field and shows
     * no full-screen editor.
     */
    public static void setEditTextProperties(EditText editText) {
        editText.setImeOptions(EditorInfo.IME_ACTION_NEXT | EditorInfo.IME_FLAG_NO_EXTRACT_UI);
    }

    /**
     * A view tag as an int: null gives 0, an Integer its value, a numeric String (such as a year)
     * its number; anything else gives 0.
     */
    public static int getInt(Object tag) {
        if (tag instanceof Number) {
            return ((Number) tag).intValue();
        }
        if (tag instanceof String) {
            try {
                return Integer.parseInt(((String) tag).trim());
            } catch (NumberFormatException e) {
                return 0;
            }
        }
        return 0;
    }

    /**
     * One size of an ad picture for the upload: the file fileName from the app's files folder as
     * Base64, with the side letter, the record, the size and the folder and time code the server
     * handed out. A file that can't be read gives no image data.
     */
    public static AdsImage createAdsImage(String fileName, String imageName, int recordID, ImageType type,
                                          Context ctx, String tempFolderPath, String timeCode) {
        String data = null;
        try {
            byte[] bytes = FileUtils.readFileToByteArray(new File(ctx.getFilesDir(), fileName));
            data = Base64.encodeToString(bytes, Base64.NO_WRAP);
        } catch (IOException e) {
            log("Can't read image {}: {}", fileName, e);
        }
        return new AdsImage()
                .withImageName(imageName)
                .withRecordID(recordID)
                .withImageType(type.name())
                .withTempFolderPath(tempFolderPath)
                .withTimeCode(timeCode)
                .withImageData(data);
    }
}
