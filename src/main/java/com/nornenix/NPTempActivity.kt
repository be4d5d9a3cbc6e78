/*
 * Hosts the shared NPPickerManager from GlobalHolder. It registers itself with the manager, starts
 * a photo pick that first requests permission, and passes activity and permission results back to
 * the manager. setActivity has to run before pickPhotoWithPermission so that the manager has this
 * activity to work with. A non-OK result, missing crop data or an unknown permission request code
 * finishes the screen.
 */
package com.nornenix

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

class NPTempActivity : AppCompatActivity() {

    var pickerManager: NPPickerManager? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        pickerManager = GlobalHolder.instance.pickerManager
        pickerManager!!.setActivity(this)
        pickerManager!!.pickPhotoWithPermission()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // A cancelled or failed result for any request closes this screen without touching the
        // picker.
        if (resultCode != Activity.RESULT_OK) {
            finish()
            return
        }

        when (requestCode) {
            200 ->{
                // With no returned Intent, or one without a Uri (as the camera returns), the
                // picker's imageFile is used as the image source.
                val imageUri: Uri? = if (data != null && data.data != null) data.data else pickerManager!!.imageFile
                pickerManager!!.uri = imageUri
                // The uri is stored on the manager before startCropActivity is called, so the crop
                // step can read it.
                pickerManager!!.startCropActivity()
            }

            // crop result
            69 ->
                if (data != null) {
                    pickerManager!!.handleCropResult(data)
                } else {
                    finish()
                }
        }
    }



    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) =
            when (requestCode) {
                // Only request code 201 is forwarded with its grant results; every other code
                // finishes the activity.
                201 ->
                    pickerManager!!.handlePermissionResult(grantResults)
                else ->
                    finish()
            }

}
