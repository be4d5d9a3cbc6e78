/*
 * Drives a utility bill payment screen: it asks a web service for the input fields of one service
 * id, builds a text box or a spinner for each field inside detail_container, and then either
 * verifies the bill first or goes straight to payment, depending on the reply. fieldArray,
 * amtField and the view tags "FIELD"+id and "spinner"+id tie the built views to later reads. The
 * GetField methods turn those views into fieldData, which the payment request needs, so one of
 * them must run before setcheckamtresponse. When the verify reply carries BILLRESP, a bill dialog
 * lists amount options whose checked amounts reach run; the save-options request then chains into
 * the payment request, and setbillpayment reports the result.
 */
package com.nornenix

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.TextView
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.awesomedialog.blennersilva.awesomedialoglibrary.AwesomeInfoDialog
import com.google.android.material.textfield.TextInputEditText
import com.nornenix.BeansLib.NPBillAvenueGeSe
import com.nornenix.BeansLib.NPUBSerFieldGeSe
import com.nornenix.BeansLib.ResponseString
import com.nornenix.BeansLib.ServiceListGeSe
import com.nornenix.adpter.NPBillavenueCheckAdapter
import com.nornenix.adpter.npcheckedlist
import com.nornenix.interface_.WebCallback
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import java.math.BigDecimal

/**
 * Implements npcheckedlist so that the amount-option list in the bill dialog can hand the amounts
 * of its checked rows to run.
 */
