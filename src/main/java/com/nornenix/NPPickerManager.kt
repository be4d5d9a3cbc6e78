package com.nornenix

import android.Manifest
import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.ContentValues
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.provider.MediaStore

import androidx.core.app.ActivityCompat

import java.io.File

/**
 * One image pick, driven by NPTempActivity: asks for the permission (request 201), opens the camera
 * or the gallery (request 200), then the device's crop screen when one exists (request 69), and
 * hands the result to the listener as a file Uri "<folder>/<image name>.jpg" in the app's files.
 */
class NPPickerManager(
        private val camera: Boolean,
        private val imageName: String,
        private val folderName: String,
        private val cropScreenColor: Int,
        private val imageReceivedListener: NPPickerBuilder.onImageReceivedListener?,
        private val permissionRefusedListener: NPPickerBuilder.onPermissionRefusedListener?
) {
    private var host: Activity? = null
    /** Where the camera writes the photo. */
    var imageFile: Uri? = null
    /** The image picked or taken, which the crop step reads. */
    var uri: Uri? = null
    private var cropFile: Uri? = null

    fun setActivity(activity: Activity) {
        host = activity
        activity.window.setBackgroundDrawable(ColorDrawable(cropScreenColor))
    }

    private fun permissions(): Array<String> =
            if (camera) arrayOf(Manifest.permission.CAMERA) else arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE)

    fun pickPhotoWithPermission() {
        val activity = host!!
        val missing = permissions().filter { ActivityCompat.checkSelfPermission(activity, it) != PackageManager.PERMISSION_GRANTED }
        if (missing.isEmpty()) {
            pickPhoto()
        } else {
            ActivityCompat.requestPermissions(activity, missing.toTypedArray(), 201)
        }
    }

    fun handlePermissionResult(grantResults: IntArray) {
        if (grantResults.isNotEmpty() && grantResults.all { it == PackageManager.PERMISSION_GRANTED }) {
            pickPhoto()
        } else {
            permissionRefusedListener?.onPermissionRefused()
            host!!.finish()
        }
    }

    private fun newMediaImage(name: String): Uri? {
        val values = ContentValues()
        values.put(MediaStore.Images.Media.DISPLAY_NAME, "$name.jpg")
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg")
        return host!!.contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)
    }

    private fun pickPhoto() {
        val activity = host!!
        try {
            if (camera) {
                imageFile = newMediaImage(imageName)
                val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                intent.putExtra(MediaStore.EXTRA_OUTPUT, imageFile)
                activity.startActivityForResult(intent, 200)
            } else {
                activity.startActivityForResult(Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 200)
            }
        } catch (e: ActivityNotFoundException) {
            e.printStackTrace()
            activity.finish()
        }
    }

    /**
     * Opens the device's crop screen on uri. Without one, the picked image is delivered as it is.
     */
    fun startCropActivity() {
        val activity = host!!
        val source = uri
        if (source == null) {
            activity.finish()
            return
        }
        val crop = Intent("com.android.camera.action.CROP")
        crop.setDataAndType(source, "image/*")
        crop.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
        if (activity.packageManager.resolveActivity(crop, 0) == null) {
            deliver(source)
            return
        }
        cropFile = newMediaImage(imageName + "_crop")
        crop.putExtra("crop", "true")
        crop.putExtra("scale", true)
        crop.putExtra(MediaStore.EXTRA_OUTPUT, cropFile)
        try {
            activity.startActivityForResult(crop, 69)
        } catch (e: ActivityNotFoundException) {
            deliver(source)
        }
    }

    fun handleCropResult(data: Intent) {
        val cropped = data.data ?: cropFile ?: uri
        if (cropped == null) {
            host!!.finish()
        } else {
            deliver(cropped)
        }
    }

    /** Copies the image into the named file, hands its Uri to the listener and closes the host. */
    private fun deliver(source: Uri) {
        val activity = host!!
        try {
            val folder = File(activity.getExternalFilesDir(null) ?: activity.filesDir, folderName)
            folder.mkdirs()
            val file = File(folder, "$imageName.jpg")
            activity.contentResolver.openInputStream(source)!!.use { input ->
                file.outputStream().use { output -> input.copyTo(output) }
            }
            imageReceivedListener?.onImageReceived(Uri.fromFile(file))
        } catch (e: Exception) {
            e.printStackTrace()
        }
        activity.finish()
    }
}
