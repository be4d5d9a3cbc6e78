/*
 * Binds a list of ServiceListGeSe items into np_linearlayout_row rows, showing each item's
 * serviceName and a logo. The logo source is tried in order: first a bundled drawable named after
 * the service id, then a jpg file under the npappname folder in DCIM or the data directory, and
 * otherwise a placeholder while the logo is requested from the server. The server reply goes
 * through setservicelogo to MainActivity.saveToFileAndUri. Tapping a row does one of two things.
 * On the "Report" page it passes the item's smsCode and serviceName to the hosting npTrnreport
 * activity. On any other page it opens NPUtilityDetails and finishes the current activity.
 */
package com.nornenix.adpter

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Environment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.nornenix.BeansLib.ResponseString
import com.nornenix.BeansLib.ServiceListGeSe
import com.nornenix.MainActivity
import com.nornenix.NPUtilityDetails
import com.nornenix.R
import com.nornenix.interface_.WebCallback
import com.squareup.picasso.Picasso

import java.io.File
import java.util.ArrayList

import org.json.JSONException
import org.json.JSONObject

/**
 * The context must be an Activity for clicks to work, because it is cast to Activity, or to
 * npTrnreport when pagenm is "Report".
 */
class AdapterServiceList(context: Context, myDataset: ArrayList<ServiceListGeSe>, pagenm: String) : RecyclerView.Adapter<AdapterServiceList.ViewHolder>() {
    private val context = context
    private val data = myDataset
    private val pagename = pagenm
    /**
     * These two fields are reassigned on every bind, so they only hold the values of the most
     * recently bound row.
     */
    lateinit var extBaseDir: File
    lateinit var tempfile: File
    /**
     * This MainActivity instance is created together with the adapter and is used only for its
     * storage check, web call and file save helpers.
     */
    var mainActivity = MainActivity()

    // Provide a direct reference to each of the views within a data item
    // Used to cache the views within the item layout for fast access
    class ViewHolder(row: View) : RecyclerView.ViewHolder(row) {
        var imgIcon = row.findViewById<View>(R.id.item_image) as ImageView
        var txtTitle = row.findViewById<View>(R.id.item_text) as TextView
        var item=row
    }

    // Usually involves inflating a layout from XML and returning the holder
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AdapterServiceList.ViewHolder {
        val row = LayoutInflater.from(parent.context)
            .inflate(R.layout.np_linearlayout_row, parent, false)

        // Return a new holder instance
        return ViewHolder(row)
    }

    // Involves populating data into the item through holder
    override fun onBindViewHolder(viewHolder: ViewHolder, position: Int) {
        // Get the data model based on position
        val serviceList = data.get(position)

        // Set item views based on the data model
        viewHolder.txtTitle.text = serviceList.serviceName
        // The base folder is the public DCIM directory when checkExternalStorage returns true, and
        // the device data directory otherwise.
        extBaseDir=if (mainActivity.checkExternalStorage()){
            Environment.getExternalStoragePublicDirectory(android.os.Environment.DIRECTORY_DCIM)
        }else{
            Environment.getDataDirectory()
        }
        var imgName = "img" + serviceList.serviceId
        // getIdentifier returns 0 when no drawable has that name; for example, serviceId "12"
        // looks up a drawable named img12.
        val myResId = context.getResources().getIdentifier(imgName, "drawable", context.getPackageName())
        // For serviceId "12" this gives <base>/<npappname>/12.jpg; the path is built on every bind
        // but is only checked when no drawable was found.
        tempfile= File(extBaseDir.absoluteFile.toString()+"/"+ResponseString.npappname+"/"+serviceList.serviceId+".jpg")

        if (myResId != 0) {
            Picasso.get().load(myResId).fit()
                .placeholder(R.drawable.npic_imagenotavailable)
                .error(R.drawable.npic_imagenotavailable)
                .into(viewHolder.imgIcon)
        }else{
            if (tempfile.exists()){
                Picasso.get().load(tempfile).fit()
                        .placeholder(R.drawable.npic_imagenotavailable)
                        .error(R.drawable.npic_imagenotavailable)
                        .into(viewHolder.imgIcon)
            }else{
                try {
                    Picasso.get()
                            .load(R.drawable.npic_imagenotavailable)
                            .fit()
                            .placeholder(R.drawable.npic_imagenotavailable)
                            .error(R.drawable.npic_imagenotavailable)
                            .into(viewHolder.imgIcon)
                    // Logo is not bundled or cached yet, so fetch it from the server
                    val param = "<REQTYPE>NPWAGSLO</REQTYPE><SID>"+serviceList.serviceId+"</SID>"
                    // The logo is requested by SID. The callback does not touch this row's image
                    // view, so the placeholder stays until the row is bound again.
                    mainActivity.CommonWebservice(param,"NPWA_GetServiceLogo","AppService.asmx",context, object : WebCallback {
                        override fun WebCallback(Result: JSONObject) {
                            // Passing operator id "0" makes setservicelogo name the file after the
                            // service id; serviceId!! throws if the item has no service id.
                            setservicelogo(Result,serviceList.serviceId!!,"0")
                        }
                    })
                }catch (e:Exception){
                    // Any exception while starting the load or the request is only logged, and the
                    // placeholder stays in place.
                    e.printStackTrace()
                }
            }


        }

        viewHolder.item.setOnClickListener(View.OnClickListener {
             // The comparison is exact and case-sensitive, so only the text "Report" takes this
             // branch.
             if(pagename.equals("Report")) {
                 (context as npTrnreport).ontrnreport(serviceList.smsCode!!, serviceList.serviceName!!)
             }else{
                 val intent = Intent(context, NPUtilityDetails::class.java)
                 intent.putExtra("serid", serviceList.serviceId)
                 intent.putExtra("sernm", serviceList.serviceName)
                 intent.putExtra("pagenm", pagename)
                 // The current activity is finished right after the details screen starts, so it
                 // leaves the back stack.
                 context.startActivity(intent)
                 (context as Activity).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left)
                 (context as Activity).finish()
             }
        })
    }

    /**
     * Only STCODE 0 counts as success, and then STMSG.LOGO holds the image data; any other code
     * does nothing. When operatorId is "0" the file is named serviceId.jpg, otherwise
     * operatorId.jpg; for example, ("12", "0") gives 12.jpg. A missing key raises JSONException,
     * which is only logged.
     */
    private fun setservicelogo(Result: JSONObject, serviceId: String, operatorId: String) {
        try {
            val stcode = Result.getInt("STCODE")
            if(stcode==0) {
                val STMSG = Result.getJSONObject("STMSG")
                val Imgdata = STMSG.getString("LOGO")
                if(operatorId.equals("0")) {
                    mainActivity.saveToFileAndUri(Imgdata, serviceId+".jpg", ".jpg")
                }else{
                    mainActivity.saveToFileAndUri(Imgdata, operatorId+".jpg", ".jpg")
                }
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    // Returns the total count of items in the list
    override fun getItemCount(): Int {
        return data.size
    }
}
