/*
 * Loads an agent's profile from a web service into this screen's form and collects four document
 * pictures for KYC through a dialog. onCreate starts the profile request, and the reply is passed
 * to setEditprofileResponse, which fills the edit_ fields and the EditTexts. onCreate also wires
 * the KYC button to npkycupdate_dialog and the submit button to SaveProfileClickListener. The
 * dialog binds the four ImageView fields, and callMethod then uses tempvalue to decide which slot
 * an incoming picture fills; it scales, shows and Base64-encodes the picture into that slot's
 * public fields. Camera access is requested through PermissionHelper, whose result callbacks come
 * back to this activity.
 */
package com.nornenix

import android.Manifest
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.location.Criteria
import android.location.LocationManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.util.Base64
import android.view.View
import android.view.Window
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView

import androidx.appcompat.app.AlertDialog
import androidx.core.app.ActivityCompat

import com.nornenix.BeansLib.NPStateData
import com.nornenix.BeansLib.ResponseString
import com.nornenix.adpter.NPSPStateAdapter
import com.nornenix.interface_.WebCallback
import com.somesh.permissionmadeeasy.enums.Permission
import com.somesh.permissionmadeeasy.helper.PermissionHelper
import com.somesh.permissionmadeeasy.intefaces.PermissionListener

import java.io.ByteArrayOutputStream
import java.io.FileNotFoundException

import org.json.JSONObject

/**
 * As a PermissionListener, this activity receives onPermissionsGranted and onPermissionsDenied for
 * the request built in requestPermission, and it overrides bitmapToBase64 from a supertype.
 */
class NPEditeProfile : MainActivity(), PermissionListener {

    /**
     * Holds the permission list last used: either the CAMERA array set in callMethod or the
     * fine-location array that getlocation stores when there is no last known location.
     */
    var mStringArray: Array<String>? = null
    /**
     * Kept after requestPermission builds it; the request it carries uses code 5000.
     */
    var permissionHelper: PermissionHelper? = null
    /**
     * All four ImageViews stay null until npkycupdate_dialog runs, and afterwards they point at
     * the views of the most recently created dialog. The picker callbacks in callMethod
     * dereference them with !!, so a picture must not arrive before the dialog has been opened.
     */
    var img_nppancard: ImageView? = null
    var img_npadharback: ImageView? = null
    var img_npadharfront: ImageView? = null
    var img_npshop: ImageView? = null

    /**
     * Profile values copied from the STMSG object by setEditprofileResponse. They keep their empty
     * defaults until a reply with STCODE "0" arrives.
     */
    var edit_firm: String = ""
    var edit_aname: String = ""
    var edit_lname: String = ""
    var edit_agentstatus: String = ""
    var edit_firmadres: String = ""
    /**
     * Only "1" makes the KYC button visible. Any other non-empty value shows edit_kycmsg as an
     * error toast, and an empty value does neither.
     */
    var edit_kycstatus: String = ""
    var edit_kycmsg: String = ""
    var edit_aadharno: String = ""
    var edit_panno: String = ""
    var edit_pincode: String = ""
    var edit_agentcde: String = ""
    var edit_mobno: String = ""
    var edit_address: String = ""

    /**
     * Filled from "STTID" and "CITY" in the same reply as the other edit_ fields.
     */
    var edit_State: String = ""
    var edit_city: String = ""

    /**
     * Chooses the target slot in callMethod: "aadhar", "pancard", "shop" or "aadharback". Any
     * other value, including the empty default, matches no when branch, so no picker is started.
     */
    var tempvalue: String = ""
    /**
     * Each Base64 string is written together with its extension by a picker callback in
     * callMethod. The extension is "png" when the image URI contains ".png" and "jpg" otherwise.
     * Both stay empty until a picture for that slot is accepted, and a later picture for the same
     * slot overwrites them.
     */
    var panBase64Str = ""
    var panExt = ""
    var aadharBase64Str = ""
    var aadharExt = ""
    var aadharbackBase64Str = ""
    var aadharbackExt = ""

    var shopBase64Str = ""
    var shopExt = ""

