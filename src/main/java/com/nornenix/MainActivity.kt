/*
 * A base activity that sends SOAP requests to a web service, hands the JSON replies to a callback,
 * and offers dialog and image helpers. CommonWebservice builds the envelope with
 * soapRequestdatanew and posts it with AndroidNetworking. It brackets the call with
 * showNPProgressDialog and closeProgressDialog and reports failures through
 * toastValidationMessagenew. The session, access key and location put into each header come from
 * the static ResponseString values at the time of the call. The image helpers convert between
 * Base64 text and Bitmap and write decoded images into a folder named after
 * ResponseString.npappname.
 */
package com.nornenix

import android.app.AlertDialog
import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.Environment
import android.util.Base64
import androidx.appcompat.app.AppCompatActivity
import com.androidnetworking.AndroidNetworking
import com.androidnetworking.common.Priority
import com.androidnetworking.error.ANError
import com.androidnetworking.interfaces.StringRequestListener
import com.nornenix.BeansLib.HomepageGeSe
import com.nornenix.BeansLib.ResponseString
import com.nornenix.interface_.WebCallback
import org.json.JSONObject
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream

open class MainActivity : AppCompatActivity() {

    val MAINURLnew=" https://api.recharge.example/NPWAPI/";
    val AppNM="SampleSDK";
    var mastext="";
    val Version=1;
    var sessionid="";
    var required=true;

    lateinit var pleaseWaitDialog: ProgressDialog

    var hgese: HomepageGeSe? = null;

