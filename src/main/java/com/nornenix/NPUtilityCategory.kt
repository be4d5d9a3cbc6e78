/*
 * Lists utility service types. Rows cached in the local database are used when there are any, and
 * a web request is made when the cache is empty. The "pagenm" extra chooses the table in tableNm
 * and the request body, and every later read, write and search uses that table. A successful
 * response is parsed by setsertypelist, shown through setserviceadapter and written back to the
 * table. oprArray keeps the full list so the search box can filter against the table and restore
 * the list when the query is cleared.
 */
package com.nornenix

import android.content.Intent
import android.database.Cursor
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.ArrayAdapter
import android.widget.TextView

import androidx.appcompat.widget.SearchView
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.nornenix.BeansLib.ResponseString
import com.nornenix.BeansLib.ServiceListGeSe
import com.nornenix.adpter.AdapterServiceTypeList
import com.nornenix.interface_.WebCallback

import java.util.ArrayList

import org.json.JSONArray
import org.json.JSONObject

class NPUtilityCategory : MainActivity() {

    lateinit var OthermAdapter: AdapterServiceTypeList
    lateinit var arrayAdapter: ArrayAdapter<String>
    /**
     * Holds the full list on screen. The search item is added only when this is non-empty, and
     * clearing the search restores it.
     */
    var oprArray: ArrayList<ServiceListGeSe>? = null
    var pagenm = ""
    var tableNm = ""