    var stateAdapter: NPSPStateAdapter? = null
    var stateArray: ArrayList<NPStateData>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_npediteprofile)

        // Color.parseColor accepts forms such as "#RRGGBB" or "#AARRGGBB" and throws
        // IllegalArgumentException for anything else; nothing here catches it.
        val newColor = Color.parseColor(ResponseString.getNpcolour())

        val colorDrawable = ColorDrawable(newColor)
        // The !! requires the activity's theme to supply an action bar.
        supportActionBar!!.setBackgroundDrawable(colorDrawable)


        // The request goes through ActivityCompat directly with request code 1, not through
        // PermissionHelper. It is made only when at least one of the two storage permissions is
        // missing.
        var permissions = arrayOf("android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE")
        if (!(NPhasPermissions(this, *permissions) as Boolean)) {
            ActivityCompat.requestPermissions(this, permissions, 1)
        }


        // The try covers only exceptions thrown while CommonWebservice is being called. JSON
        // errors in the reply are handled inside setEditprofileResponse.
        try {

            // The request body, method name and service file name are passed as literal strings,
            // and each reply object is handed unchanged to setEditprofileResponse.
            CommonWebservice("<REQTYPE>NPWAGAI</REQTYPE>", "NPWA_GetAgentInfo", "AppService.asmx", this@NPEditeProfile, object : WebCallback {
                override fun WebCallback(jsonObject: JSONObject) {
                    super.WebCallback(jsonObject)
                    setEditprofileResponse(jsonObject)
                }

            })
        } catch (ex: Exception) {
            ex.printStackTrace()
        }


        // Each tap builds a fresh dialog through npkycupdate_dialog.
        val btn_kyc = findViewById<View>(R.id.npbtn_kyc) as Button
        btn_kyc.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                npkycupdate_dialog()
            }
        })

        val btneditsubmit = findViewById<View>(R.id.btn_npeditpro) as Button
        // SaveProfileClickListener is given the activity itself, whose public fields hold the form
        // values and encoded images.
        btneditsubmit.setOnClickListener(SaveProfileClickListener(this))

    }

    /**
     * A new Dialog is created on every call, and the four image fields are re-pointed to its
     * views. Pictures picked later therefore land in the latest dialog. The dialog itself is not
     * kept in a field.
     */
    private fun npkycupdate_dialog() {
        val dialog = Dialog(this, R.style.NPDialogAnimation)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.np_kycupadte)

        // If an id is missing from np_kycupadte, findViewById returns null and the non-null cast
        // throws.
        img_nppancard = dialog.findViewById<View>(R.id.proof_nppancard_image) as ImageView
        img_npadharback = dialog.findViewById<View>(R.id.proof_npaadhaarcardback_image) as ImageView
        img_npadharfront = dialog.findViewById<View>(R.id.proof_npaadhaarcard_image) as ImageView
        img_npshop = dialog.findViewById<View>(R.id.proof_npshop2_image) as ImageView

        // All four listeners are given the activity, the same storage permission pair and request
        // code 1.
        val permissions = arrayOf("android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE")
        img_nppancard!!.setOnClickListener(KycPanCardClickListener(this,permissions,1))
        img_npadharfront!!.setOnClickListener(KycAadharFrontClickListener(this,permissions,1))
        img_npadharback!!.setOnClickListener(KycAadharBackClickListener(this,permissions,1))
        img_npshop!!.setOnClickListener(KycShopClickListener(this,permissions,1))

        // show() is called only after every view is bound and has its listener, so the first tap
        // already finds the fields set.
        dialog.show()

    }

    /**
     * item 0 takes the permission-checked route and builds the picker with 1. Every other item
     * skips the CAMERA check and builds it with 0. Inside each route, tempvalue selects one of
     * four picker setups. They differ only in the ImageView, the Base64 and extension fields, and
     * the image name. If CAMERA is missing, only the permission request is made and no picker
     * starts.
     */
    fun callMethod(item: Int) {
        try {
            if (item == 0) {
                // mStringArray is overwritten here and then used for both the check and the
                // request.
                mStringArray = arrayOf(Manifest.permission.CAMERA)
                if (!(this@NPEditeProfile.NPhasPermissions(this@NPEditeProfile, *mStringArray!!) as Boolean)){
                    // Nothing else happens on this path. onPermissionsGranted does not reopen the
                    // picker, so callMethod has to be triggered again once access is granted.
                    this@NPEditeProfile.requestPermission(mStringArray!!)
                }else{
                    when (tempvalue) {
                        "aadhar" -> try {
                            // The builder is configured and started in one chain. onImageReceived
                            // runs later, outside this try, so inside the callback only its own
                            // FileNotFoundException handler applies.
                            NPPickerBuilder(this, 1)
                                    .setOnImageReceivedListener(object : NPPickerBuilder.onImageReceivedListener {
                                        override fun onImageReceived(imageUri: Uri?) {
                                            if (!((imageUri.toString()).contains(".jpg") || (imageUri.toString()).contains(".jpeg") || (imageUri.toString()).contains(".png"))) {
                                                toastValidationMessagenew(this@NPEditeProfile, "Support Only Image Formats(JPG,PNG)", R.drawable.nperror)
                                            } else {
                                                try {
                                                    // openInputStream can throw FileNotFoundException,
                                                    // which is caught below. If the stream is null or
                                                    // BitmapFactory cannot decode it, the elvis return
                                                    // leaves onImageReceived after a toast and no field
                                                    // changes. use closes the stream once decoding ends.
                                                    val bitmap = contentResolver.openInputStream(imageUri!!)?.use { BitmapFactory.decodeStream(it) }
                                                            ?: return toastValidationMessagenew(this@NPEditeProfile, "Support Only Image Formats(JPG,PNG)", R.drawable.nperror)
                                                    // The longer side becomes 400 px; see
                                                    // getResizedBitmap for the arithmetic.
                                                    val myBitmap = getResizedBitmap(bitmap, 400)
                                                    img_npadharfront!!.setImageBitmap(myBitmap)
                                                    // A ".jpeg" URI falls into the else branch and is
                                                    // stored as "jpg". PNG is lossless, so quality 40 is
                                                    // ignored for it; for JPEG, 40 trades quality for
                                                    // size. The !! cannot fail, because bitmapToBase64
                                                    // in this class never returns null.
                                                    if ((imageUri.toString()).contains(".png")) {
                                                        this@NPEditeProfile.aadharExt = "png"
                                                        aadharBase64Str = bitmapToBase64(myBitmap, Bitmap.CompressFormat.PNG, 40)!!
                                                    } else {
                                                        this@NPEditeProfile.aadharExt = "jpg"
                                                        aadharBase64Str = bitmapToBase64(myBitmap, Bitmap.CompressFormat.JPEG, 40)!!
                                                    }
                                                    // The view is set to 350 by 200 px and the picture
                                                    // is stretched to fill it; see setimagesize.
                                                    this@NPEditeProfile.setimagesize(350, 200, this@NPEditeProfile.img_npadharfront!!)
                                                } catch (e: FileNotFoundException) {
                                                    e.printStackTrace()
                                                }

                                            }
                                        }
                                    }).setImageName("AadharCard")
                                    .setImageFolderName(this.resources.getString(R.string.app_name))
                                    .setCropScreenColor(Color.CYAN).setOnPermissionRefusedListener(object : NPPickerBuilder.onPermissionRefusedListener {
                                        // A refusal reported by the picker is ignored, and the
                                        // slot keeps its previous picture and fields.
                                        override fun onPermissionRefused() {

                                        }
                                    }).start()
                        } catch (e: Exception) {
                            // Failures while building or starting the picker are printed and
                            // reported with the generic error string.
                            e.printStackTrace()
                            toastValidationMessagenew(this, this.resources.getString(R.string.nperror_occured), R.drawable.nperror)
                        }

                        "pancard" -> try {
                            // Same chain as "aadhar", but it writes img_nppancard, panBase64Str
                            // and panExt and uses the image name "PancardCard".
                            NPPickerBuilder(this, 1)
                                    .setOnImageReceivedListener(object : NPPickerBuilder.onImageReceivedListener {
                                        override fun onImageReceived(imageUri: Uri?) {
                                            if (!((imageUri.toString()).contains(".jpg") || (imageUri.toString()).contains(".jpeg") || (imageUri.toString()).contains(".png"))) {
                                                toastValidationMessagenew(this@NPEditeProfile, "Support Only Image Formats(JPG,PNG)", R.drawable.nperror)
                                            } else {
                                                try {
                                                    val bitmap = contentResolver.openInputStream(imageUri!!)?.use { BitmapFactory.decodeStream(it) }
                                                            ?: return toastValidationMessagenew(this@NPEditeProfile, "Support Only Image Formats(JPG,PNG)", R.drawable.nperror)
                                                    val myBitmap = getResizedBitmap(bitmap, 400)
                                                    img_nppancard!!.setImageBitmap(myBitmap)
                                                    if ((imageUri.toString()).contains(".png")) {
                                                        this@NPEditeProfile.panExt = "png"
                                                        panBase64Str = bitmapToBase64(myBitmap, Bitmap.CompressFormat.PNG, 40)!!
                                                    } else {
                                                        this@NPEditeProfile.panExt = "jpg"
                                                        panBase64Str = bitmapToBase64(myBitmap, Bitmap.CompressFormat.JPEG, 40)!!
                                                    }
                                                    this@NPEditeProfile.setimagesize(350, 200, this@NPEditeProfile.img_nppancard!!)
                                                } catch (e: FileNotFoundException) {
                                                    e.printStackTrace()
                                                }

                                            }
                                        }
                                    }).setImageName("PancardCard")
                                    .setImageFolderName(this.resources.getString(R.string.app_name))
                                    .setCropScreenColor(Color.CYAN).setOnPermissionRefusedListener(object : NPPickerBuilder.onPermissionRefusedListener {
                                        override fun onPermissionRefused() {

                                        }
                                    }).start()
                        } catch (e: Exception) {
                            e.printStackTrace()
                            // Unlike the other slots, the pancard branches toast the exception's
                            // own message instead of the generic string.
                            toastValidationMessagenew(this, e.message!!, R.drawable.nperror)
                        }

                        "shop" -> try {
                            // Same chain as "aadhar", but it writes img_npshop, shopBase64Str and
                            // shopExt and uses the image name "ShopImage".
                            NPPickerBuilder(this, 1)
                                    .setOnImageReceivedListener(object : NPPickerBuilder.onImageReceivedListener {
                                        override fun onImageReceived(imageUri: Uri?) {
                                            if (!((imageUri.toString()).contains(".jpg") || (imageUri.toString()).contains(".jpeg") || (imageUri.toString()).contains(".png"))) {
                                                toastValidationMessagenew(this@NPEditeProfile, "Support Only Image Formats(JPG,PNG)", R.drawable.nperror)
                                            } else {
                                                try {
                                                    val bitmap = contentResolver.openInputStream(imageUri!!)?.use { BitmapFactory.decodeStream(it) }
                                                            ?: return toastValidationMessagenew(this@NPEditeProfile, "Support Only Image Formats(JPG,PNG)", R.drawable.nperror)
                                                    val myBitmap = getResizedBitmap(bitmap, 400)
                                                    img_npshop!!.setImageBitmap(myBitmap)
                                                    if ((imageUri.toString()).contains(".png")) {
                                                        this@NPEditeProfile.shopExt = "png"
                                                        shopBase64Str = bitmapToBase64(myBitmap, Bitmap.CompressFormat.PNG, 40)!!
                                                    } else {
                                                        this@NPEditeProfile.shopExt = "jpg"
                                                        shopBase64Str = bitmapToBase64(myBitmap, Bitmap.CompressFormat.JPEG, 40)!!
                                                    }
                                                    this@NPEditeProfile.setimagesize(350, 200, this@NPEditeProfile.img_npshop!!)
                                                } catch (e: FileNotFoundException) {
                                                    e.printStackTrace()
                                                }

                                            }
                                        }
                                    }).setImageName("ShopImage")
                                    .setImageFolderName(this.resources.getString(R.string.app_name))
                                    .setCropScreenColor(Color.CYAN).setOnPermissionRefusedListener(object : NPPickerBuilder.onPermissionRefusedListener {
                                        override fun onPermissionRefused() {

                                        }
                                    }).start()
                        } catch (e: Exception) {
                            e.printStackTrace()
                            toastValidationMessagenew(this, this.resources.getString(R.string.nperror_occured), R.drawable.nperror)
                        }

                        "aadharback" -> try {
                            // Same chain as "aadhar", but it writes img_npadharback,
                            // aadharbackBase64Str and aadharbackExt and uses the image name
                            // "AadharBackCard".
                            NPPickerBuilder(this, 1)
                                    .setOnImageReceivedListener(object : NPPickerBuilder.onImageReceivedListener {
                                        override fun onImageReceived(imageUri: Uri?) {
                                            if (!((imageUri.toString()).contains(".jpg") || (imageUri.toString()).contains(".jpeg") || (imageUri.toString()).contains(".png"))) {
                                                toastValidationMessagenew(this@NPEditeProfile, "Support Only Image Formats(JPG,PNG)", R.drawable.nperror)
                                            } else {
                                                try {
                                                    val bitmap = contentResolver.openInputStream(imageUri!!)?.use { BitmapFactory.decodeStream(it) }
                                                            ?: return toastValidationMessagenew(this@NPEditeProfile, "Support Only Image Formats(JPG,PNG)", R.drawable.nperror)
                                                    val myBitmap = getResizedBitmap(bitmap, 400)
                                                    img_npadharback!!.setImageBitmap(myBitmap)
                                                    if ((imageUri.toString()).contains(".png")) {
                                                        this@NPEditeProfile.aadharbackExt = "png"
                                                        aadharbackBase64Str = bitmapToBase64(myBitmap, Bitmap.CompressFormat.PNG, 40)!!
                                                    } else {
                                                        this@NPEditeProfile.aadharbackExt = "jpg"
                                                        aadharbackBase64Str = bitmapToBase64(myBitmap, Bitmap.CompressFormat.JPEG, 40)!!
                                                    }
                                                    this@NPEditeProfile.setimagesize(350, 200, this@NPEditeProfile.img_npadharback!!)
                                                } catch (e: FileNotFoundException) {
                                                    e.printStackTrace()
                                                }

                                            }
                                        }
                                    }).setImageName("AadharBackCard")
                                    .setImageFolderName(this.resources.getString(R.string.app_name))
                                    .setCropScreenColor(Color.CYAN).setOnPermissionRefusedListener(object : NPPickerBuilder.onPermissionRefusedListener {
                                        override fun onPermissionRefused() {

                                        }
                                    }).start()
                        } catch (e: Exception) {
                            e.printStackTrace()
                            toastValidationMessagenew(this, this.resources.getString(R.string.nperror_occured), R.drawable.nperror)
                        }

                    }
                }

            } else {
                // Here the picker is reached with no CAMERA check and is built with 0 instead of
                // 1. The four branches repeat the ones above, slot for slot.
                when (tempvalue) {
                    "aadhar" -> try {
                        // Front Aadhar slot: img_npadharfront, aadharBase64Str and aadharExt.
                        NPPickerBuilder(this, 0)
                                .setOnImageReceivedListener(object : NPPickerBuilder.onImageReceivedListener {
                                    override fun onImageReceived(imageUri: Uri?) {
                                        if (!((imageUri.toString()).contains(".jpg") || (imageUri.toString()).contains(".jpeg") || (imageUri.toString()).contains(".png"))) {
                                            toastValidationMessagenew(this@NPEditeProfile, "Support Only Image Formats(JPG,PNG)", R.drawable.nperror)
                                        } else {
                                            try {
                                                val bitmap = contentResolver.openInputStream(imageUri!!)?.use { BitmapFactory.decodeStream(it) }
                                                        ?: return toastValidationMessagenew(this@NPEditeProfile, "Support Only Image Formats(JPG,PNG)", R.drawable.nperror)
                                                val myBitmap = getResizedBitmap(bitmap, 400)
                                                img_npadharfront!!.setImageBitmap(myBitmap)
                                                if ((imageUri.toString()).contains(".png")) {
                                                    this@NPEditeProfile.aadharExt = "png"
                                                    aadharBase64Str = bitmapToBase64(myBitmap, Bitmap.CompressFormat.PNG, 40)!!
                                                } else {
                                                    this@NPEditeProfile.aadharExt = "jpg"
                                                    aadharBase64Str = bitmapToBase64(myBitmap, Bitmap.CompressFormat.JPEG, 40)!!
                                                }
                                                this@NPEditeProfile.setimagesize(350, 200, this@NPEditeProfile.img_npadharfront!!)
                                            } catch (e: FileNotFoundException) {
                                                e.printStackTrace()
                                            }

                                        }
                                    }
                                }).setImageName("AadharCard")
                                .setImageFolderName(this.resources.getString(R.string.app_name))
                                .setCropScreenColor(Color.CYAN).setOnPermissionRefusedListener(object : NPPickerBuilder.onPermissionRefusedListener {
                                    override fun onPermissionRefused() {

                                    }
                                }).start()
                    } catch (e: Exception) {
                        e.printStackTrace()
                        toastValidationMessagenew(this, this.resources.getString(R.string.nperror_occured), R.drawable.nperror)
                    }

                    "pancard" -> try {
                        // Pancard slot: img_nppancard, panBase64Str and panExt.
                        NPPickerBuilder(this, 0)
                                .setOnImageReceivedListener(object : NPPickerBuilder.onImageReceivedListener {
                                    override fun onImageReceived(imageUri: Uri?) {
                                        if (!((imageUri.toString()).contains(".jpg") || (imageUri.toString()).contains(".jpeg") || (imageUri.toString()).contains(".png"))) {
                                            toastValidationMessagenew(this@NPEditeProfile, "Support Only Image Formats(JPG,PNG)", R.drawable.nperror)
                                        } else {
                                            try {
                                                val bitmap = contentResolver.openInputStream(imageUri!!)?.use { BitmapFactory.decodeStream(it) }
                                                        ?: return toastValidationMessagenew(this@NPEditeProfile, "Support Only Image Formats(JPG,PNG)", R.drawable.nperror)
                                                val myBitmap = getResizedBitmap(bitmap, 400)
                                                img_nppancard!!.setImageBitmap(myBitmap)
                                                if ((imageUri.toString()).contains(".png")) {
                                                    this@NPEditeProfile.panExt = "png"
                                                    panBase64Str = bitmapToBase64(myBitmap, Bitmap.CompressFormat.PNG, 40)!!
                                                } else {
                                                    this@NPEditeProfile.panExt = "jpg"
                                                    panBase64Str = bitmapToBase64(myBitmap, Bitmap.CompressFormat.JPEG, 40)!!
                                                }
                                                this@NPEditeProfile.setimagesize(350, 200, this@NPEditeProfile.img_nppancard!!)
                                            } catch (e: FileNotFoundException) {
                                                e.printStackTrace()
                                            }

                                        }
                                    }
                                }).setImageName("PancardCard")
                                .setImageFolderName(this.resources.getString(R.string.app_name))
                                .setCropScreenColor(Color.CYAN).setOnPermissionRefusedListener(object : NPPickerBuilder.onPermissionRefusedListener {
                                    override fun onPermissionRefused() {

                                    }
                                }).start()
                    } catch (e: Exception) {
                        e.printStackTrace()
                        toastValidationMessagenew(this, e.message!!, R.drawable.nperror)
                    }

                    "shop" -> try {
                        // Shop slot: img_npshop, shopBase64Str and shopExt.
                        NPPickerBuilder(this, 0)
                                .setOnImageReceivedListener(object : NPPickerBuilder.onImageReceivedListener {
                                    override fun onImageReceived(imageUri: Uri?) {
                                        if (!((imageUri.toString()).contains(".jpg") || (imageUri.toString()).contains(".jpeg") || (imageUri.toString()).contains(".png"))) {
                                            toastValidationMessagenew(this@NPEditeProfile, "Support Only Image Formats(JPG,PNG)", R.drawable.nperror)
                                        } else {
                                            try {
                                                val bitmap = contentResolver.openInputStream(imageUri!!)?.use { BitmapFactory.decodeStream(it) }
                                                        ?: return toastValidationMessagenew(this@NPEditeProfile, "Support Only Image Formats(JPG,PNG)", R.drawable.nperror)
                                                val myBitmap = getResizedBitmap(bitmap, 400)
                                                img_npshop!!.setImageBitmap(myBitmap)
                                                if ((imageUri.toString()).contains(".png")) {
                                                    this@NPEditeProfile.shopExt = "png"
                                                    shopBase64Str = bitmapToBase64(myBitmap, Bitmap.CompressFormat.PNG, 40)!!
                                                } else {
                                                    this@NPEditeProfile.shopExt = "jpg"
                                                    shopBase64Str = bitmapToBase64(myBitmap, Bitmap.CompressFormat.JPEG, 40)!!
                                                }
                                                this@NPEditeProfile.setimagesize(350, 200, this@NPEditeProfile.img_npshop!!)
                                            } catch (e: FileNotFoundException) {
                                                e.printStackTrace()
                                            }

                                        }
                                    }
                                }).setImageName("ShopImage")
                                .setImageFolderName(this.resources.getString(R.string.app_name))
                                .setCropScreenColor(Color.CYAN).setOnPermissionRefusedListener(object : NPPickerBuilder.onPermissionRefusedListener {
                                    override fun onPermissionRefused() {

                                    }
                                }).start()
                    } catch (e: Exception) {
                        e.printStackTrace()
                        toastValidationMessagenew(this, this.resources.getString(R.string.nperror_occured), R.drawable.nperror)
                    }

                    "aadharback" -> try {
                        // Back Aadhar slot: img_npadharback, aadharbackBase64Str and
                        // aadharbackExt.
                        NPPickerBuilder(this, 0)
                                .setOnImageReceivedListener(object : NPPickerBuilder.onImageReceivedListener {
                                    override fun onImageReceived(imageUri: Uri?) {
                                        if (!((imageUri.toString()).contains(".jpg") || (imageUri.toString()).contains(".jpeg") || (imageUri.toString()).contains(".png"))) {
                                            toastValidationMessagenew(this@NPEditeProfile, "Support Only Image Formats(JPG,PNG)", R.drawable.nperror)
                                        } else {
                                            try {
                                                val bitmap = contentResolver.openInputStream(imageUri!!)?.use { BitmapFactory.decodeStream(it) }
                                                        ?: return toastValidationMessagenew(this@NPEditeProfile, "Support Only Image Formats(JPG,PNG)", R.drawable.nperror)
                                                val myBitmap = getResizedBitmap(bitmap, 400)
                                                img_npadharback!!.setImageBitmap(myBitmap)
                                                if ((imageUri.toString()).contains(".png")) {
                                                    this@NPEditeProfile.aadharbackExt = "png"
                                                    aadharbackBase64Str = bitmapToBase64(myBitmap, Bitmap.CompressFormat.PNG, 40)!!
                                                } else {
                                                    this@NPEditeProfile.aadharbackExt = "jpg"
                                                    aadharbackBase64Str = bitmapToBase64(myBitmap, Bitmap.CompressFormat.JPEG, 40)!!
                                                }
                                                this@NPEditeProfile.setimagesize(350, 200, this@NPEditeProfile.img_npadharback!!)
                                            } catch (e: FileNotFoundException) {
                                                e.printStackTrace()
                                            }

                                        }
                                    }
                                }).setImageName("AadharBackCard")
                                .setImageFolderName(this.resources.getString(R.string.app_name))
                                .setCropScreenColor(Color.CYAN).setOnPermissionRefusedListener(object : NPPickerBuilder.onPermissionRefusedListener {
                                    override fun onPermissionRefused() {

                                    }
                                }).start()
                    } catch (e: Exception) {
                        e.printStackTrace()
                        toastValidationMessagenew(this, this.resources.getString(R.string.nperror_occured), R.drawable.nperror)
                    }

                }

            }
        } catch (e: Exception) {
            // Catches only what is thrown synchronously, such as a failure during the permission
            // check. The picker callbacks run outside this try.
            e.printStackTrace()
        }

    }

    /**
     * The result is a Boolean returned as Any, so callers cast it. Below API 21 it reports true
     * without checking anything. Every listed permission must be granted.
     */
    fun NPhasPermissions(context: NPEditeProfile, vararg permissions: String): Any {
        if (Build.VERSION.SDK_INT >= 21) {
            for (permission in permissions) {
                // The check stops at the first permission that is not granted.
                if (ActivityCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false
                }
            }
        }
        return true
    }

    /**
     * The helper asks for Permission.CAMERA with request code 5000 and a rationale message. It
     * reports back through this activity's onPermissionsGranted and onPermissionsDenied.
     */
    private fun requestPermission(permissions: Array<String>) {
        permissionHelper = PermissionHelper.Buildernew()
                .with(this)
                .requestCode(5000)
                .setPermissionResultCallback(this)
                .askFor(Permission.CAMERA)
                .rationalMessage("Permissions are required for app to work properly")
                .build()
        permissionHelper!!.requestPermissions()
    }

    /**
     * The longer side is set to maxSize and the other side keeps the aspect ratio, truncated by
     * toInt. For 1200x800 the ratio is 1.5, giving width 400 and height 400/1.5 = 266.67, so 266.
     * For 600x900 the ratio is about 0.667, giving height 400 and width 266. A square 500x500 has
     * ratio 1, takes the else branch and becomes 400x400. Smaller pictures are enlarged: 200x100
     * becomes 400x200.
     */
    fun getResizedBitmap(image: Bitmap, maxSize: Int): Bitmap {
        var width = image.width
        var height = image.height

        val bitmapRatio = width.toFloat() / height.toFloat()
        if (bitmapRatio > 1) {
            width = maxSize
            height = (width / bitmapRatio).toInt()
        } else {
            height = maxSize
            width = (height * bitmapRatio).toInt()
        }
        // Passing true applies bilinear filtering, so the result is smoother when scaled.
        return Bitmap.createScaledBitmap(image, width, height, true)
    }

    /**
     * STCODE "0" means success and shows STMSG in a dialog that back or outside taps cannot
     * dismiss. Any other code shows STMSG as an error toast. If STCODE or STMSG is missing,
     * getString throws JSONException, which is printed, and nothing is shown.
     */
    fun setkycResponse(jsonObject: JSONObject) {
        try {
            if ((jsonObject.getString("STCODE")) == "0") {
                // show success message in dialog and redirect to homepage
                val builder = AlertDialog.Builder(this)
                builder.setTitle(R.string.app_name)
                builder.setMessage(jsonObject.getString("STMSG"))

                // finish() runs before the home page starts, so this screen leaves the back stack.
                // The home page receives "backpage" = "home" and slides in from the right.
                builder.setPositiveButton("OK", DialogInterface.OnClickListener {
                    dialog, id ->
                    finish()

                    val intent = Intent(this@NPEditeProfile, NPHomePage::class.java)
                    intent.putExtra("backpage", "home")
                    startActivity(intent)
                    overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left)
                })
                builder.setCancelable(false)
                builder.show()

            } else {
                // show error in toast
                toastValidationMessagenew(this, jsonObject.getString("STMSG"), R.drawable.nperror)
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }

    }

    /**
     * Compresses the picture into an in-memory stream and Base64-encodes the bytes with DEFAULT
     * flags. Those flags wrap the text in lines of at most 76 characters and end it with a
     * newline. For example, 3000 compressed bytes become 4000 Base64 characters spread over 53
     * lines. The declared type is nullable, but this body always returns a string.
     */
    override fun bitmapToBase64(image: Bitmap, compressFormat: Bitmap.CompressFormat, quality: Int): String? {
        val encodedImage: String
        val baos = ByteArrayOutputStream()
        image.compress(compressFormat, quality, baos)
        val b = baos.toByteArray()
        encodedImage = Base64.encodeToString(b, Base64.DEFAULT)
        return encodedImage

    }


    /* -------- set Editprofile Response-----------*/
    private fun setEditprofileResponse(jsonObject: JSONObject) {

        // With STCODE "0", STMSG is read as a nested object; with any other code, it is read as a
        // plain message. Keys are read one by one, so a missing key throws JSONException part way
        // through. Fields before that key keep their new values, while later fields and all
        // EditTexts stay as they were. For example, a reply lacking "KYCST" sets edit_firm through
        // edit_agentstatus but fills no EditText.
        try {
            if ((jsonObject.getString("STCODE")) == "0") {
                val `object` = jsonObject.getJSONObject("STMSG")
                edit_firm = `object`.getString("FRNM")
                edit_agentcde = `object`.getString("AGTCD")
                edit_aname = `object`.getString("AGTNM")
                edit_mobno = `object`.getString("MOBNO")
                edit_address = `object`.getString("ADD")
                edit_State = `object`.getString("STTID")
                edit_city = `object`.getString("CITY")
                edit_pincode = `object`.getString("PINCD")
                edit_panno = `object`.getString("PANNO")
                edit_aadharno = `object`.getString("ADRNO")
                edit_agentstatus = `object`.getString("STATUS")
                edit_kycstatus = `object`.getString("KYCST")
                edit_kycmsg = `object`.getString("KYCSTMSG")

                // Eight of the read values go into EditTexts. Each findViewById here assumes the
                // id exists in activity_npediteprofile.
                findViewById<EditText>(R.id.npeditpro_fname).setText(edit_firm)
                findViewById<EditText>(R.id.npeditpro_agentname).setText(edit_aname)
                findViewById<EditText>(R.id.npeditpro_agentcode).setText(edit_agentcde)
                findViewById<EditText>(R.id.npeditpro_address1).setText(edit_address)
                findViewById<EditText>(R.id.npet_walletmobile).setText(edit_mobno)
                findViewById<EditText>(R.id.edt_nppancard).setText(edit_panno)
                findViewById<EditText>(R.id.edt_npaadharno).setText(edit_aadharno)
                findViewById<EditText>(R.id.edt_nppincode).setText(edit_pincode)

                // Nothing in this class hides the button again, so it stays visible once a reply
                // with status "1" has been seen.
                if (edit_kycstatus == "1") {
                    if (edit_kycstatus != "") {
                        val btn_kyc = findViewById<View>(R.id.npbtn_kyc) as Button
                        btn_kyc.visibility = View.VISIBLE

                    }
                } else {
                    if (edit_kycstatus != "") {
                        toastValidationMessagenew(this, edit_kycmsg, R.drawable.nperror)
                    }

                }


            } else {
                // For any non-zero code, STMSG is taken as the error text.
                toastValidationMessagenew(this, jsonObject.getString("STMSG"), R.drawable.nperror)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Any grant reported by the helper leads to getlocation. getlocation reads location and does
     * not reopen the picker.
     */
    override fun onPermissionsGranted(requestCode: Int, acceptedPermissionList: java.util.ArrayList<String>) {
        getlocation()
    }

    override fun onPermissionsDenied(requestCode: Int, deniedPermissionList: java.util.ArrayList<String>) {
        TODO("Not yet implemented")
    }

    /**
     * Runs only when both fine and coarse location are granted, and otherwise does nothing. Passing
     * false to getBestProvider may return a provider that is currently disabled, and provider!!
     * throws if none matches at all.
     */
    private fun getlocation() {
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            val locationManager = getSystemService(Context.LOCATION_SERVICE) as LocationManager
            val criteria = Criteria()
            criteria.accuracy = Criteria.ACCURACY_COARSE
            criteria.isCostAllowed = false
            val provider = locationManager.getBestProvider(criteria, false)
            // latitude, longitude and geoaccuracy are not declared in this class. They receive
            // string forms of the values; for example, 12.9716 becomes "12.9716" and an accuracy
            // of 20.0 metres becomes "20.0".
            val location = locationManager.getLastKnownLocation(provider!!)
            if (location != null) {
                latitude = "" + location.latitude
                longitude = "" + location.longitude
                geoaccuracy = "" + location.accuracy
            } else {
                // Without a last known fix, no request is made here; only mStringArray is
                // replaced.
                mStringArray = arrayOf(Manifest.permission.ACCESS_FINE_LOCATION)
            }
        }
    }

    /**
     * i is the width and j the height, both in pixels, since layout params take pixels. FIT_XY
     * stretches the bitmap to that box without keeping its aspect ratio, so a 400x266 picture is
     * drawn at 350x200.
     */
    private fun setimagesize(i: Int, j: Int, imageview: ImageView) {
        imageview.layoutParams.height = j
        imageview.layoutParams.width = i
        imageview.scaleType = ImageView.ScaleType.FIT_XY
    }

    override fun onBackPressed() {
        // By default this finishes the activity. A new NPHomePage is then started without the
        // "backpage" extra used in setkycResponse, and it slides in from the left.
        super.onBackPressed()

        val intent = Intent(this@NPEditeProfile, NPHomePage::class.java)
        startActivity(intent)
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right)

    }


}
