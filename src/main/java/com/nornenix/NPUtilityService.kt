/*
 * Shows the services of one service type, named by the "sertype" extra, in a searchable
 * RecyclerView. onCreate first reads matching rows from the local NPOperatorList table through
 * getUtilityServices, which keeps only rows whose UB flag is 1. If none are found, it calls the
 * NPWA_GetServiceList web method, and Setservices replaces the whole table with the reply and
 * reads it back. The search menu filters the same table with a LIKE query, and back navigation
 * returns to NPUtilityCategory with the same "pagenm".
 */
package com.nornenix

import android.Manifest
import android.app.SearchManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.database.Cursor
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.SearchView
import androidx.core.app.ActivityCompat
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.nornenix.BeansLib.ResponseString
import com.nornenix.BeansLib.ServiceListGeSe
import com.nornenix.adpter.AdapterServiceList
import com.nornenix.interface_.WebCallback

import org.json.JSONArray
import org.json.JSONObject

class NPUtilityService : MainActivity() {

    /**
     * Rebuilt on every list change, both by setserviceadapter and by the search listener, and then
     * reattached to the RecyclerView.
     */
    lateinit var OthermAdapter: AdapterServiceList
    /**
     * Stays null until onCreate finds cached rows or the web callback assigns it.
     * onCreateOptionsMenu adds search only when this list is non-null and non-empty at the time
     * the menu is built.
     */
    var oprArray: ArrayList<ServiceListGeSe>? = null
    lateinit var arrayAdapter : ArrayAdapter<String>
    /**
     * The database name is "NP" followed by ResponseString.getNpappname(), so an app name of "X"
     * gives "NPX". The version comes from ResponseString.getnpversion().
     */
    val db = NPDatabaseHelper(this, "NP" + ResponseString.getNpappname(), null, ResponseString.getnpversion())
    var sertype =""
    var pagenm=""


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.np_utility_services)
        // Color.parseColor throws IllegalArgumentException if the configured colour string cannot
        // be parsed, so a bad value stops onCreate here.
        val colorDrawable = ColorDrawable(Color.parseColor(ResponseString.getNpcolour()))
        supportActionBar!!.setBackgroundDrawable(colorDrawable)
        val intent = getIntent()
        // String?.toString() turns a missing extra into the text "null". That text is then used as
        // the service type in every query.
        sertype = intent.getStringExtra("sertype").toString()
        pagenm = intent.getStringExtra("pagenm").toString()

        var permissions =
            arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
        // Permissions are requested with request code 1 only when at least one of them is not
        // granted. Loading the list below does not wait for the answer.
        var has_Permission = NPhasPermissions(this, permissions)
        if (!has_Permission) {
            ActivityCompat.requestPermissions(
                this,
                permissions,
                1
            )
        }

        findViewById<ImageView>(R.id.img_bbps).setVisibility(View.VISIBLE)
        // An empty result can mean either no rows for this type or only rows whose UB flag is not
        // 1. Either case triggers a network fetch.
        if (getUtilityServices(this,sertype).size>0){
            oprArray = getUtilityServices(this,sertype)
            if (oprArray != null) {
                setserviceadapter(oprArray!!)
            }
        } else {
            // The request body asks for the whole service list (REQTYPE NPWAGSL, OU 0). The reply
            // arrives as a JSONObject in the callback.
            CommonWebservice(
                "<REQTYPE>NPWAGSL</REQTYPE><OU>0</OU>",
                "NPWA_GetServiceList",
                "AppService.asmx",
                this,
                object : WebCallback {
                    override fun WebCallback(`object`: JSONObject) {
                        // Setservices returns null when STCODE is not 0 or parsing fails. An empty
                        // list is not null, so setserviceadapter handles it by showing the
                        // not-found text.
                        oprArray = Setservices(`object`,sertype)
                        if (oprArray != null) {
                            setserviceadapter(oprArray!!)
                        } else {
                            toastValidationMessagenew(
                                this@NPUtilityService,
                                "Empty Data",
                                R.drawable.nperror
                            )
                        }
                    }
                })
        }


    }

    /**
     * Returns false at the first permission that is not granted. Below API 21 it returns true
     * without checking anything.
     */
    private fun NPhasPermissions(context: NPUtilityService, permissions: Array<String>): Boolean {
        if (Build.VERSION.SDK_INT >= 21) {
            for (permission in permissions) {
                if (ActivityCompat.checkSelfPermission(
                        this,
                        permission
                    ) != PackageManager.PERMISSION_GRANTED
                ) {
                    return false
                }
            }
        }
        return true
    }
    /**
     * For a non-empty list, it hides the not-found text and attaches a fresh adapter, layout
     * manager and animator. For an empty list, it only shows the text and leaves any adapter
     * already attached in place.
     */
    private fun setserviceadapter(oprArray:ArrayList<ServiceListGeSe>){
        if (oprArray.size > 0){
            findViewById<TextView>(R.id.service_not_found).setVisibility(View.GONE)
            OthermAdapter = AdapterServiceList(this, oprArray,pagenm)
            findViewById<RecyclerView>(R.id.categorylistrv).setLayoutManager(LinearLayoutManager(this))
            findViewById<RecyclerView>(R.id.categorylistrv).setItemAnimator(DefaultItemAnimator())
            findViewById<RecyclerView>(R.id.categorylistrv).setAdapter(OthermAdapter)
        }else{
            findViewById<TextView>(R.id.service_not_found).setVisibility(View.VISIBLE)
        }

    }
    /**
     * When there is no list, or it is empty, nothing is inflated, and only the superclass result
     * is returned.
     */
    override fun onCreateOptionsMenu(menu1: Menu?): Boolean {
        if (oprArray != null) {
            if (oprArray!!.size > 0) {
                getMenuInflater().inflate(R.menu.np_search_category, menu1)
                val item: MenuItem = menu1!!.findItem(R.id.action_search)
                val searchManager = getSystemService(Context.SEARCH_SERVICE) as SearchManager
                val searchView = item.actionView as SearchView
                searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
                    // Returning false leaves submit handling to the SearchView default, since
                    // filtering happens as the text changes.
                    override fun onQueryTextSubmit(newText: String): Boolean {
                        return false
                    }

                    override fun onQueryTextChange(newText: String): Boolean {
                        // Filtering starts at three characters. For example, "ai" changes nothing
                        // and "air" queries the table. Clearing the field to "" restores the full
                        // list, while one or two characters leave the current list shown.
                        if (newText.length >= 3) {
                            var newlist: ArrayList<ServiceListGeSe>?= null
                            // As in getUtilityServices, rows whose UB flag is not 1 are left out
                            // of the search results.
                            var newcursor: Cursor? = null
                            // single quotes are doubled so the search text and service type stay inside their SQL literals
                            val searchquery = "Select * From " + db.sqtable_NPOperatorList + " Where " +
                                    db.COLUMN_NPServiceName.toString() + " like '%" + newText.toString().replace("'", "''") + "%'" +
                                    "AND "+ db.COLUMN_NPServicetype.toString() +"='"+ sertype.toString().replace("'", "''") + "'"
                            // The query matches service names that contain the text anywhere,
                            // within the current service type only.
                            try {
                                newcursor = db.getData(searchquery)
                                newlist = ArrayList<ServiceListGeSe>()
                                // The toast appears only when no row matches the SQL at all.
                                if (newcursor != null && newcursor.getCount() > 0) {
                                    newcursor!!.moveToFirst()
                                    do {
                                        val npserviceid = newcursor.getString(newcursor.getColumnIndex(db.COLUMN_NPServiceId))
                                        val npservicename = newcursor.getString(newcursor.getColumnIndex(db.COLUMN_NPServiceName))
                                        val npsmscode = newcursor.getString(newcursor.getColumnIndex(db.COLUMN_NPSMSCode))
                                        val npbasenm = ServiceListGeSe()
                                        npbasenm.setServiceId(npserviceid)
                                        npbasenm.setServiceName(npservicename)
                                        npbasenm.setSMSCode(npsmscode)
                                        npbasenm.setServicemode(newcursor.getString(newcursor.getColumnIndex(db.COLUMN_NPServicemode)))
                                        npbasenm.setUBFlag(newcursor.getInt(newcursor.getColumnIndex(db.COLUMN_NPUB)))
                                        if (npbasenm.getUBFlag() == 1) {
                                            newlist!!.add(npbasenm)
                                        }

                                    } while (newcursor.moveToNext())
                                    // If rows matched but none had UB flag 1, the previous list
                                    // stays on screen and no message is shown.
                                    if (newlist!!.size > 0) {
                                        findViewById<TextView>(R.id.service_not_found).setVisibility(View.GONE)
                                        OthermAdapter = AdapterServiceList(this@NPUtilityService, newlist,pagenm)
                                        findViewById<RecyclerView>(R.id.categorylistrv).setLayoutManager(
                                            LinearLayoutManager(this@NPUtilityService)
                                        )
                                        findViewById<RecyclerView>(R.id.categorylistrv).setItemAnimator(DefaultItemAnimator())
                                        findViewById<RecyclerView>(R.id.categorylistrv).setAdapter(OthermAdapter)
                                    }
                                } else {
                                    toastValidationMessagenew(
                                        this@NPUtilityService,
                                        "Operator Not Found,Please try after sometime or Invalid Operator Character",
                                        R.drawable.nperror
                                    )
                                }

                            } catch (ex: java.lang.Exception) {
                                // A failed query is only logged, and the list on screen stays
                                // unchanged.
                                ex.printStackTrace()
                            } finally {
                                // this gets called even if there is an exception somewhere above
                                newcursor!!.close()
                                db.close()
                            }
                        } else if (newText == "") {
                            // oprArray is non-null here because the search menu is only built when
                            // it was non-null.
                            setserviceadapter(oprArray!!)
                        }
                        // Returning true marks the text change as handled for every input length.
                        return true
                    }
                })
            }
        }
        return super.onCreateOptionsMenu(menu1)
    }

    /**
     * After the default back handling, it opens NPUtilityCategory, carrying pagenm back, with a
     * slide-right transition.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        val intent = Intent(this, NPUtilityCategory::class.java)
        intent.putExtra("pagenm",pagenm)
        startActivity(intent)
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right)
    }

    /**
     * If the table already has qualifying rows for servicetype, it returns them without reading
     * the JSON. Otherwise, STCODE 0 means STMSG holds the services of every type. They are saved
     * over the whole table and then read back filtered. A non-zero STCODE shows STMSG as a toast
     * and returns null. A missing key throws JSONException, which is caught and also returns null.
     */
    private fun Setservices(jsonObject: JSONObject,servicetype: String): ArrayList<ServiceListGeSe>? {
        var servicelist: ArrayList<ServiceListGeSe>?
        if (getUtilityServices(this,servicetype).size > 0) {
            servicelist = getUtilityServices(this,servicetype)
        } else {
            servicelist = ArrayList<ServiceListGeSe>()
            try {
                if (jsonObject.getInt("STCODE") == 0) {
                    val servicearray: Any = jsonObject.get("STMSG")
                    // STMSG is a JSONArray when several services are returned and a single
                    // JSONObject when there is one. Both shapes are parsed into the same fields.
                    if (servicearray is JSONArray) {
                        val jsonArray = jsonObject.getJSONArray("STMSG")
                        for (i in 0 until jsonArray.length()) {
                            val childobj = jsonArray.getJSONObject(i)
                            val npserid = childobj.getString("SERID")
                            val npoprid = childobj.getString("OPRID")
                            val npsermode = childobj.getString("SERMODE")
                            val npsername = childobj.getString("SERNAME")
                            val npsertype = childobj.getString("SERTYPE")
                            val npsercode = childobj.getString("SERCODE")
                            val npserrem = childobj.getString("REM")
                            val npserub = childobj.getInt("UB")
                            val servicedetails = ServiceListGeSe()
                            servicedetails.setServiceId(npserid)
                            servicedetails.setOprID(npoprid)
                            servicedetails.setServicemode(npsermode)
                            servicedetails.setServiceName(npsername)
                            servicedetails.setServicetype(npsertype)
                            servicedetails.setSMSCode(npsercode)
                            servicedetails.setRemarks(npserrem)
                            servicedetails.setUBFlag(npserub)
                            // Every entry is kept here, whatever its SERTYPE or UB value;
                            // filtering happens on the read-back.
                            servicelist!!.add(servicedetails)
                        }
                    } else {
                        val servicedata = jsonObject.getJSONObject("STMSG")
                        val npserid = servicedata.getString("SERID")
                        val npoprid = servicedata.getString("OPRID")
                        val npsermode = servicedata.getString("SERMODE")
                        val npsername = servicedata.getString("SERNAME")
                        val npsertype = servicedata.getString("SERTYPE")
                        val npsercode = servicedata.getString("SERCODE")
                        val npserrem = servicedata.getString("REM")
                        val npserub = servicedata.getInt("UB")
                        val servicedetails = ServiceListGeSe()
                        servicedetails.setServiceId(npserid)
                        servicedetails.setOprID(npoprid)
                        servicedetails.setServicemode(npsermode)
                        servicedetails.setServiceName(npsername)
                        servicedetails.setServicetype(npsertype)
                        servicedetails.setSMSCode(npsercode)
                        servicedetails.setRemarks(npserrem)
                        servicedetails.setUBFlag(npserub)
                        servicelist!!.add(servicedetails)
                    }
                    // The table is cleared and rewritten only when at least one service was
                    // parsed, so an empty STMSG array leaves the old rows untouched.
                    if(servicelist!!.size>0) {
                        db.deleteData(db.sqtable_NPOperatorList)
                        db.saveRecord(db.sqtable_NPOperatorList, servicelist!!)
                    }
                    // Reading back applies the same type and UB filters as the cached path. For
                    // example, 5 saved services with 2 of this type at UB 1 return 2.
                    servicelist = getUtilityServices(this,servicetype)
                } else {
                    toastValidationMessagenew(this, jsonObject.getString("STMSG"), R.drawable.nperror)
                    servicelist=null
                }
            } catch (e: Exception) {
                e.printStackTrace()
                servicelist=null
            }
        }
        return servicelist
    }

    /**
     * Builds the list from rows whose service-type column equals servicetype. Each object gets its
     * id, name, SMS code, mode and UB flag; OprID, type and remarks are left unset. A null or
     * empty cursor yields an empty list, never null.
     */
    fun getUtilityServices(context: Context?, servicetype: String): ArrayList<ServiceListGeSe> {
        val particularRecord: Cursor? = db.getNPParticularRecord(
            db.sqtable_NPOperatorList,
            db.COLUMN_NPServicetype,
            "" + servicetype
        )
        val newarray = ArrayList<ServiceListGeSe>()
        var rechrgnew: ServiceListGeSe? = null
        if (particularRecord != null && particularRecord.getCount() > 0) {
            particularRecord.moveToFirst()
            do {
                val npserviceid = particularRecord.getString(particularRecord.getColumnIndex(db.COLUMN_NPServiceId))
                val npservicename = particularRecord.getString(particularRecord.getColumnIndex(db.COLUMN_NPServiceName))
                val npsmscode = particularRecord.getString(particularRecord.getColumnIndex(db.COLUMN_NPSMSCode))
                rechrgnew = ServiceListGeSe()
                rechrgnew.setServiceId(npserviceid)
                rechrgnew.setServiceName(npservicename)
                rechrgnew.setSMSCode(npsmscode)
                rechrgnew.setServicemode(particularRecord.getString(particularRecord.getColumnIndex(db.COLUMN_NPServicemode)))
                rechrgnew.setUBFlag(particularRecord.getInt(particularRecord.getColumnIndex(db.COLUMN_NPUB)))
                // Only rows with UB flag 1 are returned, so callers cannot tell "no rows" from "no
                // rows with UB 1".
                if( rechrgnew.getUBFlag()==1){
                    newarray.add(rechrgnew)
                }
            } while (particularRecord.moveToNext())
        }
        // The safe call closes the cursor only when the helper returned one.
        particularRecord?.close()
        return newarray
    }
}
