package com.imagepicking

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.net.Uri
import java.io.File
import java.io.FileOutputStream

/** The longest side a picked picture keeps. */
private const val MAX_SIDE = 1280

/**
 * Decodes the picture behind [uri] (or at [path]), scales it down to MAX_SIDE, turns it by
 * [rotation] degrees and writes it as a new JPEG, or over [path] when [shouldOverride]. Returns
 * the written file's path.
 */
fun compressImageFile(activity: Activity, path: String, shouldOverride: Boolean, uri: Uri, rotation: Int): String {
    val decoded = activity.contentResolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it) }
        ?: BitmapFactory.decodeFile(path)
        ?: throw IllegalArgumentException("Can't read the picture $uri")
    val scale = minOf(1f, MAX_SIDE.toFloat() / maxOf(decoded.width, decoded.height))
    val matrix = Matrix().apply {
        postScale(scale, scale)
        postRotate(rotation.toFloat())
    }
    val bitmap = Bitmap.createBitmap(decoded, 0, 0, decoded.width, decoded.height, matrix, true)
    val file = if (shouldOverride) File(path) else {
        val folder = File(activity.cacheDir, "picked").apply { mkdirs() }
        File(folder, "IMG_" + System.currentTimeMillis() + ".jpg")
    }
    FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.JPEG, 90, it) }
    return file.absolutePath
}
