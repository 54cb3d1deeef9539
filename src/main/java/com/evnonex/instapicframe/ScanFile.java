package com.evnonex.instapicframe;

import android.content.Context;
import android.media.MediaScannerConnection;

/** Tells the media scanner about a path, so the gallery drops a deleted picture. */
public class ScanFile {

    public void refreshGallery(Context context, String path, int api) {
        MediaScannerConnection.scanFile(context, new String[]{path}, null, null);
    }
}
