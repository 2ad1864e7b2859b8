/*
 * Makes fixed-size thumbnails: from a file, decoded at a power-of-two reduction and then cropped
 * to size, or from a decoded bitmap, cropped and then turned by the picture's EXIF rotation.
 */
package com.ixdelin.mobile.module.common.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ThumbnailUtils;
import android.net.Uri;

import androidx.exifinterface.media.ExifInterface;

import java.io.IOException;
import java.io.InputStream;

public class BitmapUtils {

    /** A width x height thumbnail of the picture file, decoded no larger than needed. */
    public static Bitmap getThumbnail(String path, int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the picture's size, allocating no pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sampleSize = 1;
        // Doubles while the halved image still covers both sizes; 4000x3000 for 500x500 stops at 4
        // (1000x750), since 8 gives 375 high.
        while (options.outWidth / (sampleSize * 2) >= width && options.outHeight / (sampleSize * 2) >= height) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        // A failed decode gives null; otherwise the larger bitmap is cropped and scaled to size,
        // then recycled.
        return bitmap == null ? null : ThumbnailUtils.extractThumbnail(bitmap, width, height, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
    }

    /** A width x height thumbnail of the bitmap read from the picture at uri, turned upright as its EXIF says. */
    public static Bitmap getThumbnailFromUri(Context context, Uri uri, Bitmap bitmap, int width, int height) {
        int degrees = 0;
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            if (in != null) {
                degrees = new ExifInterface(in).getRotationDegrees();
            }
        } catch (IOException e) {
            // An unreadable picture keeps the rotation at 0, so the thumbnail comes back unturned.
            e.printStackTrace();
        }
        // At 90 or 270 degrees the crop swaps width and height, so the turned result is width x
        // height.
        boolean sideways = degrees == 90 || degrees == 270;
        Bitmap thumbnail = ThumbnailUtils.extractThumbnail(bitmap, sideways ? height : width, sideways ? width : height);
        if (degrees == 0) {
            return thumbnail;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        return Bitmap.createBitmap(thumbnail, 0, 0, thumbnail.getWidth(), thumbnail.getHeight(), matrix, true);
    }
}
