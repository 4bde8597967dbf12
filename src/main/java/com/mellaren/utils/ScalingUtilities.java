package com.mellaren.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

/**
 * Decodes and scales pictures to a wanted size. CROP fills the whole size, cutting the middle out
 * of the picture; FIT keeps the whole picture inside the size.
 */
public class ScalingUtilities {

    public enum ScalingLogic {
        CROP, FIT
    }

    /**
     * Decodes the file, sampled down as far as the wanted size allows (never below it).
     */
    public static Bitmap decodeResource(String path, int dstWidth, int dstHeight, ScalingLogic scalingLogic) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize(options.outWidth, options.outHeight, dstWidth, dstHeight, scalingLogic);
        return BitmapFactory.decodeFile(path, options);
    }

    public static Bitmap createScaledBitmap(Bitmap bitmap, int dstWidth, int dstHeight, ScalingLogic scalingLogic) {
        int srcWidth = bitmap.getWidth();
        int srcHeight = bitmap.getHeight();
        Rect src = new Rect(0, 0, srcWidth, srcHeight);
        Rect dst = new Rect(0, 0, dstWidth, dstHeight);
        float srcAspect = (float) srcWidth / srcHeight;
        float dstAspect = (float) dstWidth / dstHeight;
        if (scalingLogic == ScalingLogic.CROP) {
            if (srcAspect > dstAspect) {
                int width = (int) (srcHeight * dstAspect);
                src.left = (srcWidth - width) / 2;
                src.right = src.left + width;
            } else {
                int height = (int) (srcWidth / dstAspect);
                src.top = (srcHeight - height) / 2;
                src.bottom = src.top + height;
            }
        } else if (srcAspect > dstAspect) {
            dst.bottom = Math.max(1, (int) (dstWidth / srcAspect));
        } else {
            dst.right = Math.max(1, (int) (dstHeight * srcAspect));
        }
        Bitmap scaled = Bitmap.createBitmap(dst.width(), dst.height(), Bitmap.Config.ARGB_8888);
        new Canvas(scaled).drawBitmap(bitmap, src, dst, new Paint(Paint.FILTER_BITMAP_FLAG));
        return scaled;
    }

    /**
     * Scales as createScaledBitmap and writes the text across the lower part of the picture.
     */
    public static Bitmap createScaledBitmapWithWatermark(Bitmap bitmap, int dstWidth, int dstHeight,
                                                         ScalingLogic scalingLogic, int textSize, String text) {
        Bitmap scaled = createScaledBitmap(bitmap, dstWidth, dstHeight, scalingLogic);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        paint.setAlpha(160);
        paint.setTextSize(textSize);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setShadowLayer(2f, 1f, 1f, Color.BLACK);
        new Canvas(scaled).drawText(text, scaled.getWidth() / 2f, scaled.getHeight() - textSize, paint);
        return scaled;
    }

    private static int sampleSize(int srcWidth, int srcHeight, int dstWidth, int dstHeight, ScalingLogic scalingLogic) {
        if (srcWidth <= 0 || srcHeight <= 0 || dstWidth <= 0 || dstHeight <= 0) {
            return 1;
        }
        boolean widerThanWanted = (float) srcWidth / srcHeight > (float) dstWidth / dstHeight;
        // CROP keeps the side that fills the size, FIT the side that bounds it
        boolean byHeight = (scalingLogic == ScalingLogic.CROP) == widerThanWanted;
        return Math.max(1, byHeight ? srcHeight / dstHeight : srcWidth / dstWidth);
    }
}