    var accesskey="";
    var appname="";
    var billpayment="";
    var otherbillpayment="";
    var npkyc="";
    var npselfbank="";
    var npfundsettlement="";
    var wallet="";
    var aeps="";
    var miniatm="";
    var cms="";
    var report="";
    var latitude="";
    var longitude="";
    var geoaccuracy="";
    var walletreport="";
    var aepsreport="";
    var otherutilityreport="";
    var utilityreport="";

    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)
    }
    /**
     * The request runs asynchronously, so this returns at once and the outcome arrives in the
     * listener below. The NPWA_GetServiceLogo request runs without a progress dialog, and its
     * empty or unparsable replies are dropped silently. Network errors still show an alert for
     * every method.
     */
    fun CommonWebservice(srequest: String, methodName: String, Pagenm: String, context: Context,webCallback: WebCallback) {

        try {

            if (methodName != "NPWA_GetServiceLogo") {
                showNPProgressDialog(context)
            }
            val tmpurl = Pagenm

            val sendRequest = soapRequestdatanew("<WAREQ>$srequest</WAREQ>", methodName)
            AndroidNetworking.post(ResponseString.npurl + tmpurl).setContentType("application/soap+xml")
                .addByteBody(sendRequest.toByteArray(Charsets.UTF_8))
                .setTag(methodName).setPriority(Priority.HIGH).build()
                .getAsString(object : StringRequestListener {
                    override fun onResponse(response: String?) {
                        if (response!!.isNotEmpty()) {
                            // If the reply has no "{", indexOf gives -1 and substring throws,
                            // which lands in the catch below like any other parse failure.
                            try {
                                // the SOAP reply wraps a JSON payload; cut it out between the outer braces
                                val resTxt = response.substring(
                                    response.indexOf("{"),
                                    response.lastIndexOf("}") + 1
                                )

                                val json = JSONObject(resTxt)
                                // A reply without a WARESP object or an STCODE integer throws
                                // here. The catch below then closes the dialog and shows the
                                // error, and webCallback is never called.
                                val data = json.getJSONObject("WARESP")
                                // The dialog is closed before STCODE is checked, so both branches
                                // below leave with it hidden.
                                if (methodName != "NPWA_GetServiceLogo") {
                                    closeProgressDialog()
                                }
                                val Matchcode = data.getInt("STCODE")

                                // STCODE 2 ends this activity: STMSG goes back to the caller under
                                // "msg" with RESULT_OK, and webCallback is not called. Any other
                                // code, such as 0 or 1, passes the whole WARESP object to
                                // webCallback for the caller to interpret.
                                if (Matchcode == 2) {
                                    mastext = data.getString("STMSG")
                                    val intent: Intent = Intent()
                                    intent.putExtra("msg", mastext)
                                    setResult(RESULT_OK, intent)
                                    finish()
                                } else {
                                    webCallback.WebCallback(data)
                                }
                            } catch (e: Exception) {
                                e.printStackTrace()
                                if (methodName != "NPWA_GetServiceLogo") {
                                    closeProgressDialog()
                                    toastValidationMessagenew(context, context.resources.getString(R.string.nperror_occured), R.drawable.nperror)
                                }
                            }
                        } else if (methodName != "NPWA_GetServiceLogo") {
                            // An empty reply string gets the same close-and-alert handling as a
                            // parse failure.
                            closeProgressDialog()
                            toastValidationMessagenew(context, context.resources.getString(R.string.nperror_occured), R.drawable.nperror)
                        }
                    }

                    // Only the dialog closing is skipped for the logo request. The errorDetail
                    // alert is shown for every method.
                    override fun onError(anError: ANError?) {
                        if (methodName != "NPWA_GetServiceLogo") {
                            closeProgressDialog()
                        }
                        toastValidationMessagenew(context,anError!!.errorDetail + " ",R.drawable.nperror)
                    }
                })

        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * The whole request is URL-encoded before it goes into sRequest, so its tags travel as text
     * rather than as XML; for example "<WAREQ>" becomes "%3CWAREQ%3E". methodName names both the
     * body element and its closing tag. If encoding throws, the empty string is returned.
     */
    fun soapRequestdatanew(sReqData: String, methodName: String): String {
        var soap = ""
        try {
            val encodedsReqData = java.net.URLEncoder.encode(sReqData, "utf-8")

            soap =
                "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"http://www.w3.org/2003/05/soap-envelope\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\"><soap:Header><NTAWLASoapHeader xmlns=\"http://tempuri.org/\"><SessionID>" + ResponseString.npsesionkey + "</SessionID>" +
                        "<AccessKey>" + ResponseString.npacceskey + "</AccessKey>" +
                        "<Latitude>" + ResponseString.nplatitude + "</Latitude>" +
                        "<Longitude>" + ResponseString.nplongitue + "</Longitude>" +
                        "</NTAWLASoapHeader></soap:Header><soap:Body><" + methodName + " xmlns=\"http://tempuri.org/\"><sRequest>" + encodedsReqData + "</sRequest></" + methodName + "></soap:Body></soap:Envelope>"
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return soap
    }
    /**
     * Builds a modal alert titled with ResponseString.npappname that only its Ok button can
     * dismiss. NullPointerException and IllegalStateException are thrown again to the caller; any
     * other exception is only printed.
     */
    open fun toastValidationMessagenew(c: Context?, msg: String?, icon: Int) {
        try {
            val builder = AlertDialog.Builder(c)
            builder.setMessage(msg).setTitle(ResponseString.npappname)
                .setIcon(icon).setCancelable(false).setPositiveButton("Ok") { dialog, id -> dialog.dismiss() }
            builder.create()
            builder.setCancelable(false)
            builder.show()
        } catch (e: NullPointerException) {
            e.printStackTrace()
            throw NullPointerException()
        } catch (e: IllegalStateException) {
            e.printStackTrace()
            throw IllegalStateException()
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }


    // save file from base64code

    open fun checkExternalStorage(): Boolean {
        // Only MEDIA_MOUNTED counts; a read-only mount returns false.
        val state = Environment.getExternalStorageState()
        return Environment.MEDIA_MOUNTED == state
    }

    /**
     * Decodes the Base64 image and writes it as DCIM/<npappname>/<fileName> when external storage
     * is mounted, otherwise under the data directory. An existing file of that name is deleted
     * first. The !! throws if the text does not decode to a bitmap. fileType picks JPEG or PNG,
     * matched case-insensitively, and the quality of 90 matters only for JPEG.
     */
    @Throws(Exception::class)
    open fun saveToFileAndUri(baseString: String?, fileName: String, fileType: String): File {


        val bitmap = decodeBase64(baseString)!!
        val root: File
        if (checkExternalStorage()) root =
            Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM) else root =
            Environment.getDataDirectory()
        val myDir = File(root.absoluteFile.toString() + "/" + ResponseString.npappname)
        val file = File(root.absoluteFile.toString() + "/" + ResponseString.npappname + "/" + fileName)

        // mkdirs also creates any missing parent directories.
        if (!myDir.exists() && !myDir.mkdirs()) {
            myDir.mkdirs()
        }

        if (file.exists()) {
            file.delete()
        }
        // filePath names the same path as file, so the returned File refers to what is written
        // here.
        val filePath = myDir.absolutePath + "/" + fileName
        val outputStream = FileOutputStream(filePath)
        if (fileType.equals(".jpeg", ignoreCase = true) || fileType.equals(
                ".jpg",
                ignoreCase = true
            )
        ) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, outputStream)
        } else if (fileType.equals(".png", ignoreCase = true)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 90, outputStream)
        }
        outputStream.flush()
        outputStream.close()
        return file
    }

    /**
     * Flag 0 equals Base64.DEFAULT. decodeByteArray returns null when the bytes are not a
     * supported image, while malformed Base64 makes Base64.decode throw IllegalArgumentException.
     */
    open fun decodeBase64(input: String?): Bitmap? {
        val decodedBytes = Base64.decode(input, 0)
        return BitmapFactory.decodeByteArray(decodedBytes, 0, decodedBytes.size)
    }

    // Compresses the image in the given format and returns it as Base64.DEFAULT text, the form the
    // web service takes for uploaded images.
    open fun bitmapToBase64(image: Bitmap, compressFormat: Bitmap.CompressFormat, quality: Int): String? {
        val baos = ByteArrayOutputStream()
        image.compress(compressFormat, quality, baos)
        return Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT)
    }


/**
 * Each call builds a new dialog and stores it in pleaseWaitDialog, so closeProgressDialog can only
 * reach the most recent one.
 */
open fun showNPProgressDialog(c: Context){
    try {
        pleaseWaitDialog = ProgressDialog(c)
        pleaseWaitDialog.show()
        // The transparent window background leaves only the custom layout visible.
        if (pleaseWaitDialog.window != null) {
            pleaseWaitDialog.window!!
                .setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
        // The layout is set after show(), once the dialog has built its own content, so this
        // layout replaces it.
        pleaseWaitDialog.setContentView(R.layout.npprogress_dialog)
        pleaseWaitDialog.isIndeterminate = true
        pleaseWaitDialog.setCancelable(false)
        pleaseWaitDialog.setCanceledOnTouchOutside(false)
    } catch (e: ClassCastException) {
        e.printStackTrace()
        toastValidationMessagenew(c, c.resources.getString(R.string.nperror_occured),R.drawable.nperror)
    }

}

    /**
     * Must follow at least one showNPProgressDialog call, because reading the lateinit
     * pleaseWaitDialog before it is assigned throws UninitializedPropertyAccessException.
     */
    open fun closeProgressDialog(){
        if (pleaseWaitDialog.isShowing) {
            pleaseWaitDialog.dismiss()
        }
    }

}
