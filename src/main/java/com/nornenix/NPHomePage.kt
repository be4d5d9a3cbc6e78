/*
 * Shows the payments home grid: onCreate copies the caller's intent extras into the shared
 * ResponseString store, checks each required one, and tints the container with the given colour.
 * It then either asks the server for the menu rights or reuses rights already stored. setmenuright
 * stores the rights it receives and hands over to getOtherlist, which has setHashMap and
 * setFunctions turn the rights into grid items. The three definition arrays are matched by index,
 * so their order ties a menu code to its name and icon. Leaving goes through logout, which returns
 * the text in mastext to the caller, and onResume ends the screen on devices that look rooted.
 */
package com.nornenix

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.widget.LinearLayout
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.nornenix.BeansLib.HomepageGeSe
import com.nornenix.BeansLib.MenuDetail
import com.nornenix.BeansLib.ResponseString
import com.nornenix.adpter.AdapterHomeIcon
import com.nornenix.interface_.WebCallback

import java.io.BufferedReader
import java.io.File
import java.io.InputStreamReader

import org.json.JSONObject

class NPHomePage : MainActivity() {
    /**
     * Filled only in setmenuright, from the comma-separated rights string; reading it before a
     * successful reply throws because it is lateinit.
     */
    lateinit var menuCode: Array<String>;
    /**
     * Icon ids of granted menus, packed from index 0 in the same order as the names setFunctions
     * collects; slots after the last match stay 0.
     */
    lateinit var drawableFetch: IntArray;
    var rt_md: MenuDetail? = null
    var OtherlistArray: ArrayList<HomepageGeSe>? = null

