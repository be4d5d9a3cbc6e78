/*
 * Shows a list of utility services of one type, read from the table named by
 * sqtable_NPOtherServiceList or, when that holds none, fetched from the NPWA_GetServiceList web
 * service and stored there first. onCreate reads the service type and page name from the intent.
 * It then either builds the list straight from getUtilityServices, or passes the web response to
 * Setservices, which saves it and reads it back. setserviceadapter then binds the list to the
 * RecyclerView. The options menu adds a search box that queries the same table by name while
 * keeping to the current type, and back navigation opens NPUtilityCategory with the same page
 * name.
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
import android.view.View
import android.widget.ArrayAdapter
import android.widget.ImageView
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

class NPOtherUtilityService : MainActivity() {
    /**
     * Built with the activity itself as context while the instance is constructed; the database
     * name joins "NP" with the app name from ResponseString, and the version also comes from
     * ResponseString.
     */
    val db: NPDatabaseHelper =
        NPDatabaseHelper(this, "NP" + ResponseString.getNpappname(), null, ResponseString.getnpversion())

    lateinit var arrayAdapter: ArrayAdapter<String>
    /**
     * Stays null until a list is loaded from the table or the web response; while it is null or
     * empty, onCreateOptionsMenu adds no search item.
     */
    var oprArray: ArrayList<ServiceListGeSe>? = null
    /**
     * Assigned anew on each call to setserviceadapter and on each search that finds rows with UB
     * flag 1.
     */
    lateinit var OthermAdapter: AdapterServiceList
    /**
     * Service type that filters every table read and search; pagenm is passed to each adapter and
     * back to NPUtilityCategory.
     */
    var sertype = ""
    var pagenm = ""
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.np_utility_services)
        val colorCode = Color.parseColor(ResponseString.getNpcolour())
        val colorDrawable = ColorDrawable(colorCode)
        supportActionBar!!.setBackgroundDrawable(colorDrawable)
        val intent = intent
        // getStringExtra gives null for a missing extra, and toString on it yields the text
        // "null", which is then used as the type.
        sertype = intent.getStringExtra("sertype").toString()
        pagenm = intent.getStringExtra("pagenm").toString()
        val STORAGE_PERMISSIONS1 = arrayOf(
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
        )
        // Asks for both storage permissions with request code 1 when either one is not granted;
        // the list loading below goes ahead without waiting for the answer.
        if (!NPhasPermissions(this, *STORAGE_PERMISSIONS1)) {
            ActivityCompat.requestPermissions(this, STORAGE_PERMISSIONS1, 1)
        }

        val img_bbps = findViewById<View>(R.id.img_bbps) as ImageView
        img_bbps.visibility = View.GONE

        // Stored services of this type are used first, and the table is queried once for the check
        // and again for the list; only when none with UB flag 1 exist is the web service called
        // with request type NPWAGSL.
        if (getUtilityServices(this, sertype).size > 0) {
            oprArray = getUtilityServices(this, sertype)
            setserviceadapter(oprArray!!)
        } else {
            CommonWebservice(
                "<REQTYPE>NPWAGSL</REQTYPE><OU>1</OU>",
                "NPWA_GetServiceList",
                "AppService.asmx",
                this@NPOtherUtilityService,
                object : WebCallback {
                    override fun WebCallback(jsonObject: JSONObject) {
                        // Setservices gives null when the response reports an error or can't be
                        // parsed; an empty list still goes to setserviceadapter, which then shows
                        // service_not_found.
                        oprArray = Setservices(jsonObject, sertype)
                        if (oprArray!=null){
                            setserviceadapter(oprArray!!)
                        }else{
                            toastValidationMessagenew(
                                this@NPOtherUtilityService,
                                "Empty Data", R.drawable.nperror
                            )
                        }
                    }
                })
        }
    }

    /**
     * Returns false at the first permission not granted; below API 21 it returns true without
     * checking, and with no permissions passed it also returns true.
     */
    private fun NPhasPermissions(context: Context, vararg permissions: String): Boolean {
        if (Build.VERSION.SDK_INT >= 21) {
            for (permission in permissions) {
                val result = ActivityCompat.checkSelfPermission(context, permission)
                if (result != PackageManager.PERMISSION_GRANTED) {
                    return false
                }
            }
        }
        return true
    }

    /**
     * An empty list only shows the service_not_found view and leaves any adapter already set in
     * place; otherwise that view is hidden and a new adapter, layout manager and item animator are
     * set on categorylistrv.
     */
    private fun setserviceadapter(opdArray: ArrayList<ServiceListGeSe>) {
        if (opdArray.size > 0) {
            findViewById<View>(R.id.service_not_found).visibility = View.GONE
            OthermAdapter = AdapterServiceList(this, opdArray, pagenm)
            val layoutManager = LinearLayoutManager(this)
            val recyclerView = findViewById<View>(R.id.categorylistrv) as RecyclerView
            recyclerView.layoutManager = layoutManager
            (findViewById<View>(R.id.categorylistrv) as RecyclerView).itemAnimator =
                DefaultItemAnimator()
            val recycleView = findViewById<View>(R.id.categorylistrv) as RecyclerView
            recycleView.adapter = OthermAdapter
        } else {
            findViewById<View>(R.id.service_not_found).visibility = View.VISIBLE
        }
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        // The search item is added only when the list is already loaded and non-empty at the
        // moment the menu is created; otherwise just the base menu is built.
        if (oprArray != null) {
            if (oprArray!!.size > 0) {
                menuInflater.inflate(R.menu.np_search_category, menu)
                val searchItem = menu?.findItem(R.id.action_search)
                val searchManager = getSystemService(Context.SEARCH_SERVICE) as SearchManager
                val searchView = searchItem?.actionView as SearchView
                searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
                    override fun onQueryTextChange(newText: String): Boolean {
                        var query: Cursor? = null
                        val datas: ArrayList<ServiceListGeSe>
                        // Searches start at three characters: typing "el" changes nothing,
                        // clearing the box to "" restores the full oprArray list, and "ele"
                        // queries for names containing "ele" within sertype.
                        if (newText.length >= 3) {
                            try {
                                // single quotes are doubled so the search text and service type stay inside their SQL literals
                                query = db.getData("Select * From " + db.sqtable_NPOtherServiceList + " Where " + db.COLUMN_NPServiceName + " like '%" + newText.replace("'", "''") + "%'AND " + db.COLUMN_NPServicetype + "='" + sertype.replace("'", "''") + "'")
                                datas = ArrayList()
                                // As in getUtilityServices, only matching rows with UB flag 1 are
                                // kept.
                                if (query != null && query.count > 0) {
                                    query.moveToFirst()
                                    do {
                                        val serid = query
                                            .getString(query.getColumnIndex(db.COLUMN_NPServiceId))
                                        val sernam = query
                                            .getString(query.getColumnIndex(db.COLUMN_NPServiceName))
                                        val sercode = query
                                            .getString(query.getColumnIndex(db.COLUMN_NPSMSCode))
                                        val data = ServiceListGeSe()
                                        data.serviceId = serid
                                        data.serviceName = sernam
                                        data.smsCode = sercode
                                        data.servicemode = query.getString(query.getColumnIndex(db.COLUMN_NPServicemode))
                                        data.ubFlag = query.getInt(query.getColumnIndex(db.COLUMN_NPUB))
                                        if (data.ubFlag == 1) {
                                            datas.add(data)
                                        }
                                    } while (query.moveToNext())
                                    // When rows match but none has UB flag 1, the list shown stays
                                    // as it was and no message appears; the toast below is only
                                    // for a query with no rows at all.
                                    if (datas.size > 0) {
                                        findViewById<View>(R.id.service_not_found).visibility = View.GONE
                                        OthermAdapter = AdapterServiceList(this@NPOtherUtilityService, datas, pagenm)
                                        val layoutManager = LinearLayoutManager(this@NPOtherUtilityService)
                                        val recyclerView = findViewById<View>(R.id.categorylistrv) as RecyclerView
                                        recyclerView.layoutManager = layoutManager
                                        (findViewById<View>(R.id.categorylistrv) as RecyclerView).itemAnimator = DefaultItemAnimator()
                                        val recycleView = findViewById<View>(R.id.categorylistrv) as RecyclerView
                                        recycleView.adapter = OthermAdapter
                                    }
                                } else {
                                    toastValidationMessagenew(this@NPOtherUtilityService, "Operator Not Found,Please try after sometime or Invalid Operator Character", R.drawable.nperror)
                                }
                            } catch (e: Exception) {
                                e.printStackTrace()
                            } finally {
                                // The cursor and the database helper are closed after every search
                                // of three or more characters, including after a caught exception.
                                query!!.close()
                                db.close()
                            }
                        } else if (newText == "") {
                            setserviceadapter(oprArray!!)
                        }
                        return true
                    }

                    override fun onQueryTextSubmit(query: String): Boolean {
                        return false
                    }

                })
            }
        }
        return super.onCreateOptionsMenu(menu)
    }

    override fun onBackPressed() {
        // super finishes this screen first; NPUtilityCategory is then started with the same pagenm
        // and a left-to-right slide.
        super.onBackPressed()
        val i =
            Intent(this@NPOtherUtilityService, NPUtilityCategory::class.java)
        i.putExtra("pagenm", pagenm)
        startActivity(i)
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right)
    }

    /**
     * Builds the list for servicetype from the web response, unless the table already holds
     * matching services, in which case those are returned and jobj is not read.
     */
    private fun Setservices(
        jobj: JSONObject,
        servicetype: String
    ): ArrayList<ServiceListGeSe>? {
        if (getUtilityServices(this, servicetype).size > 0) {
            return getUtilityServices(this, servicetype)
        } else {
            val datas = ArrayList<ServiceListGeSe>()
            try {
                // STCODE 0 means success, and STMSG then holds either an array of services or a
                // single service object, both mapped the same way; any other code shows STMSG as
                // an error toast and returns null.
                if (jobj.getInt("STCODE") == 0) {
                    val `object` = jobj["STMSG"]
                    if (`object` is JSONArray) {
                        val NPOp = jobj.getJSONArray("STMSG")
                        val npsize = NPOp.length()
                        for (i in 0 until npsize) {
                            val object_ = NPOp.getJSONObject(i)
                            val data = ServiceListGeSe()
                            data.serviceId = object_.getString("SERID")
                            data.oprID = object_.getString("OPRID")
                            data.servicemode = object_.getString("SERMODE")
                            data.serviceName = object_.getString("SERNAME")
                            data.servicetype = object_.getString("SERTYPE")
                            data.smsCode = object_.getString("SERCODE")
                            data.remarks = object_.getString("REM")
                            // getString and getInt throw when a key is missing, which ends in the
                            // catch below, so nothing is saved and null is returned.
                            data.ubFlag = object_.getInt("UB")
                            datas.add(data)
                        }
                    } else {
                        val object_ = jobj.getJSONObject("STMSG")
                        val data = ServiceListGeSe()
                        data.serviceId =  object_.getString("SERID")
                        data.oprID = object_.getString("OPRID")
                        data.servicemode = object_.getString("SERMODE")
                        data.serviceName = object_.getString("SERNAME")
                        data.servicetype = object_.getString("SERTYPE")
                        data.smsCode = object_.getString("SERCODE")
                        data.remarks = object_.getString("REM")
                        data.ubFlag = object_.getInt("UB")
                        datas.add(data)
                    }
                    // The whole table is cleared before saving, so services of other types from
                    // earlier responses are replaced by this response's rows; nothing is deleted
                    // when the response held no services.
                    if (datas.size > 0) {
                        db.deleteData(db.sqtable_NPOtherServiceList)
                        db.saveRecord(db.sqtable_NPOtherServiceList, datas)
                    }
                    // Reading back applies the type and UB filters: for example, three parsed rows
                    // of which the only one of type sertype has UB 0 return an empty list. Items
                    // read back carry only id, name, SMS code, mode and UB flag, not oprID,
                    // servicetype or remarks.
                    return getUtilityServices(this@NPOtherUtilityService, servicetype)
                } else {
                    toastValidationMessagenew(
                        this@NPOtherUtilityService, jobj.getString("STMSG"), R.drawable.nperror
                    )
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return null
        }
    }

    /**
     * Reads the rows getNPParticularRecord returns for the service type column and the servicetype
     * value, keeping those with UB flag 1; a null or empty cursor gives an empty list.
     */
    fun getUtilityServices(
        context: Context?,
        servicetype: String
    ): ArrayList<ServiceListGeSe> {
        val c: Cursor? = db.getNPParticularRecord(
            db.sqtable_NPOtherServiceList,
            db.COLUMN_NPServicetype, "" + servicetype
        )
        val datas: ArrayList<ServiceListGeSe> = ArrayList<ServiceListGeSe>()
        if (c != null && c.count > 0) {
            c.moveToFirst()
            do {
                val serid = c.getString(c.getColumnIndex(db.COLUMN_NPServiceId))
                val sernam = c.getString(c.getColumnIndex(db.COLUMN_NPServiceName))
                val sercode =
                    c.getString(c.getColumnIndex(db.COLUMN_NPSMSCode))
                val data = ServiceListGeSe()
                data.serviceId = serid
                data.serviceName = sernam
                data.smsCode = sercode
                data.servicemode = c.getString(c.getColumnIndex(db.COLUMN_NPServicemode))
                data.ubFlag = c.getInt(c.getColumnIndex(db.COLUMN_NPUB))
                if (data.ubFlag == 1) {
                    datas.add(data)
                }
            } while (c.moveToNext())
        }
        // The cursor is closed once its rows are copied into plain objects, so callers never hold
        // it open.
        c?.close()
        return datas
    }
}
