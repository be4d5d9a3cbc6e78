package com.nornenix.adpter

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.nornenix.BeansLib.ServiceListGeSe
import com.nornenix.MainActivity
import com.nornenix.NPOtherUtilityService
import com.nornenix.NPUtilityService
import com.nornenix.R
import com.squareup.picasso.Picasso

import java.io.File
import java.util.ArrayList

/**
 * Lists service types. A tap opens NPOtherUtilityService when pagename matches the otherutility
 * string, or NPUtilityService otherwise. Either way it passes the type id as "sertype".
 */
class AdapterServiceTypeList(context: Context, myDataset: ArrayList<ServiceListGeSe>, pagenm: String) : RecyclerView.Adapter<AdapterServiceTypeList.ViewHolder>() {
    private val context = context
    private val data = myDataset
    private val pagename = pagenm
    var mainActivity = MainActivity()
    lateinit var extBaseDir: File
    // Provide a direct reference to each of the views within a data item
    // Used to cache the views within the item layout for fast access
    class ViewHolder(row: View) : RecyclerView.ViewHolder(row) {
        var imgIcon = row.findViewById<View>(R.id.item_image) as ImageView
        var txtTitle = row.findViewById<View>(R.id.item_text) as TextView
        var item=row
    }

    // Usually involves inflating a layout from XML and returning the holder
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AdapterServiceTypeList.ViewHolder {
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
        viewHolder.txtTitle.text = serviceList.servicetypeName
        // Type drawables use the "img_st" prefix, e.g. type 3 looks up "img_st3". A result of 0
        // means no drawable is bundled.
        var imgName = "img_st" + serviceList.serviceTypeId
        val myResId = context.getResources().getIdentifier(imgName, "drawable", context.getPackageName())

        if (myResId != 0) {
            Picasso.get().load(myResId).fit()
                .placeholder(R.drawable.npic_imagenotavailable)
                .error(R.drawable.npic_imagenotavailable)
                .into(viewHolder.imgIcon)
        }else{
            // Nothing is fetched from the server here, so a type without a bundled drawable always
            // shows the placeholder.
            try {
                Picasso.get()
                    .load(R.drawable.npic_imagenotavailable)
                    .fit()
                    .placeholder(R.drawable.npic_imagenotavailable)
                    .error(R.drawable.npic_imagenotavailable)
                    .into(viewHolder.imgIcon)
            }catch (e:Exception){
                e.printStackTrace()
            }
        }

        viewHolder.item.setOnClickListener(View.OnClickListener {
           // pagename must equal the text of this string resource exactly to reach
           // NPOtherUtilityService.
           if(pagename.equals(context.resources.getString(R.string.otherutility))) {
               val intent = Intent(context, NPOtherUtilityService::class.java)
               intent.putExtra("sertype", serviceList.serviceTypeId)
               intent.putExtra("pagenm", pagename)
               // Both branches finish the current activity after starting the next one, so Back
               // does not return to this list.
               context.startActivity(intent)
               (context as Activity).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left)
               (context as Activity).finish()
           }else {
               val intent = Intent(context, NPUtilityService::class.java)
               intent.putExtra("sertype", serviceList.serviceTypeId)
               intent.putExtra("pagenm", pagename)
               context.startActivity(intent)
               (context as Activity).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left)
               (context as Activity).finish()
           }
        })
    }



    // Returns the total count of items in the list
    override fun getItemCount(): Int {
        return data.size
    }
}
