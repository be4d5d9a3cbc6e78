package com.nornenix

import android.app.Activity
import android.content.Intent
import android.net.Uri

/**
 * Starts picking one image for the calling screen: type 1 takes it with the camera, type 0 picks it
 * from the gallery. The picking runs in NPTempActivity, which finds its NPPickerManager in
 * GlobalHolder; the image comes back to onImageReceived as a file Uri named after setImageName.
 */
open class NPPickerBuilder(private val activity: Activity, private val type: Int) {
    private var imageReceivedListener: onImageReceivedListener? = null
    private var permissionRefusedListener: onPermissionRefusedListener? = null
    private var imageName = "image"
    private var folderName = "images"
    private var cropScreenColor = 0

    interface onImageReceivedListener {
        fun onImageReceived(imageUri: Uri?)
    }

    interface onPermissionRefusedListener {
        fun onPermissionRefused()
    }

    fun setOnImageReceivedListener(listener: onImageReceivedListener): NPPickerBuilder {
        imageReceivedListener = listener
        return this
    }

    fun setOnPermissionRefusedListener(listener: onPermissionRefusedListener): NPPickerBuilder {
        permissionRefusedListener = listener
        return this
    }

    /** File name of the delivered image, without extension. */
    fun setImageName(name: String): NPPickerBuilder {
        imageName = name
        return this
    }

    /** Folder, under the app's files, that holds the delivered image. */
    fun setImageFolderName(name: String): NPPickerBuilder {
        folderName = name
        return this
    }

    /** Background colour of the host screen while the image is picked and cropped. */
    fun setCropScreenColor(color: Int): NPPickerBuilder {
        cropScreenColor = color
        return this
    }

    fun start() {
        GlobalHolder.instance.pickerManager = NPPickerManager(type == 1, imageName, folderName, cropScreenColor,
                imageReceivedListener, permissionRefusedListener)
        activity.startActivity(Intent(activity, NPTempActivity::class.java))
    }
}