    /**
     * Maps each menu code to its name and icon; setHashMap rebuilds it before setFunctions reads
     * it.
     */
    var RTMenuDefault: HashMap<String, MenuDetail>?=null
    var menuright: String=""
    private val other_recycler_view: RecyclerView get() = findViewById(R.id.other_recycler_view)
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.np_home_page)
        val bundle = intent
        // Without a session key no extra is read and no check runs, so only mastext is set before
        // the layout is tinted with whatever colour is already stored.
        if (!bundle.hasExtra("sesionkey")) {
            mastext = "User exit from services"
        }else{
            if (bundle==null){
                mastext = "Please provide parameter"
                onBackPressed()
            }else{
                // getStringExtra gives null for a missing key and toString turns that into the
                // text "null", so the empty checks below catch only extras sent as empty strings.
                ResponseString.setNpsesionkey(bundle.getStringExtra("sesionkey").toString())
                ResponseString.setNpacceskey(bundle.getStringExtra("accesskey").toString())
                ResponseString.setNpappname(bundle.getStringExtra("app_name").toString())
                ResponseString.setNplatitude(bundle.getStringExtra("Latitude").toString())
                ResponseString.setNplongitue(bundle.getStringExtra("Longitude").toString())
                ResponseString.setNpaccuracy(bundle.getStringExtra("Accuracy").toString())
                ResponseString.setNpurl(bundle.getStringExtra("URL").toString())
                ResponseString.setNpcolour(bundle.getStringExtra("Colour").toString())
                ResponseString.setnpversion(6)
            }
            // Failed checks call onBackPressed, which only shows the exit dialog, so onCreate
            // carries on to the code below.
            if (ResponseString.getNpsesionkey()==""){
                mastext = "Please provide sessionId"
                onBackPressed()
            }else if (ResponseString.getNpacceskey()==""){
                mastext = "Please provide accessKey"
                onBackPressed()
            }else if (ResponseString.getNpappname()==""){
                mastext = "Please provide app name"
                onBackPressed()
            }else if (ResponseString.getNplatitude()==""){
                mastext = "Please provide latitude"
                onBackPressed()
            }else if (ResponseString.getNplongitue()==""){
                mastext = "Please provide longitude"
                onBackPressed()
            }else if (ResponseString.getNpaccuracy()==""){
                mastext = "Please provide geo location"
                onBackPressed()
            }else if (ResponseString.getNpcolour()==""){
                // Every payments screen parses this colour, so without one the screen closes with
                // the message.
                mastext = "Please provide Colour"
                logout()
                return
            }
        }

        val layout = findViewById<LinearLayout>(R.id.npllcontainer)
        // This runs on every other path, including after a failed check. parseColor throws
        // IllegalArgumentException for text it cannot parse, such as an empty string.
        layout.setBackgroundColor(Color.parseColor(ResponseString.getNpcolour()))

        // A true flag fetches the rights from the server; setmenuright clears it after a good
        // reply, so later launches build the grid from the stored rights without a request.
        if (ResponseString.getnpATSStatus()==true){
            CommonWebservice("<REQTYPE>NPWAGAM</REQTYPE>","NPWA_GetAppMenu","AppService.asmx",this,object :
                WebCallback {
                override fun WebCallback(jsonObject: JSONObject) {
                    super.WebCallback(jsonObject)
                    setmenuright(jsonObject)
                }
            })
        }else{
            // With no stored rights and no request, the grid is left without an adapter.
            if (ResponseString.getNPRights().isNotEmpty()){
                OtherlistArray=ArrayList<HomepageGeSe>()
                getOtherlist()
            }
        }
    }

    /**
     * An STCODE of 0 takes the success path, and the rights arrive as one comma-separated string:
     * "101,901" gives ["101","901"]. Matching later is exact, so a code sent as " 901" with a
     * space would not match. A JSON error such as a missing key lands in the catch and shows a
     * generic error toast.
     */
    private fun setmenuright(jsonObject: JSONObject) {
        try {
            if (jsonObject.getInt("STCODE")==0){
                menuright=jsonObject.getString("MRIGHTS")
                menuCode=menuright.split(",").toTypedArray()

                hgese = HomepageGeSe()
                ResponseString.setNPRights(menuCode)

                OtherlistArray = ArrayList<HomepageGeSe>()
                getOtherlist()
                ResponseString.setnpATSStatus(false)
            }else {
                toastValidationMessagenew(this,jsonObject.getString("STMSG"), R.drawable.nperror)
            }
        }catch (e:Exception){
            e.printStackTrace()
            toastValidationMessagenew(this,"Something goes wrong", R.drawable.nperror)
        }
    }

    private fun getOtherlist() {
        // Both callers hand in a new empty list, so the menu is rebuilt on each call; a list that
        // already had entries would be shown as is.
        if (OtherlistArray!!.size == 0) {
            setHashMap()
            setFunctions()
        }
        val adview = OtherlistArray?.let { AdapterHomeIcon(this@NPHomePage, it) }

        // Two columns; a new adapter is set each time rather than the old one being updated.
        other_recycler_view.layoutManager = GridLayoutManager(this@NPHomePage, 2)
        other_recycler_view.itemAnimator = DefaultItemAnimator()
        other_recycler_view.adapter = adview
    }
    private fun checkArray(arr: Array<String>, targetValue: String): Boolean {
        return arr.asList().contains(targetValue)
    }

    /**
     * Walks the name, icon and code arrays with one index, so entry i of each must describe the
     * same menu. A code array shorter than the name array would throw
     * ArrayIndexOutOfBoundsException, and a repeated code keeps only its last entry.
     */
    private fun setHashMap() {
        RTMenuDefault = HashMap()


        val defaultRTList = addedRTHomeList()
        val rtpropimagespath = RTDrwableListThemeDefault()
        val RTmenucode = RTMenuCode()
        val defaultlistsize = defaultRTList.size

        for (i in 0..defaultlistsize - 1) {


            // A new MenuDetail on each pass; reusing one object would make every map entry share
            // the last name and icon.
            rt_md = MenuDetail()

            rt_md!!.menuName = defaultRTList[i]
            rt_md!!.imageId = rtpropimagespath.get(i)

            RTMenuDefault!!.put(RTmenucode[i], rt_md!!)
        }
    }

    /**
     * Collects granted menus in the fixed definition order, not the order of the rights string,
     * and ignores codes not in RTMenuCode. For example, rights ["901","101"] put the
     * R.string.utility text in menuArray[0] and the R.string.report text in menuArray[1], leaving
     * eight nulls. The second loop skips those nulls, so with the settings tile the grid shows
     * three items.
     */
    private fun setFunctions() {
        val defaultfortheme = addedRTHomeList()
        val defaultlistsize = defaultfortheme.size

        val menuArray = arrayOfNulls<String>(defaultlistsize)
        drawableFetch = IntArray(RTDrwableListThemeDefault().size)
        var count = 0
        for (i in 0..defaultlistsize - 1) {
            if (checkArray(ResponseString.getNPRights(), RTMenuCode()[i])) {
                // The !! holds because setHashMap has just put every code of RTMenuCode in the
                // map.
                val mData = RTMenuDefault?.get(RTMenuCode()[i])!!
                menuArray[count] = mData.menuName
                drawableFetch[count] = mData.imageId
                count++
            }
        }
        /*
        *Implementing menu list*/
        OtherlistArray = ArrayList<HomepageGeSe>()
        for (i in 0..menuArray.size - 1) {
            // Skips the unused tail left after count; an icon id of 0 also drops an entry.
            if (menuArray[i] != null && drawableFetch[i] != 0) {
                hgese = HomepageGeSe()
                hgese!!.name = menuArray[i]!!
                hgese!!.id = drawableFetch[i]
                OtherlistArray!!.add(hgese!!)
            }
        }
        // The settings tile is always added last, whatever rights were granted.
        hgese = HomepageGeSe()
        hgese!!.name = resources.getString(R.string.npsettings)
        hgese!!.id = R.drawable.npsettings
        OtherlistArray!!.add(hgese!!)

    }

    //function to add list here
    fun addedRTHomeList(): Array<String> {
        // Besides returning the names, this sets the inherited fields of the same names; the order
        // here must stay in step with RTMenuCode and RTDrwableListThemeDefault.
        billpayment = resources.getString(R.string.utility)
        otherbillpayment = resources.getString(R.string.npotherutility)
        wallet = resources.getString(R.string.wallet)
        aeps = resources.getString(R.string.aeps)
        miniatm = resources.getString(R.string.miniatm)
        cms = resources.getString(R.string.cms)
        report = resources.getString(R.string.report)
        npkyc = resources.getString(R.string.txt_npkyc)
        npselfbank = resources.getString(R.string.txt_npmybank)
        npfundsettlement = resources.getString(R.string.txt_npsettlemnet)

        return arrayOf(billpayment, otherbillpayment, wallet, aeps,miniatm,cms,report,npkyc,npselfbank,npfundsettlement)
    }

    //function to return RTmenu code here
    fun RTMenuCode(): Array<String> {
        // Ten codes, matched by index to the names and icons; a code appears in the grid only if
        // the rights list contains it exactly.
        val RTmenucode = arrayOf("101", "111", "121", "141", "161", "181","901","501","502","503")


        return RTmenucode
    }

    //define drawable image
    fun RTDrwableListThemeDefault(): IntArray {
        // The icon at index i belongs to the name and code at index i.
        val rtpropimagespath = intArrayOf(R.drawable.icnp_utilityservice,R.drawable.icnp_other,R.drawable.icnp_wallet, R.drawable.icnp_aeps,R.drawable.icnp_atm,R.drawable.icnp_cms,R.drawable.icnp_report,R.drawable.icnp_kyc,R.drawable.icnp_bank,R.drawable.icnp_fund)

        return rtpropimagespath
    }

    override fun onResume() {
        super.onResume()
        // Runs on every return to the screen, not just at start, and any one check reporting true
        // is enough to log out.
        if (checkRootMethod1() || checkRootMethod2() || checkRootMethod3()){
            mastext = "This device is rooted. You can't use this app."
            Toast.makeText(this,mastext, Toast.LENGTH_LONG).show()
            logout()
        }
    }
    override fun onBackPressed() {
        // Asks before leaving, and No just closes the dialog. Yes asks the server to close the
        // session and calls logout only once that reply reaches the callback.
        AlertDialog.Builder(this)
                .setTitle(R.string.app_name)
                .setMessage("Do you want to exit?")
                .setNegativeButton(android.R.string.no, null)
                .setPositiveButton(android.R.string.yes, object : android.content.DialogInterface.OnClickListener {

                    override fun onClick(dialog: android.content.DialogInterface, which: Int) {
                        dialog.dismiss()
                        CommonWebservice("<REQTYPE>NPWASC</REQTYPE>","NPWA_SessionClose","AppService.asmx",this@NPHomePage,object :
                            WebCallback {
                            override fun WebCallback(jsonObject: JSONObject) {
                                super.WebCallback(jsonObject)
                                logout()
                            }
                        })
                    }
                }).create().show()
    }
    internal fun logout(){
        // Returns mastext to the caller as the msg extra with RESULT_OK; calling
        // super.onBackPressed skips this class's exit dialog.
        var intent= Intent()
        intent.putExtra("msg",mastext)
        setResult(Activity.RESULT_OK,intent)
        finish()
        super.onBackPressed()
    }

    private fun checkRootMethod1(): Boolean {
        val buildTags = android.os.Build.TAGS
        // Build.TAGS can be null, hence the null test; test-keys marks a build signed with test
        // keys.
        return buildTags != null && buildTags.contains("test-keys")
    }

    private fun checkRootMethod2(): Boolean {
        // Returns true as soon as any one of these paths exists.
        val paths = arrayOf("/system/app/Superuser.apk", "/sbin/su", "/system/bin/su", "/system/xbin/su", "/data/local/xbin/su", "/data/local/bin/su", "/system/sd/xbin/su",
                "/system/bin/failsafe/su", "/data/local/su", "/su/bin/su")
        for (path in paths) {
            if (File(path).exists()) return true
        }
        return false
    }

    private fun checkRootMethod3(): Boolean {
        var process: Process? = null
        return try {
            // A line of output from which means su was found on the path. Any failure, including a
            // missing which binary, counts as not rooted, and the process is destroyed either way.
            process = Runtime.getRuntime().exec(arrayOf("/system/xbin/which", "su"))
            val `in` = BufferedReader(InputStreamReader(process.inputStream))
            `in`.readLine() != null
        } catch (t: Throwable) {
            false
        } finally {
            if (process != null) process.destroy()
        }
    }
}
