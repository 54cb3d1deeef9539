package com.midatia.android.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import com.midatia.android.beautylib.AppUtils;

import java.io.File;

/**
 * Deleting folders and saving pictures, the gallery kept in step.
 */
public class ScanFile {
    private final Context context;

    public ScanFile(Context context) {
        this.context = context;
    }

    /**
     * Deletes the file, or the folder with all it holds. A missing file is no error.
     */
    public void deleteRecursiveFile(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursiveFile(child);
            }
        }
        file.delete();
    }

    /**
     * Like deleteRecursiveFile, and each file's picture goes from the gallery too.
     */
    public void deleteBichooserRecursiveFile(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteBichooserRecursiveFile(child);
            }
        } else if (file.isFile()) {
            try {
                context.getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        MediaStore.Images.Media.DATA + "=?", new String[]{file.getAbsolutePath()});
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        file.delete();
    }

    public Uri saveImagetoGallery2(String folderName, Bitmap bitmap, String imageName) {
        return new ResizeImage().saveImagetoGallery2(context, folderName, bitmap, imageName);
    }

    /**
     * Writes the picture into AppUtils.TEMP_FOLDER_NAME and returns its path.
     */
    public String saveImage(Bitmap bitmap) {
        return new ResizeImage().saveBitmap(context, AppUtils.TEMP_FOLDER_NAME, bitmap);
    }
}