    /**
     * The database helper is built when the activity object is constructed. Its name is "NP"
     * followed by the app name, and its version comes from ResponseString.getnpversion().
     */
    val db = NPDatabaseHelper(this, "NP" + ResponseString.getNpappname() , null, ResponseString.getnpversion())


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.np_utility_services)

        val colorCode = ResponseString.getNpcolour()
        val colorDrawable = ColorDrawable(Color.parseColor(colorCode))
        supportActionBar!!.setBackgroundDrawable(colorDrawable)

        // The !! throws if the launching Intent has no "pagenm" extra, so every caller must supply
        // it.
        pagenm = intent.getStringExtra("pagenm")!!
        // The other-utility page uses the NPOtherServiceType table and adds <OU>1</OU> to the
        // request. Any other page uses NPServiceType with the plain request.
        if (pagenm == resources.getString(R.string.otherutility)) {
            tableNm = db.sqtable_NPOtherServiceType


            // A non-empty table is read twice, once for the size check and once for oprArray. Only
            // an empty table triggers the web request.
            if (getUtilityServices().size > 0) {
                oprArray = getUtilityServices()
                setserviceadapter(oprArray!!)
            } else {
                CommonWebservice("<REQTYPE>NPWAGSTL</REQTYPE><OU>1</OU>", "NPWA_GetServiceTypeList", "AppService.asmx", this@NPUtilityCategory, object :
                        WebCallback {
                    override fun WebCallback(jsonObject: JSONObject) {
                        super.WebCallback(jsonObject)
                        setsertypelist(jsonObject)

                    }
                })
            }
        } else {
            tableNm = db.sqtable_NPServiceType

            if (getUtilityServices().size > 0) {
                oprArray = getUtilityServices()
                setserviceadapter(oprArray!!)
            } else {
                CommonWebservice("<REQTYPE>NPWAGSTL</REQTYPE>", "NPWA_GetServiceTypeList", "AppService.asmx", this@NPUtilityCategory, object : WebCallback {
                    override fun WebCallback(jsonObject: JSONObject) {
                        super.WebCallback(jsonObject)
                        setsertypelist(jsonObject)
                    }
                })
            }
        }
    }

    /**
     * With an empty list nothing changes: service_not_found keeps its current visibility and no
     * adapter is attached.
     */
    private fun setserviceadapter(oprArray: ArrayList<ServiceListGeSe>) {
        if (oprArray.size > 0) {
            findViewById<TextView>(R.id.service_not_found).visibility = View.GONE
            OthermAdapter = AdapterServiceTypeList(this@NPUtilityCategory, oprArray, pagenm)
            val categorylistrv = findViewById<RecyclerView>(R.id.categorylistrv)
            categorylistrv.layoutManager = LinearLayoutManager(this@NPUtilityCategory)
            categorylistrv.itemAnimator = DefaultItemAnimator()
            categorylistrv.adapter = OthermAdapter
        }
    }

    /**
     * Reads every row of tableNm into ServiceListGeSe objects using the type id and name columns.
     * A null or empty cursor gives an empty list, and the cursor is closed in both cases.
     */
    private fun getUtilityServices(): ArrayList<ServiceListGeSe> {
        //Get the service types from the database

        val sTypeRes = db.getNPAllRecord(tableNm)
        val sTypelist = ArrayList<ServiceListGeSe>()

        if (sTypeRes != null && sTypeRes.count > 0) {

            sTypeRes.moveToFirst()
            do {

                val sId = sTypeRes.getString(sTypeRes.getColumnIndex(db.COLUMN_NPServiceTypeId))
                val sNm = sTypeRes.getString(sTypeRes.getColumnIndex(db.COLUMN_NPServiceTypeName))


                val dmtBeans = ServiceListGeSe()
                dmtBeans.serviceTypeId = sId
                dmtBeans.servicetypeName = sNm
                sTypelist.add(dmtBeans)
            } while (sTypeRes.moveToNext())
        }
        sTypeRes?.close()

        return sTypelist
    }

    /**
     * Parses a service-type response. STCODE 0 means success, and STMSG then holds either an array
     * of objects or a single object, each with SERTYPEID and SERTYPENAME. A missing key or a wrong
     * type throws, and the catch below turns that into the generic error toast.
     */
    private fun setsertypelist(jsonObject: JSONObject) {
        val sertypelist = ArrayList<ServiceListGeSe>()
        try {
            if (jsonObject.getInt("STCODE") == 0) {
                val stmsg = jsonObject.get("STMSG")
                // When STMSG is not a JSONArray it is read as a single object, giving a
                // one-element list; any other type, such as a string, fails in getJSONObject.
                if (stmsg is JSONArray) {
                    val jsonarry = jsonObject.getJSONArray("STMSG")
                    val count = jsonarry.length()
                    for (i in 0 until count) {
                        val jobj = jsonarry.getJSONObject(i)
                        val se = ServiceListGeSe()
                        se.serviceTypeId = jobj.getString("SERTYPEID")
                        se.servicetypeName = jobj.getString("SERTYPENAME")
                        sertypelist.add(se)
                    }
                } else {
                    val jobj = jsonObject.getJSONObject("STMSG")
                    val se = ServiceListGeSe()
                    se.serviceTypeId = jobj.getString("SERTYPEID")
                    se.servicetypeName = jobj.getString("SERTYPENAME")
                    sertypelist.add(se)
                }

                // An empty result leaves both the screen and the table untouched. Otherwise the
                // list is shown first, and the table is then cleared and refilled to match the
                // response exactly.
                if (sertypelist.size > 0) {
                    oprArray = sertypelist
                    setserviceadapter(sertypelist)
                    db.deleteData(tableNm)
                    db.saveserTypeRecord(tableNm,sertypelist)
                }
            } else {
                // On a non-zero STCODE, the STMSG text is shown directly as the error message.
                toastValidationMessagenew(this@NPUtilityCategory, jsonObject.getString("STMSG"),R.drawable.nperror)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            toastValidationMessagenew(this@NPUtilityCategory, resources.getString(R.string.nperror_occured), R.drawable.nperror)
        }
    }

    /**
     * The search item exists only if oprArray is already non-empty when the menu is built.
     */
    override fun onCreateOptionsMenu(menu: Menu?): Boolean {

        if (oprArray != null) {
            if (oprArray!!.size > 0) {
                menuInflater.inflate(R.menu.np_search_category, menu)

                // Retrieve the SearchView
                val searchItem: MenuItem = menu!!.findItem(R.id.action_search)
                val searchView: SearchView = searchItem.actionView as SearchView

                searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
                    override fun onQueryTextSubmit(query: String): Boolean {
                        // Returning false leaves submit handling to the SearchView default;
                        // filtering happens as the text changes.
                        return false
                    }

                    override fun onQueryTextChange(newText: String): Boolean {

                        // filter recycler view when text is changed
                        if (newText.length >= 3) {
                            var stCursor: Cursor? = null
                            try {
                                // Single quotes are doubled so they stay inside the SQL string
                                // literal. For example, typing o'n produces like '%o''n%', which
                                // matches names containing o'n.
                                stCursor = db.getData("Select * From " + tableNm + " Where " + db.COLUMN_NPServiceTypeName.toString() + " like '%" + newText.replace("'", "''") + "%'")
                                val oprlist = ArrayList<ServiceListGeSe>()
                                if (stCursor != null && stCursor.count > 0) {

                                    stCursor.moveToFirst()
                                    do {
                                        val oprId = stCursor.getString(stCursor.getColumnIndex(db.COLUMN_NPServiceTypeId))
                                        val oprNm = stCursor.getString(stCursor.getColumnIndex(db.COLUMN_NPServiceTypeName))
                                        val oprbeans = ServiceListGeSe()
                                        oprbeans.serviceTypeId = oprId
                                        oprbeans.servicetypeName = oprNm
                                        oprlist.add(oprbeans)
                                    } while (stCursor.moveToNext())
                                    if (oprlist.size > 0) {
                                        findViewById<TextView>(R.id.service_not_found).visibility = View.GONE
                                        OthermAdapter = AdapterServiceTypeList(this@NPUtilityCategory, oprlist, pagenm)
                                        val categorylistrv = findViewById<RecyclerView>(R.id.categorylistrv)
                                        categorylistrv.layoutManager = LinearLayoutManager(this@NPUtilityCategory)
                                        categorylistrv.itemAnimator = DefaultItemAnimator()
                                        categorylistrv.adapter = OthermAdapter
                                    }
                                } else {
                                    // When no rows match, the previous list stays on screen and
                                    // only this message is shown.
                                    toastValidationMessagenew(this@NPUtilityCategory, "Service Type Not Found,Please try after sometime or Invalid Operator Character",R.drawable.nperror)
                                }
                            } catch (e: Exception) {
                                e.printStackTrace()
                            } finally {
                                // The cursor and the database helper are both closed after each
                                // search of three or more characters.
                                stCursor!!.close()
                                db.close()
                            }
                        } else if (newText == "") setserviceadapter(oprArray!!)

                        return true
                    }
                })
            }
        }
        return super.onCreateOptionsMenu(menu)
    }

    /**
     * Returns to NPHomePage, passes pagenm back and uses the slide-from-left transition.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        val intent = Intent(this@NPUtilityCategory, NPHomePage::class.java)
        intent.putExtra("pagenm", pagenm)
        startActivity(intent)
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right)
    }
}