class NPUtilityDetails : MainActivity(), npcheckedlist {
    /**
     * Field definitions in reply order, replaced on each successful setfieldlist. It stays null
     * until that reply arrives, so the !! reads in the GetField methods throw before then, and
     * their catch blocks report the error.
     */
    var fieldArray: java.util.ArrayList<NPUBSerFieldGeSe>? = null
    /**
     * View tag "FIELD"+id of the field whose name is exactly "Customer Name". It is set only when
     * the field list arrives as an array.
     */
    var crname = ""
    lateinit var billavenuedilog: Dialog
    lateinit var tvtotalamt: TextView
    /**
     * View tag of the amount field, the one with ISAF 1. It stays empty when no field has that
     * flag, and if several have it, the last one wins.
     */
    var amtField = ""
    /**
     * Multi-line "name:value" summary built by utilityconfirm.
     */
    var confirmData: String? = ""
    /**
     * Bill amount (BAMT) as a string. run parses it as a BigDecimal on every call, so it must hold
     * a plain number such as "250.50".
     */
    var totalamount: String? = ""
    /**
     * Option holder of the spinner being filled. Each AddSingleSelectionView call replaces it, and
     * each options callback restores its own holder before setMasterlist reads this field.
     */
    var tempclass: tempClass? = null
    /**
     * Payload of "id|value" pairs sent in the DATA element of the payment request.
     */
    var fieldData: String? = null
    /**
     * List last passed to run, kept by reference.
     */
    var selectedchecked = java.util.ArrayList<String>()
    var masterArray: java.util.ArrayList<MasterDataGeSe>? = null
    var adapter: NPAdapterOfflineMaster? = null
    var pagenm: String = ""
    var servicenm: String = ""
    var serviceid: String = ""
    /**
     * Amount options parsed from AMTOPT for the bill dialog's list.
     */
    var billAvenuearray: ArrayList<NPBillAvenueGeSe>? = null
    lateinit var tvamtafterccf: TextView
    lateinit var etamtrcff: EditText
    /**
     * The property initializer runs when the activity object is constructed, before onCreate. The
     * database name is "NP" followed by the app name from ResponseString.
     */
    val db = NPDatabaseHelper(this, "NP" + ResponseString.getNpappname(), null, ResponseString.getnpversion())

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.np_utility_details)
        val drawable = ColorDrawable(Color.parseColor(ResponseString.getNpcolour()))
        val ac = supportActionBar
        ac!!.setBackgroundDrawable(drawable)
        val intent = intent
        if (intent.hasExtra("serid")) {
            this.serviceid = intent.getStringExtra("serid")!!
        }
        if (intent.hasExtra("pagenm")) {
            // With a null extra, toString yields the text "null" here, whereas the neighbouring
            // reads use !! and throw instead.
            this.pagenm = intent.getStringExtra("pagenm").toString()
        }
        if (intent.hasExtra("sernm")) {
            this.servicenm = intent.getStringExtra("sernm")!!
        }
        // The field list request goes out before the title and click listeners are set. The fields
        // are added to the layout in setfieldlist when the reply comes back.
        GetFieldList(this.serviceid)
        ac.title = servicenm
        // On the other-utility page, the logo view is hidden.
        if (pagenm == resources.getString(R.string.otherutility)) {
            val bbpslogo = findViewById<View>(R.id.bbpslogo) as ImageView
            bbpslogo.visibility = View.GONE
        }
        val bverify = findViewById<View>(R.id.npverify_btn) as Button
        bverify.setOnClickListener(VerifyClickListener(this@NPUtilityDetails))
        val brecharge = findViewById<View>(R.id.nprecharge_btn) as Button
        brecharge.setOnClickListener(PayClickListener(this@NPUtilityDetails))
    }

    /**
     * A zero STCODE shows STMSG as a success and then clears the mandatory inputs through
     * GetFieldDataClear. Any other code shows STMSG as an error. A null reply or a missing key
     * ends in the catch block, which shows "Data Parsing Error".
     */
    fun setbillpayment(responseString: JSONObject?) {
        try {
            if (responseString!!.getInt("STCODE") == 0) {
                toastValidationMessagenew(this, responseString.getString("STMSG"), R.drawable.npsuccess)
                GetFieldDataClear()
            } else {
                toastValidationMessagenew(this, responseString.getString("STMSG"), R.drawable.nperror)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            toastValidationMessagenew(this, "Data Parsing Error", R.drawable.nperror)
        }
    }

    /**
     * On a zero STCODE, STMSG must be an object. If it has BILLRESP, the bill dialog is built from
     * it. Otherwise every key of STMSG is listed in an info dialog, and the amount field is filled
     * from BAMT at the top level of the reply. The pay button is shown in both cases.
     */
    fun setVerifyDetails(responseString: JSONObject?) {
        try {
            if (responseString!!.getInt("STCODE") == 0) {
                val res = responseString.getJSONObject("STMSG")
                if (res.has("BILLRESP")) {
                    val billrspdetail = res.getJSONObject("BILLRESP")
                    // Defaults to an empty array. billavenuedilog checks detail.has("AMTOPT")
                    // before using it, so this default never produces option rows.
                    var amtopTdetail: Any = JSONArray()
                    // AMTOPT can arrive as one object or as an array, so the type is checked
                    // before reading. If the key is absent, the bill has no amount options.
                    if (res.opt("AMTOPT") is JSONObject) {
                        amtopTdetail = res.getJSONObject("AMTOPT")
                    } else if (res.has("AMTOPT")) {
                        amtopTdetail = res.getJSONArray("AMTOPT")
                    }
                    // REQID travels on to the pay button's listener and from there to the
                    // save-options request.
                    val reqid = res.getString("REQID")
                    billavenuedilog(billrspdetail, amtopTdetail, reqid, res)
                } else {
                    val keys = res.keys()
                    val sb = StringBuilder()
                    while (keys.hasNext()) {
                        val key = keys.next()
                        val value = res.getString(key)
                        // Hyphens in keys become spaces, so "Due-Date" with the value "10" gives
                        // the line "Due Date : 10".
                        sb.append(key.replace("-", " ")).append(" : ").append(value).append("\n")
                    }
                    val view = findViewById<View>(R.id.detail_container) as LinearLayout
                    // If no field had ISAF 1, amtField is empty, no view matches, and the cast
                    // throws. The catch below then reports a parsing error.
                    val amountt = view.findViewWithTag<View>(amtField) as EditText
                    amountt.setText(responseString.getString("BAMT"))
                    val infoDialog = AwesomeInfoDialog(this@NPUtilityDetails)
                    infoDialog.setTitle(ResponseString.getNpappname()).setMessage(sb.toString()).setColoredCircle(R.color.dialogInfoBackgroundColor).setDialogIconAndColor(R.drawable.ic_dialog_info, R.color.white).setCancelable(true).setPositiveButtonText(getString(R.string.dialog_ok_button)).setPositiveButtonbackgroundColor(R.color.dialogInfoBackgroundColor).setPositiveButtonTextColor(R.color.white).show()
                }
                // The pay button is shown after any successful verification, even though
                // setfieldlist hid it when ISVBE was 1.
                val brecharge = findViewById<View>(R.id.nprecharge_btn) as Button
                brecharge.visibility = View.VISIBLE
            } else {
                toastValidationMessagenew(this, responseString.getString("STMSG"), R.drawable.nperror)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            toastValidationMessagenew(this, "Data Parsing Error", R.drawable.nperror)
        }
    }

    /**
     * Builds the request as tagged text, so sid "12" gives
     * "<REQTYPE>NPWAUGFL</REQTYPE><SID>12</SID>". Exceptions thrown while the request is set up
     * are only printed. The reply goes to setfieldlist.
     */
    private fun GetFieldList(sid: String) {
        val jsonRequest = "<REQTYPE>NPWAUGFL</REQTYPE><SID>" + sid + "</SID>"
        try {
            CommonWebservice(jsonRequest,"NPWA_UBGetFieldList","AppService.asmx",this@NPUtilityDetails,object : WebCallback {
                override fun WebCallback(jsonObject: JSONObject) {
                    setfieldlist(jsonObject)
                }
            })
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * STMSG may be an array of field objects or a single object, and both branches parse the same
     * keys. Each field is stored in fieldArray and appended to detail_container in reply order.
     * Master and choice fields become spinners, and every other type becomes a text box. ISVBE
     * then picks which button shows. A non-zero STCODE empties the container and hides both
     * buttons.
     */
    private fun setfieldlist(result: JSONObject) {
        try {
            if (result.getInt("STCODE") == 0) {
                // Only the list is replaced here. Views are appended to detail_container, never
                // removed, on this path.
                this.fieldArray = java.util.ArrayList()
                if (result.get("STMSG") is JSONArray) {
                    val jsonArray = result.getJSONArray("STMSG")
                    for (i in 0..jsonArray.length() - 1) {
                        val jsonObject = jsonArray.getJSONObject(i)
                        val uSObject = NPUBSerFieldGeSe()
                        uSObject.fieldId = jsonObject.getString("FLDID")
                        uSObject.fieldName = jsonObject.getString("FLDNAME")
                        uSObject.fieldType = jsonObject.getString("FLDTYPE")
                        uSObject.maxlength = jsonObject.getInt("MAXLEN")
                        uSObject.primaryField = jsonObject.getInt("ISPF")
                        uSObject.amountField = jsonObject.getInt("ISAF")
                        // ISMND 1 makes the field mandatory for GetFieldData and
                        // GetFieldDataClear. GetNPFieldDatavery checks text boxes by ISPF instead.
                        if (jsonObject.getInt("ISMND") == 1) {
                            uSObject.isMandatory = true
                        } else {
                            uSObject.isMandatory = false
                        }
                        this.fieldArray!!.add(uSObject)
                        if (jsonObject.getString("FLDNAME") == "Customer Name") {
                            crname = "FIELD" + jsonObject.getString("FLDID")
                        }
                        if (jsonObject.getInt("ISAF") == 1) {
                            amtField = "FIELD" + jsonObject.getString("FLDID")
                        }
                        // The type match ignores case, so "Master" and "CHOICE" both produce a
                        // spinner.
                        if (jsonObject.getString("FLDTYPE").equals("master", ignoreCase = true) || jsonObject.getString("FLDTYPE").equals("choice", ignoreCase = true)) {
                            AddSingleSelectionView(jsonObject.getString("FLDNAME"), jsonObject.getString("FLDID"))
                        } else {
                            // Input type 2 is Android's number class and 1 is the text class, so
                            // only a "Numeric" field gets a number keyboard. MAXLEN becomes the
                            // length cap.
                            AddEditText(jsonObject.getString("FLDNAME"), jsonObject.getString("FLDID"), if (jsonObject.getString("FLDTYPE").equals("Numeric", ignoreCase = true)) 2 else 1, jsonObject.getInt("MAXLEN"))
                        }
                    }
                } else {
                    // The single-object branch does not set crname.
                    val jsonObject2 = result.getJSONObject("STMSG")
                    val uSObject2 = NPUBSerFieldGeSe()
                    uSObject2.fieldId = jsonObject2.getString("FLDID")
                    uSObject2.fieldName = jsonObject2.getString("FLDNAME")
                    uSObject2.fieldType = jsonObject2.getString("FLDTYPE")
                    uSObject2.maxlength = jsonObject2.getInt("MAXLEN")
                    uSObject2.primaryField = jsonObject2.getInt("ISPF")
                    uSObject2.amountField = jsonObject2.getInt("ISAF")
                    if (jsonObject2.getInt("ISMND") == 1) {
                        uSObject2.isMandatory = true
                    } else {
                        uSObject2.isMandatory = false
                    }
                    this.fieldArray!!.add(uSObject2)
                    if (jsonObject2.getInt("ISAF") == 1) {
                        amtField = "FIELD" + jsonObject2.getString("FLDID")
                    }
                    if (jsonObject2.getString("FLDTYPE").equals("master", ignoreCase = true) || jsonObject2.getString("FLDTYPE").equals("choice", ignoreCase = true)) {
                        AddSingleSelectionView(jsonObject2.getString("FLDNAME"), jsonObject2.getString("FLDID"))
                    } else {
                        AddEditText(jsonObject2.getString("FLDNAME"), jsonObject2.getString("FLDID"), if (jsonObject2.getString("FLDTYPE").equals("Numeric", ignoreCase = true)) 2 else 1, jsonObject2.getInt("MAXLEN"))
                    }
                }
                // ISVBE is read from the top level of the reply. With 1, the user must verify
                // before the pay button appears.
                if (result.getInt("ISVBE") == 1) {
                    (findViewById<View>(R.id.npverify_btn) as Button).visibility = View.VISIBLE
                    (findViewById<View>(R.id.nprecharge_btn) as Button).visibility = View.GONE
                    return
                }
                (findViewById<View>(R.id.npverify_btn) as Button).visibility = View.GONE
                (findViewById<View>(R.id.nprecharge_btn) as Button).visibility = View.VISIBLE
                return
            }
            // On a failed reply, any fields already built are removed before the error toast.
            if ((findViewById<View>(R.id.detail_container) as LinearLayout).childCount > 0) {
                (findViewById<View>(R.id.detail_container) as LinearLayout).removeAllViews()
            }
            toastValidationMessagenew(this, result.getString("STMSG"), R.drawable.nperror)
            (findViewById<View>(R.id.npverify_btn) as Button).visibility = View.GONE
            (findViewById<View>(R.id.nprecharge_btn) as Button).visibility = View.GONE
        } catch (e: Exception) {
            // Exceptions are only printed, so a reply that fails partway keeps the views already
            // added and shows no message.
            e.printStackTrace()
        }
    }

    override fun onBackPressed() {
        // Returns to NPUtilityCategory after the default back handling, passing pagenm so the same
        // category page opens again.
        super.onBackPressed()
        startActivity(Intent(this@NPUtilityDetails, NPUtilityCategory::class.java).putExtra("pagenm", pagenm))
    }

    /**
     * Reads the operator list rows whose service type column equals SerType as text, so 3 is
     * matched as "3". The result is an empty list when the cursor is null or has no rows, and the
     * cursor is closed in either case.
     */
    fun getUtilityServices(SerType: Int): java.util.ArrayList<ServiceListGeSe> {
        val cursor = db.getNPParticularRecord(db.sqtable_NPOperatorList, db.COLUMN_NPServicetype, "" + SerType)
        val servicelite = java.util.ArrayList<ServiceListGeSe>()
        if (cursor != null && cursor.count > 0) {
            // The do-while is safe to enter because count > 0 guarantees that moveToFirst lands on
            // a row.
            cursor.moveToFirst()
            do {
                val Id = cursor.getString(cursor.getColumnIndex(db.COLUMN_NPServiceId))
                val SerNm = cursor.getString(cursor.getColumnIndex(db.COLUMN_NPServiceName))
                val Code = cursor.getString(cursor.getColumnIndex(db.COLUMN_NPSMSCode))
                val sermodule = ServiceListGeSe()
                sermodule.serviceId = Id
                sermodule.serviceName = SerNm
                sermodule.smsCode = Code
                sermodule.servicemode = cursor.getString(cursor.getColumnIndex(db.COLUMN_NPServicemode))
                sermodule.ubFlag = cursor.getInt(cursor.getColumnIndex(db.COLUMN_NPUB))
                servicelite.add(sermodule)
            } while (cursor.moveToNext())
        }
        cursor?.close()
        return servicelite
    }

    /**
     * Appends a label and a spinner tagged "spinner"+fieldID. The spinner is bound to a new option
     * list that the NPWAUGML reply fills later. Until that reply arrives, the adapter's count is
     * zero and the spinner is empty.
     */
    private fun AddSingleSelectionView(fieldName: String, fieldID: String) {
        try {
            val tv = TextView(this@NPUtilityDetails)
            tv.text = fieldName
            // The params passed to addView on the next line replace these. Both give full width
            // and wrap-content height.
            tv.layoutParams = this@NPUtilityDetails.setLayoutParam(0)
            (findViewById<View>(R.id.detail_container) as LinearLayout).addView(tv, this@NPUtilityDetails.setLayoutParam(0))
            // A new tempClass and adapter are created per call; the options reply below fills this
            // field's own pair.
            tempclass = tempClass()
            val spn = Spinner(this@NPUtilityDetails)
            spn.tag = "spinner$fieldID"
            adapter = NPAdapterOfflineMaster(this@NPUtilityDetails, R.layout.np_listview_raw, tempclass!!.masterArray)
            spn.adapter = adapter
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                spn.background = resources.getDrawable(R.drawable.npwhite_background_border, null)
            } else {
                spn.background = resources.getDrawable(R.drawable.npwhite_background_border)
            }
            // applyDimension scales by screen density, so 35dp at density 2.0 gives a spinner 70
            // px tall.
            val contentPadding = convertDpToPixels(35f, this@NPUtilityDetails)
            spn.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, contentPadding)
            (findViewById<View>(R.id.detail_container) as LinearLayout).addView(spn)
            val jsonRequest = "<REQTYPE>NPWAUGML</REQTYPE><FID>" + fieldID + "</FID>"
            // This field's own holder and adapter are captured here. Later calls for other fields
            // overwrite the shared tempclass and adapter, and setMasterlist reads only those
            // shared fields.
            val fieldTemp = tempclass
            val fieldAdapter = adapter
            try {
                CommonWebservice(jsonRequest,"NPWA_UBGetMasterList","AppService.asmx",this@NPUtilityDetails,object : WebCallback {
                    override fun WebCallback(jsonObject: JSONObject) {
                        // Restores this field's pair before parsing, so the options land in the
                        // spinner that made the request.
                        tempclass = fieldTemp
                        adapter = fieldAdapter
                        setMasterlist(jsonObject)
                    }
                })
            } catch (e: Exception) {
                e.printStackTrace()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Holds one spinner's option list. The same list object is handed to that spinner's adapter as
     * masterData, so inserts here become visible to the adapter.
     */
    class tempClass {
        val masterArray = java.util.ArrayList<MasterDataGeSe>()

        /**
         * Inserts at the given index, shifting later items. An index beyond the current size
         * throws.
         */
        fun addMasterArray(position: Int, mdgs: MasterDataGeSe) {
            this.masterArray.add(position, mdgs)
        }

        /**
         * Plain index access, which throws when the position is out of range.
         */
        fun getMasterArray(position: Int): MasterDataGeSe {
            return this.masterArray[position]
        }
    }

    // Position 0 of the master list always holds the "--- Select ---" placeholder.
    private fun setMasterlist(result: JSONObject?) {
        // With a zero STCODE, items are inserted after the placeholder, so a reply with items A
        // and B gives [--- Select ---, A, B]. Those are then added to the adapter. Any other code
        // adds only the placeholder to the holder's list and shows STMSG.
        try {
            if (result!!.getInt("STCODE") == 0) {
                val chckobj = result.get("STMSG")
                // The new list assigned here does not receive the options; they go into tempclass.
                this.masterArray = java.util.ArrayList()
                if (chckobj is JSONArray) {
                    val jsonArray = result.getJSONArray("STMSG")
                    var i = 0
                    // The placeholder goes in on the first pass. An empty array then fails at
                    // getJSONObject(0), and the catch shows "Exception Generate" with only the
                    // placeholder in the list.
                    while (true) {
                        if (i == 0) {
                            val mdgs = MasterDataGeSe()
                            mdgs.display_field = "--- Select ---"
                            mdgs.value_field = ""
                            this.tempclass!!.addMasterArray(0, mdgs)
                        }
                        val mdgs2 = MasterDataGeSe()
                        val jsonObject = jsonArray.getJSONObject(i)
                        mdgs2.display_field = jsonObject.getString("DF")
                        mdgs2.value_field = jsonObject.getString("VF")
                        if (this.tempclass != null) {
                            this.tempclass!!.addMasterArray(i + 1, mdgs2)
                        }
                        i++
                        if (i >= jsonArray.length()) {
                            break
                        }
                    }
                } else if (chckobj is JSONObject) {
                    val jsonobject = result.getJSONObject("STMSG")
                    val mdgs3 = MasterDataGeSe()
                    mdgs3.display_field = "--- Select ---"
                    mdgs3.value_field = ""
                    if (this.tempclass != null) {
                        this.tempclass!!.addMasterArray(0, mdgs3)
                    }
                    val mdgsItem = MasterDataGeSe()
                    mdgsItem.display_field = jsonobject.getString("DF")
                    mdgsItem.value_field = jsonobject.getString("VF")
                    if (this.tempclass != null) {
                        this.tempclass!!.addMasterArray(1, mdgsItem)
                    }
                }
                if (this.adapter != null) {
                    // ArrayAdapter's own list starts empty and sets the row count. Adding the
                    // holder's items here makes that count equal the size of masterData, which the
                    // adapter reads by position.
                    this.adapter!!.addAll(this.tempclass?.masterArray!!)
                }
                if (this.adapter != null) {
                    this.adapter!!.notifyDataSetChanged()
                    return
                }
                return
            }
            // The holder's list gets the placeholder, but addAll is not called on this path, so
            // the spinner's count stays as it was.
            val mdgs4 = MasterDataGeSe()
            mdgs4.display_field = "--- Select ---"
            mdgs4.value_field = ""
            if (this.tempclass != null) {
                this.tempclass!!.addMasterArray(0, mdgs4)
            }
            toastValidationMessagenew(this, result.getString("STMSG"), R.drawable.nperror)
        } catch (e: Exception) {
            e.printStackTrace()
            toastValidationMessagenew(this, "Exception Generate", R.drawable.nperror)
        }
    }

    /**
     * Each text box sits in its own LinearLayout with top padding, and that wrapper is what goes
     * into detail_container. A tag of "7" gives the view tag "FIELD7", while "FIELDPIN" is kept
     * unchanged.
     */
    private fun AddEditText(hint: String, tag: String, inputType: Int, maxlength: Int) {
        try {
            val paddingDp = resources.getDimensionPixelOffset(R.dimen.npactivity_horizontal_margin)
            val linear = LinearLayout(this@NPUtilityDetails)
            val et = TextInputEditText(this@NPUtilityDetails)
            et.tag = if (tag != "FIELDPIN") "FIELD$tag" else tag
            et.inputType = inputType
            et.textSize = 14f
            // The length filter stops input at maxlength characters, so MAXLEN 10 caps typing at
            // 10.
            et.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(maxlength))
            et.hint = hint
            et.setHintTextColor(resources.getColor(R.color.npblack))
            et.maxLines = 1
            et.setPadding(paddingDp, paddingDp, paddingDp, paddingDp)
            et.layoutParams = this@NPUtilityDetails.setLayoutParam(0)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                et.background = resources.getDrawable(R.drawable.np_edittext_background, null)
            } else {
                et.background = resources.getDrawable(R.drawable.np_edittext_background)
            }
            // Setting a background can replace padding with the drawable's own, so padding and
            // params are applied again after it.
            et.setPadding(paddingDp, paddingDp, paddingDp, paddingDp)
            et.layoutParams = this@NPUtilityDetails.setLayoutParam(0)
            linear.setPadding(0, paddingDp, 0, 0)
            linear.addView(et)
            (findViewById<View>(R.id.detail_container) as LinearLayout).addView(linear)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    // A non-zero height is applied as given; the converted pixel value is not used.
    private fun setLayoutParam(contentHeight: Int): LinearLayout.LayoutParams {
        // Every caller in the shown code passes 0, so each field gets full width with wrap-content
        // height.
        return if (contentHeight != 0) {
            convertDpToPixels(contentHeight.toFloat(), this@NPUtilityDetails)
            LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, contentHeight)
        } else LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
    }

    private fun convertDpToPixels(dp: Float, context: Context): Int {
        val resources = context.resources
        // The dp value is multiplied by display density and truncated by toInt, so 35dp at density
        // 1.5 gives 52.5, which becomes 52.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, resources.displayMetrics).toInt()
    }

    // Builds fieldData as "id|value" pairs joined by "$"; the amount field is sent as 1.
    fun GetNPFieldDatavery(): Boolean {
        // A mandatory spinner or an empty primary text box stops the loop: the error is set, the
        // view is focused, and false is returned. For fields 5 (text "123"), 6 (amount) and 7
        // (spinner value "K"), the result is "5|123$6|1$7|K".
        try {
            val rootView = findViewById<View>(R.id.detail_container) as LinearLayout
            val sb = StringBuilder()
            var i = 0
            while (i <= this.fieldArray!!.size - 1) {
                val se = this.fieldArray!!.get(i)
                // For a spinner field no EditText carries this tag, so the value is null. It is
                // only dereferenced in the text branches.
                val etValue = rootView.findViewWithTag<View>("FIELD" + se.fieldId) as EditText?
                if (se.fieldType.equals("master", ignoreCase = true) || se.fieldType.equals("choice", ignoreCase = true)) {
                    val mSpinner = rootView.findViewWithTag<View>("spinner" + se.fieldId) as Spinner
                    // "No selection" (position < 0) and the placeholder at position 0 are
                    // rejected here.
                    if (se.isMandatory && mSpinner.selectedItemPosition <= 0) {
                        (mSpinner.getChildAt(0) as TextView).error = "Please Select " + se.fieldName
                        mSpinner.requestFocus()
                        return false
                    }
                } else if (this.fieldArray!!.get(i).primaryField == 1 && etValue!!.text.toString().length <= 0) {
                    etValue.error = "Enter " + se.fieldName
                    etValue.requestFocus()
                    return false
                }
                if (se.fieldType.equals("master", ignoreCase = true) || se.fieldType.equals("choice", ignoreCase = true)) {
                    val mSpinner2 = rootView.findViewWithTag<View>("spinner" + se.fieldId) as Spinner
                    // The spinner position indexes its own option list directly, which relies on
                    // the placeholder sitting at index 0.
                    sb.append(se.fieldId).append("|").append((mSpinner2.adapter as NPAdapterOfflineMaster).masterData[mSpinner2.selectedItemPosition].value_field).append("$")
                } else if (se.amountField == 1) {
                    sb.append(this.fieldArray!!.get(i).fieldId).append("|").append(1).append("$")
                } else {
                    sb.append(this.fieldArray!!.get(i).fieldId).append("|").append(etValue!!.text.toString()).append("$")
                }
                i++
            }
            // Drops the trailing "$". With no fields, the length is 0, the substring end is -1,
            // and the call throws into the catch, which returns false.
            this.fieldData = sb.toString().substring(0, sb.length - 1)
            return true
        } catch (e: Exception) {
            e.printStackTrace()
            toastValidationMessagenew(this, "Error Occured - Get Field Data", R.drawable.nperror)
            return false
        }
    }

    /**
     * Same "id|value$" format as GetNPFieldDatavery, except that the amount field's typed text is
     * sent and text boxes are checked by isMandatory. A spinner left on the placeholder sends its
     * empty value, as in "4|".
     */
    fun GetFieldData(): Boolean {
        try {
            val rootView = findViewById<View>(R.id.detail_container) as LinearLayout
            val sb = StringBuilder()
            var i = 0
            while (i <= this.fieldArray!!.size - 1) {
                val se = this.fieldArray!!.get(i)
                if (se.fieldType.equals("master", ignoreCase = true) || se.fieldType.equals("choice", ignoreCase = true)) {
                    val mSpinner = rootView.findViewWithTag<View>("spinner" + this.fieldArray!!.get(i).fieldId) as Spinner
                    // Position 0 is the "--- Select ---" placeholder added by setMasterlist.
                    if (se.isMandatory && mSpinner.selectedItemPosition == 0) {
                        (mSpinner.getChildAt(0) as TextView).error = "Message"
                        mSpinner.requestFocus()
                        return false
                    }
                    sb.append(se.fieldId).append("|").append((mSpinner.adapter as NPAdapterOfflineMaster).masterData[mSpinner.selectedItemPosition].value_field).append("$")
                } else {
                    val etValue = rootView.findViewWithTag<View>("FIELD" + se.fieldId) as EditText
                    if (this.fieldArray!!.get(i).isMandatory && etValue.text.toString().length == 0) {
                        etValue.error = "Enter " + se.fieldName
                        etValue.requestFocus()
                        return false
                    }
                    sb.append(this.fieldArray!!.get(i).fieldId).append("|").append(etValue.text.toString()).append("$")
                }
                i++
            }
            this.fieldData = sb.toString().substring(0, sb.length - 1)
            return true
        } catch (e: Exception) {
            e.printStackTrace()
            toastValidationMessagenew(this, "Error Occured - Get Field Data", R.drawable.nperror)
            return false
        }
    }

    /**
     * Runs after a successful payment. Mandatory spinners go back to the placeholder and mandatory
     * text boxes are emptied, while optional fields keep their values. fieldData is then rebuilt
     * from the reset views.
     */
    private fun GetFieldDataClear() {
        try {
            val rootView = findViewById<View>(R.id.detail_container) as LinearLayout
            val sb = StringBuilder()
            var i = 0
            while (i <= this.fieldArray!!.size - 1) {
                val se = this.fieldArray!!.get(i)
                if (se.fieldType.equals("master", ignoreCase = true) || se.fieldType.equals("choice", ignoreCase = true)) {
                    val mSpinner = rootView.findViewWithTag<View>("spinner" + this.fieldArray!!.get(i).fieldId) as Spinner
                    if (this.fieldArray!!.get(i).isMandatory && mSpinner.selectedItemPosition > 0) {
                        mSpinner.setSelection(0)
                    }
                    sb.append(se.fieldId).append("|").append((mSpinner.adapter as NPAdapterOfflineMaster).masterData[mSpinner.selectedItemPosition].value_field).append("$")
                } else {
                    val etValue = rootView.findViewWithTag<View>("FIELD" + se.fieldId) as EditText
                    if (this.fieldArray!!.get(i).isMandatory && etValue.text.toString().length > 0) {
                        etValue.setText("")
                    }
                    sb.append(this.fieldArray!!.get(i).fieldId).append("|").append(etValue.text.toString()).append("$")
                }
                i++
            }
            this.fieldData = sb.toString().substring(0, sb.length - 1)
        } catch (e: Exception) {
            e.printStackTrace()
            toastValidationMessagenew(this, "Error Occured - Get Field Data", R.drawable.nperror)
        }
    }

    /**
     * Only the resource id goes to ArrayAdapter, so rows are counted from the list that
     * setMasterlist fills through addAll. Row text comes from masterData at the same position.
     */
    class NPAdapterOfflineMaster(var con: Context, var resourceId: Int, var masterData: java.util.ArrayList<MasterDataGeSe>) : ArrayAdapter<MasterDataGeSe>(con, resourceId) {

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            return getCustomView(position, convertView, parent)
        }

        override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View {
            return getCustomView(position, convertView, parent)
        }

        /**
         * Inflates a new row on every call, without reusing convertView, and shows display_field
         * from masterData in the desc TextView.
         */
        fun getCustomView(position: Int, convertView: View?, parent: ViewGroup?): View {
            // "layout_inflater" is the value of Context.LAYOUT_INFLATER_SERVICE.
            val inflater = context.getSystemService("layout_inflater") as LayoutInflater
            val row = inflater.inflate(resourceId, parent, false)
            val holder = listHolder()
            holder.txtTitle = row.findViewById<View>(R.id.desc) as TextView
            val mdg = masterData[position]
            holder.txtTitle.text = mdg.display_field
            return row
        }

        inner class listHolder {
            lateinit var txtTitle: TextView
        }
    }

    /**
     * display_field is shown in the spinner row, and value_field is what goes into fieldData.
     */
    class MasterDataGeSe {
        var value_field: String? = null
        var display_field: String? = null
    }

    /**
     * Fills the bill dialog from BILLRESP, lists the AMTOPT amounts as checkable rows, and wires
     * the extra-amount box and the pay button. A JSONException while filling it shows "Data
     * Parsing Error" and returns before show(), so the dialog never appears.
     */
    private fun billavenuedilog(billrspdetail: JSONObject, amtopTdetail: Any, reqid: String, detail: JSONObject) {
        billavenuedilog = Dialog(this@NPUtilityDetails, R.style.NPDialogSlideAnim)
        billavenuedilog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        billavenuedilog.setContentView(R.layout.np_billavnue_layout)
        billavenuedilog.setCancelable(true)
        val tvbillername = billavenuedilog.findViewById<View>(R.id.billername) as TextView
        val tvcustomname = billavenuedilog.findViewById<View>(R.id.customername) as TextView
        val tvbilldate = billavenuedilog.findViewById<View>(R.id.billdate) as TextView
        val tvbillPeriod = billavenuedilog.findViewById<View>(R.id.billperiod) as TextView
        val tvbillnumber = billavenuedilog.findViewById<View>(R.id.billnumber) as TextView
        val tvduedate = billavenuedilog.findViewById<View>(R.id.duedate) as TextView
        tvtotalamt = billavenuedilog.findViewById<View>(R.id.tvtotalamount) as TextView
        val rvcheckBox = billavenuedilog.findViewById<View>(R.id.rvchekbox) as RecyclerView
        tvamtafterccf = billavenuedilog.findViewById<View>(R.id.tvamountafterccf) as TextView
        etamtrcff = billavenuedilog.findViewById<View>(R.id.etamountccf) as EditText
        val btnpay = billavenuedilog.findViewById<View>(R.id.button4) as Button
        try {
            tvbillername.text = billrspdetail.getString("Biller-Name")
            tvcustomname.text = billrspdetail.getString("Customer-Name")
            tvbilldate.text = billrspdetail.getString("Bill-Date")
            tvbillPeriod.text = billrspdetail.getString("Bill-Period")
            tvbillnumber.text = billrspdetail.getString("Bill-Number")
            tvduedate.text = billrspdetail.getString("DueDate")
            tvtotalamt.text = billrspdetail.getString("BAMT")
            // The original BAMT is kept apart from the total on screen, so run can rebuild the
            // total from it when checks change.
            totalamount = billrspdetail.getString("BAMT")
            this.billAvenuearray = ArrayList()
            // amtopTdetail only selects the branch. The values are read again from detail.
            if (detail.has("AMTOPT")) {
                if (amtopTdetail is JSONArray) {
                    var jsonArray = JSONArray()
                    jsonArray = detail.getJSONArray("AMTOPT")
                    var i = 0
                    // An empty AMTOPT array leaves the list without an adapter.
                    if (jsonArray.length() > 0) {
                        while (true) {
                            val jobj = jsonArray.getJSONObject(i)
                            val amtgse = NPBillAvenueGeSe()
                            amtgse.amtname = jobj.getString("AMTNM")
                            amtgse.amtvalue = jobj.getString("AMTVAL")
                            billAvenuearray!!.add(amtgse)
                            i++
                            if (i >= jsonArray.length()) {
                                break
                            }
                        }
                        rvcheckBox.layoutManager = LinearLayoutManager(this@NPUtilityDetails)
                        rvcheckBox.itemAnimator = DefaultItemAnimator()
                        rvcheckBox.adapter = NPBillavenueCheckAdapter(this@NPUtilityDetails, this.billAvenuearray!!, R.layout.npbillavenue_row)
                    }
                } else if (amtopTdetail is JSONObject) {
                    var jobj2 = JSONObject()
                    jobj2 = detail.getJSONObject("AMTOPT")
                    val amtgse2 = NPBillAvenueGeSe()
                    amtgse2.amtname = jobj2.getString("AMTNM")
                    amtgse2.amtvalue = jobj2.getString("AMTVAL")
                    this.billAvenuearray!!.add(amtgse2)
                    rvcheckBox.layoutManager = LinearLayoutManager(this@NPUtilityDetails)
                    rvcheckBox.itemAnimator = DefaultItemAnimator()
                    rvcheckBox.adapter = NPBillavenueCheckAdapter(this@NPUtilityDetails, this.billAvenuearray!!, R.layout.npbillavenue_row)
                }
            }
            // On each edit, the after-amount becomes typed amount plus shown total, as doubles.
            // With a total of "300", typing "10" gives "310.0", and clearing the box shows
            // "300.0".
            etamtrcff.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

                override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                    var dd = 0.0
                    if (etamtrcff.text.toString().length != 0) {
                        dd = java.lang.Double.parseDouble(etamtrcff.text.toString()) + java.lang.Double.parseDouble(tvtotalamt.text.toString())
                        tvamtafterccf.text = dd.toString()
                        return
                    }
                    tvamtafterccf.text = (0.0 + java.lang.Double.parseDouble(tvtotalamt.text.toString())).toString()
                }

                override fun afterTextChanged(s: Editable) {}
            })
            // The after-amount starts as the bill total in double form, so "250" shows as "250.0".
            val teamtrcff = java.lang.Double.parseDouble(tvtotalamt.text.toString())
            tvamtafterccf.text = teamtrcff.toString()
            // reqid from the verify reply is passed to the pay button's listener.
            btnpay.setOnClickListener(BillAvenueDialogClickListener(this@NPUtilityDetails, reqid))
        } catch (e: JSONException) {
            e.printStackTrace()
            toastValidationMessagenew(this, "Data Parsing Error", R.drawable.nperror)
            return
        }

        billavenuedilog.show()
    }

    /**
     * Called with the amounts of all checked options. The total is recomputed from totalamount
     * each time, so unchecking an option removes its amount. Values are added as decimals, so
     * "250.50" with "20" checked gives "270.50". Example: base 250 with "20" and "30" checked gives
     * 300, plus an entered 10 gives 310.
     */
    override fun run(positin: ArrayList<String>) {
        // Parsing throws if totalamount is null or not a number.
        var amt = BigDecimal(this.totalamount!!)
        tvtotalamt.text = amt.toPlainString()
        if (positin.size > 0) {
            // The texts are rewritten after each added amount. Only the values from the last pass
            // remain.
            for (i in positin.indices) {
                amt += BigDecimal(positin[i])
                tvtotalamt.text = amt.toPlainString()
                val entered_amt: BigDecimal
                if (etamtrcff.text.toString().length > 0) {
                    entered_amt = BigDecimal(etamtrcff.text.toString())
                    tvamtafterccf.text = (entered_amt + BigDecimal(tvtotalamt.text.toString())).toPlainString()
                } else if (etamtrcff.text.toString().length == 0) {
                    tvamtafterccf.text = (BigDecimal.ZERO + BigDecimal(tvtotalamt.text.toString())).toPlainString()
                }
            }
        } else if (etamtrcff.text.toString().length == 0) {
            tvamtafterccf.text = (BigDecimal.ZERO + BigDecimal(tvtotalamt.text.toString())).toPlainString()
        } else {
            tvamtafterccf.text = (BigDecimal(etamtrcff.text.toString()) + BigDecimal(tvtotalamt.text.toString())).toPlainString()
        }
        this.selectedchecked = positin
    }

    internal fun sendckeckedamt(amtcheckedlist: String, reqid: String) {
        // Each value is placed inside its tag as given. reqid "R1" with list "20" gives
        // "<REQID>R1</REQID><AMTLST>20</AMTLST>".
        val jsonRequest = "<REQTYPE>NPWAUBSOA</REQTYPE><REQID>$reqid</REQID><AMTLST>$amtcheckedlist</AMTLST>"
        try {
            CommonWebservice(jsonRequest,"NPWA_UBSaveOptionAmount","AppService.asmx",this@NPUtilityDetails,object : WebCallback {
                override fun WebCallback(jsonObject: JSONObject) {
                    super.WebCallback(jsonObject)
                    setcheckamtresponse(jsonObject)
                }
            })
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * A zero STCODE sends the payment with serviceid, the trimmed fieldData and location values
     * from ResponseString, and the reply goes to setbillpayment. fieldData must already be built:
     * if it is null, the !! throws and the catch shows "Data Parsing Error".
     */
    private fun setcheckamtresponse(jsonObject: JSONObject?) {
        try {
            if (jsonObject!!.getInt("STCODE") == 0) {
                CommonWebservice("<REQTYPE>NPWAUBP</REQTYPE><SID>$serviceid</SID><DATA>${this.fieldData!!.trim()}</DATA><LAT>${ResponseString.getNplatitude()}</LAT><LONG>${ResponseString.getNplongitue()}</LONG><GA>${ResponseString.getNpaccuracy()}</GA>","NPWA_UBBillPayment","AppService.asmx",this@NPUtilityDetails,object : WebCallback {
                    override fun WebCallback(jsonObject: JSONObject) {
                        super.WebCallback(jsonObject)
                        setbillpayment(jsonObject)
                    }
                })
            } else {
                toastValidationMessagenew(this, jsonObject.getString("STMSG"), R.drawable.nperror)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            toastValidationMessagenew(this, "Data Parsing Error", R.drawable.nperror)
        }

    }

    /**
     * Copies the dialog's total into the amount field, then lists every field as "name:value",
     * using value_field for spinners. tvtotalamt is set only by billavenuedilog, so calling this
     * before the dialog exists throws, and the catch shows the error toast.
     */
    fun utilityconfirm() {
        try {
            val rootView = findViewById<View>(R.id.detail_container) as LinearLayout
            val confirmamt = rootView.findViewWithTag<View>(amtField) as EditText
            confirmamt.setText(tvtotalamt.text.toString())
            val sb = StringBuilder()
            sb.append("Please conform bill payment details").append("\n")
            var i = 0
            while (i <= this.fieldArray!!.size - 1) {
                val se = this.fieldArray!!.get(i)
                if (se.fieldType.equals("master", ignoreCase = true) || se.fieldType.equals("choice", ignoreCase = true)) {
                    val mSpinner = rootView.findViewWithTag<View>("spinner" + this.fieldArray!!.get(i).fieldId) as Spinner
                    sb.append(se.fieldName).append(":").append((mSpinner.adapter as NPAdapterOfflineMaster).masterData[mSpinner.selectedItemPosition].value_field).append("\n")
                } else {
                    val et = rootView.findViewWithTag<View>("FIELD" + se.fieldId) as EditText
                    sb.append(se.fieldName).append(":").append(et.text.toString()).append("\n")
                }
                // Reassigned on each pass. After the loop, it holds every line without the final
                // newline.
                this.confirmData = sb.toString().substring(0, sb.length - 1)
                i++
            }
        } catch (e: Exception) {
            e.printStackTrace()
            toastValidationMessagenew(this, "Error Occured - Get Field Data", R.drawable.nperror)
        }

    }
}
