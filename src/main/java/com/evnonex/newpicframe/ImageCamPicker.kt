/*
 * Builds chooser intents for picking a gallery image or capturing one with the camera, lists
 * media-store images, and turns picked image Uris into compressed files whose Uris go back through
 * a callback. Camera capture writes to one fixed temporary file created by setImageUri, whose
 * FileProvider Uri is passed as the capture output. The listing methods clear and refill the
 * public subimageUris and imageUris lists, so a returned list is the same object that the next
 * call overwrites. The two batch handlers run on the main dispatcher: for each picked Uri they
 * read its EXIF rotation, compress it through compressImageFile and collect the new file Uris,
 * then pass them to the callback set by setImagePickerCallback, which must be set before a batch
 * ends.
 */
package com.evnonex.newpicframe

import android.annotation.SuppressLint
import android.app.Activity
import android.content.ContentUris
import android.content.Context
import android.content.Intent
import android.database.Cursor
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Environment
import android.provider.MediaStore
import android.util.Log
import android.widget.Toast
import androidx.core.content.FileProvider
import androidx.exifinterface.media.ExifInterface
import com.imagepicking.compressImageFile
import com.evnonex.instapicframe.ImageCamPickCallback
import com.evnonex.instapicframe.R
import java.io.File
import java.io.IOException
import java.io.InputStream
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class ImageCamPicker(internal val context: Context, private val activity: Activity) {
    /**
     * imageUri and imgPath are written only by setImageUri, and point to the temporary capture
     * file.
     */
    private var imageUri: Uri? = null; private var calback: ImageCamPickCallback? = null;
    private var queryImageUrl: String? = ""; private var imgPath: String? = ""
    private var imageUrlmultiple: ArrayList<String> = ArrayList<String>()
    private var imageUrlmultiple1: ArrayList<String> = ArrayList<String>()
    private var listOfImagePath: ArrayList<String> = ArrayList<String>()
    /**
     * Filled by getSubStringMultipleImages and returned directly, so callers share this live list.
     */
    var subimageUris: MutableList<Uri> = ArrayList<Uri>()
    /**
     * Filled by getMultipleImages; addImagesFromCursor appends to it without clearing.
     */
    var imageUris: MutableList<Uri> = ArrayList<Uri>()

    /**
     * use closes the descriptor after decoding; the result is null when the resolver gives no
     * descriptor or the bytes cannot be decoded.
     */
    @Throws(IOException::class)
    fun getBitmapFromContentUri(contentUri: Uri): Bitmap? {
        val parcelFileDescriptor = context.contentResolver.openFileDescriptor(contentUri, "r")
        return parcelFileDescriptor?.use {
            val fileDescriptor = parcelFileDescriptor.fileDescriptor
            BitmapFactory.decodeFileDescriptor(fileDescriptor)
        }
    }

    /**
     * Makes one package-targeted copy of ACTION_PICK for each activity that can handle it; with
     * three such apps, the last becomes the chooser's main intent and the other two go in
     * EXTRA_INITIAL_INTENTS. Returns null when no activity resolves.
     */
    fun getPickImageIntent1(): Intent? {

        var chooserIntent: Intent? = null

        var intentList: MutableList<Intent> = ArrayList()

        val pickIntent = Intent(
            Intent.ACTION_PICK,
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        )

        intentList = addIntentsToList(context, intentList, pickIntent)

        if (intentList.size > 0) {
            chooserIntent = Intent.createChooser(
                intentList.removeAt(intentList.size - 1),
                context.getString(R.string.select_capture_image)
            )

            chooserIntent!!.putExtra(
                Intent.EXTRA_INITIAL_INTENTS,
                intentList.toTypedArray()
            )
        }
        return chooserIntent
    }

    // GIF files are not accepted
    fun dontAccept(filename: String): Boolean {
        var dont = false
        // Only all-upper or all-lower suffixes match, so a name ending in ".Gif" is accepted.
        if (filename.endsWith(".GIF") || filename.endsWith(".gif")) {
            dont = true
        }
        return dont
    }

    @Throws(IOException::class)
    fun getSubStringMultipleImages(folderUri: String): List<Uri> {

        val projection = arrayOf(MediaStore.Images.Media._ID, MediaStore.Images.Media.ORIENTATION, MediaStore.Images.Media.DISPLAY_NAME)
        subimageUris.clear()
        // No selection is given, so every external image is scanned; a null cursor skips the loop
        // and returns the emptied list.
        context.applicationContext!!.contentResolver.query(
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
            projection,
            null,
            null, null
        )?.use {
            val idColumn = it.getColumnIndexOrThrow(MediaStore.Images.Media._ID)
            val nameColumn = it.getColumnIndexOrThrow(MediaStore.Images.Media.DISPLAY_NAME)

            while (it.moveToNext()) {
                val id = it.getLong(idColumn)
                val contentUri = ContentUris.withAppendedId(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id
                )
                val foldUri = folderUri.substring(0, folderUri.lastIndexOf("/"))
                val strUri = contentUri.toString()
                val strSubUri = strUri.subSequence(0, contentUri.toString().lastIndexOf("/"))
                if (strSubUri.toString().contentEquals(foldUri)) {
                    // The content Uri has no extension, so the file name decides.
                    if (!dontAccept(it.getString(nameColumn) ?: "")) {
                        // subimageUris is cleared at the start of each call.
                        subimageUris.add(contentUri)
                    }
                }
            }
        }
        return subimageUris
    }

    @Throws(IOException::class)
    fun getMultipleImages(): List<Uri> {

        val projection = arrayOf(MediaStore.Images.Media._ID, MediaStore.Images.Media.ORIENTATION)
        imageUris.clear()
        context.applicationContext!!.contentResolver.query(
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
            projection,
            null, null, "${MediaStore.Images.Media.DATE_ADDED} DESC"
        )?.use {
            val idColumn = it.getColumnIndexOrThrow(MediaStore.Images.Media._ID)

            while (it.moveToNext()) {
                val id = it.getLong(idColumn)
                // Appending the id as a path segment yields the same Uri form as
                // ContentUris.withAppendedId.
                val uri =
                    Uri.withAppendedPath(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        "" + id
                    )

                // imageUris is cleared at the start of each call, so it holds this listing only.
                imageUris.add(uri)
            }
        }
        return imageUris
    }

    @SuppressLint("Range")
    private fun addImagesFromCursor(cursor: Cursor): List<Uri> {
        while (cursor.moveToNext()) {
            // The display name is parsed as a Uri, so entries are names such as "a.jpg", not
            // content Uris.
            val uri =
                Uri.parse(cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DISPLAY_NAME)))
            imageUris.add(uri)
        }

        return imageUris
    }

    @Throws(IOException::class)
    fun getPickImageIntent(): Intent? {

        var chooserIntent: Intent? = null

        var intentList: MutableList<Intent> = ArrayList()

        val pickIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        pickIntent.putExtra(MediaStore.EXTRA_OUTPUT, setImageUri())

        intentList = addIntentsToList(context, intentList, pickIntent)

        if (intentList.size > 0) {
            chooserIntent = Intent.createChooser(
                intentList.removeAt(intentList.size - 1),
                context.getString(R.string.select_capture_image)
            )

            chooserIntent!!.putExtra(
                Intent.EXTRA_INITIAL_INTENTS,
                intentList.toTypedArray()
            )
        }
        return chooserIntent
    }

    @Throws(IOException::class)
    private fun setImageUri(): Uri {
        // Deleting and recreating a fixed "Image_Tmp.jpg" leaves one empty file, so each new
        // capture overwrites the previous one.
        val folder = File(context.getExternalFilesDir(Environment.DIRECTORY_DCIM).toString())

        folder.mkdirs()
        val file = File(folder, "Image_Tmp.jpg")
        if (file.exists()) {
            file.delete()
        }
        file.createNewFile()
        // FileProvider only resolves this authority if a provider with the same authority is
        // declared for the app.
        imageUri =
            FileProvider.getUriForFile(context, "com.evnonex.newpicframe" + context.getString(R.string.file_provider_name), file)
        imgPath = file.absolutePath
        return imageUri!!
    }

    private fun addIntentsToList(
        context: Context,
        list: MutableList<Intent>, intent: Intent
    ): MutableList<Intent> {
        // Flag 0 asks for all matching activities; the list passed in is appended to and returned
        // as the same object.
        val resInfo = context.packageManager.queryIntentActivities(intent, 0)
        for (resolveInfo in resInfo) {
            val packageName = resolveInfo.activityInfo.packageName
            val targetedIntent = Intent(intent)
            targetedIntent.setPackage(packageName)
            list.add(targetedIntent)
        }
        return list
    }


    /**
     * Each string is parsed as a Uri; its path and the Uri itself are both handed to
     * compressImageFile along with the EXIF rotation.
     */
    fun handleImageRequestTestMultiple1(pickedUris: ArrayList<String>) {

        class ExceptionHandler :
            AbstractCoroutineContextElement(CoroutineExceptionHandler), CoroutineExceptionHandler {
            override fun handleException(context: CoroutineContext, exception: Throwable) {
                exception.printStackTrace()
                Toast.makeText(
                    this@ImageCamPicker.context,
                    exception.localizedMessage ?: this@ImageCamPicker.context.getString(R.string.some_err),
                    Toast.LENGTH_SHORT
                ).show()
            }
        }

        // GlobalScope is not tied to the activity, so the batch continues after it is gone. Any
        // exception stops the loop, skips the callback and shows a toast with the message or a
        // fallback string.
        GlobalScope.launch(Dispatchers.Main + ExceptionHandler()) {
                if (pickedUris == null) return@launch
                // A batch that failed part-way leaves its paths here; they are not this batch's.
                listOfImagePath.clear()

                // An empty input gives an empty range, so the callback receives an empty list.
                for (i in 1..pickedUris.size) {

                    Log.e("IMAGES 11_SIZE before ", pickedUris.size.toString())
                    val uriImage = Uri.parse(pickedUris[i - 1])

                    val file1 = uriImage?.path

                    val rotation = calculateBitmapRotateDegrees(uriImage!!)
                    val compressImagePath =
                        compressImageFile(activity, file1!!, false, uriImage, rotation)

                    val fullUri= Uri.fromFile(File(compressImagePath!!))
                    listOfImagePath.add(fullUri.toString())
                }
                calback!!.multipleImageChosen(listOfImagePath)
                // The same list given to the callback is cleared right after it returns, so a
                // callback that keeps it must copy it first.
                if (listOfImagePath != null)
                    listOfImagePath!!.clear()
        }
    }

    /**
     * Returns clockwise degrees from EXIF: ROTATE_90 gives 90, ROTATE_180 gives 180, ROTATE_270
     * gives 270. Normal, flipped, transposed or missing tags, or an IOException while opening the
     * stream, give 0.
     */
    fun calculateBitmapRotateDegrees(uri: Uri): Int {

        var ei: ExifInterface? = null
        try {
            val i: InputStream? =
                context.applicationContext.contentResolver.openInputStream(uri)

            if (i != null) {
                // use closes the stream once ExifInterface has read the header.
                ei = i.use { ExifInterface(it) }
            }

        } catch (e: IOException) {
            e.printStackTrace()
        }

        var orientation = 0

        if (ei != null) {
            when (ei.getAttributeInt(
                ExifInterface.TAG_ORIENTATION,
                ExifInterface.ORIENTATION_NORMAL
            )) {
                ExifInterface.ORIENTATION_ROTATE_90 -> orientation = 90

                ExifInterface.ORIENTATION_ROTATE_180 -> orientation = 180

                ExifInterface.ORIENTATION_ROTATE_270 -> orientation = 270

                ExifInterface.ORIENTATION_NORMAL -> {}
            }
        }

        return orientation
    }
    /**
     * Reads the "imagePathList" string list from the result intent; if that extra is missing, the
     * `!!` throws and the exception handler shows a toast instead of calling back.
     */
    fun handleImageRequestTestMultiple(data: Intent?) {

        class ExceptionHandler :
            AbstractCoroutineContextElement(CoroutineExceptionHandler), CoroutineExceptionHandler {
            override fun handleException(context: CoroutineContext, exception: Throwable) {
                exception.printStackTrace()
                Toast.makeText(
                    this@ImageCamPicker.context,
                    exception.localizedMessage ?: this@ImageCamPicker.context.getString(R.string.some_err),
                    Toast.LENGTH_SHORT
                ).show()
            }
        }

        GlobalScope.launch(Dispatchers.Main + ExceptionHandler()) {
            if (data == null) return@launch
            // Clears the list received from the previous intent before the field is pointed at the
            // new one.
            if (imageUrlmultiple != null) {
                imageUrlmultiple!!.clear()
            }
            imageUrlmultiple = data.getStringArrayListExtra("imagePathList")!!
            // imageUrlmultiple1 is reused across calls and not cleared after the callback, so the
            // list a callback received is emptied when the next batch starts.
            if (imageUrlmultiple1 != null) {
                imageUrlmultiple1!!.clear()
            }
            for (i in 1..imageUrlmultiple.size) {

                val uriImage = Uri.parse(imageUrlmultiple[i - 1])

                val file = uriImage?.path


                val rotation = calculateBitmapRotateDegrees(uriImage!!)
                val compressImagePath =
                    compressImageFile(activity, file!!, false, uriImage, rotation)
                val fullUri= Uri.fromFile(File(compressImagePath))

                imageUrlmultiple1.add(fullUri.toString())
            }
            calback!!.multipleImageChosen(imageUrlmultiple1)


        }
    }


    /**
     * Replaces any earlier callback; both handlers read it only when a batch ends, so the callback
     * set at that point receives the results.
     */
    fun setImagePickerCallback(callback: ImageCamPickCallback) {
        calback = callback
    }
}
