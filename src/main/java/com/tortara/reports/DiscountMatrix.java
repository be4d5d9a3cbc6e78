/*
 * Shows a discount report fetched from a SOAP web service, with one row per service, in a list
 * inside the base activity's container. onCreate reads the "type" intent extra. Members at or
 * above the RT level load discounts at once with pattern id 0. Other members load the pattern list
 * first, and picking a pattern in the spinner loads the discounts for that pattern's id. Both
 * loads wrap an XML request with CommonUtils.soapRequestdata, post it, turn the reply into JSON
 * through GetJSON and read MRRESP, whose STMSG holds either one object or an array. Pressing back
 * opens HomeActivity with backpage=report.
 */
package com.tortara.reports;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.borax12.materialdaterangepicker.date.DatePickerDialog;
import com.tortara.Beans.ListGeSe;
import com.tortara.Beans.ResponseString;
import com.tortara.R;
import com.tortara.adapter.DiscountAdapter;
import com.tortara.adapter.DiscountAePSAdapter;
import com.tortara.adapter.DiscountMTAdapter;
import com.tortara.adapter.StateAdapter;
import com.tortara.base.BaseActivity;
import com.tortara.home.HomeActivity;
import com.tortara.home.OnItemClickListener;
import com.tortara.utils.CommonUtils;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.inqbarna.tablefixheaders.TableFixHeaders;
import com.rx2androidnetworking.Rx2AndroidNetworking;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class DiscountMatrix extends BaseActivity implements OnItemClickListener, DatePickerDialog.OnDateSetListener {

    /**
     * These are static, so the last range picked is shared by every instance of this activity.
     * They are written only in onDateSet.
     */
    private static int fromyear;
    private static int frommonth;
    private static int fromday;
    private static int toyear;
    private static int tomonth;
    private static int today;
    private Calendar cal;
    private String ServiceCode = "";
    private String Status = "";
    /**
     * onDateSet builds this as day/month/year with no zero padding.
     */
    private String fdateFilter = "";
    private String tdateFilter = "";
    /**
     * The same list is reused on every load. A successful response clears it and refills it, and
     * it is passed as is to whichever row adapter is built.
     */
    private ArrayList<DiscountMatrixGeSe> discountArray;
    private TableFixHeaders discountTable;
    ListView lv_discount;
    /**
     * Positions here match spinner positions, because the spinner's adapter is built from this
     * list. The ids feed the PATID of the discount request.
     */
    ArrayList<ListGeSe> patternArray;
    Spinner spinnerPattern;
    TextView txtPattern;
    /**
     * Set to true only after a pattern response with STCODE 0, even when that response has no
     * patterns.
     */
    private boolean isReadyForFilter = false;
    FloatingActionButton fab_filter;
    private DatePickerDialog dpd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View contentView = inflater.inflate(R.layout.reportlist, null, false);
        // The report layout goes in at index 0 of the container that BaseActivity provides, ahead
        // of any children already there.
        containerLayout.addView(contentView, 0);
        UpdateToolbarTitle("Discount Matrix");

        discountArray = new ArrayList<>();
        patternArray = new ArrayList<>();
        lv_discount=findViewById(R.id.list_report);
        patternArray =new ArrayList<>();
        spinnerPattern=findViewById(R.id.patternList);
        txtPattern=findViewById(R.id.pattern_text);
        // Declared final so the spinner listener can capture it. It is sent as TYPE and also
        // chooses the row adapter when the response arrives.
        final String type=getIntent().getStringExtra("type");
        discountTable = (TableFixHeaders)findViewById(R.id.discount_table);
        // Members at or above the RT level get one list with PATID 0. Lower levels must first
        // choose a pattern, so their discounts load only through the spinner.
        if(ResponseString.getMemberType()>=ResponseString.getRTLevel())
        {
            GetDiscountList(0,type);
        }
        else
        {
            GetPatternList(1);
        }

        spinnerPattern.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long id) {
               // The guard stops a selection from indexing patternArray while it is empty. A
               // position i on the spinner maps straight to patternArray.get(i).
               if(patternArray!=null&&patternArray.size()>0)
               {
                   GetDiscountList(patternArray.get(i).getId(),type);
               }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

    }

    /**
     * Requests the discount matrix for one pattern and type, then fills lv_discount from the
     * reply. It can run several times, once per spinner selection. Each successful reply replaces
     * the earlier rows, and a non-zero STCODE removes them.
     */
    public void GetDiscountList(final int pattid, final String type)
    {
        try{
            // Returning before showLoading means an offline check never leaves the loader on
            // screen.
            if (!isNetworkConnected()) {
                ShowErrorDialog(DiscountMatrix.this, getResources().getString(R.string.checkinternet), null);
                return;
            } else {
                showLoading();
            }

            // For example, pattid 7 with type "1" puts <PATID>7</PATID><TYPE>1</TYPE> into the
            // request. If the intent has no "type" extra, the text "null" is sent, and type.equals
            // below throws; the inner catch then logs it and hides the loader.
            String str = CommonUtils.soapRequestdata("<MRREQ><REQTYPE>GDM</REQTYPE><MOBILENO>" + ResponseString.getMobno().trim()
                    + "</MOBILENO><SMSPWD>" + ResponseString.getSmspwd().trim()
                    + "</SMSPWD><PATID>"+pattid+"</PATID><TYPE>"+type+"</TYPE></MRREQ>", "GetDiscountMatrix");
            // The body is the request string encoded in the platform default charset, and the
            // reply comes back as a plain string to the listener.
            Rx2AndroidNetworking.post("  https://www.rechargeportal.example/mRechargeWSA/Service.asmx")
                    .setContentType("application/soap+xml")
                    .addByteBody(str.getBytes())
                    .setPriority(Priority.HIGH)
                    .setTag("GetDiscountMatrix")
                    .build()
                    .getAsString(new StringRequestListener() {
                        @Override
                        public void onResponse(String _jsonObject) {
                            // When GetJSON returns null, the else branch further down shows "Data
                            // Parsing Error".
                            JSONObject json = GetJSON(_jsonObject);
                            if (json != null) {
                                WriteLog("DevTag", json.toString());
                                try {
                                    JSONObject jobj = json.getJSONObject("MRRESP");
                                    if (jobj.getInt("STCODE") == 0) {
                                        // Clearing first keeps a second load from adding to the
                                        // rows of the first.
                                        if (discountArray.size() > 0) {
                                            discountArray.clear();
                                        }
                                        // STMSG is an array for several rows, a single object for one
                                        if(jobj.get("STMSG") instanceof JSONArray)
                                        {
                                            JSONArray jarryLeg = jobj.getJSONArray("STMSG");
                                            for (int i = 0; i < jarryLeg.length(); i++) {
                                                JSONObject obj = jarryLeg.getJSONObject(i);
                                                DiscountMatrixGeSe dmge = new DiscountMatrixGeSe();
                                                dmge.setServiceName(obj.getString("SN"));
                                                dmge.setDiscount(obj.getString("DP"));
                                                dmge.setDiscountType(obj.getString("DT"));
                                                discountArray.add(dmge);
                                            }
                                        }
                                        else
                                        {
                                            // A single row arrives as an object rather than an
                                            // array. It is handled with the same fields, so an
                                            // adapter always gets at least one row on this path.
                                            JSONObject obj = jobj.getJSONObject("STMSG");
                                            DiscountMatrixGeSe dmge = new DiscountMatrixGeSe();
                                            dmge.setServiceName(obj.getString("SN"));
                                            dmge.setDiscount(obj.getString("DP"));
                                            dmge.setDiscountType(obj.getString("DT"));
                                            discountArray.add(dmge);
                                        }

                                        // Type "1" uses the MT row layout and type "2" the AePS
                                        // row layout. Any other value, including an empty string,
                                        // falls back to the general discount row.
                                        if(type.equals("1")) {
                                            DiscountMTAdapter disc = new DiscountMTAdapter(DiscountMatrix.this, R.layout.discount_matrix_mt_row, discountArray);
                                            lv_discount.setAdapter(disc);
                                        }
                                        else if(type.equals("2")){
                                            DiscountAePSAdapter disc = new DiscountAePSAdapter(DiscountMatrix.this, R.layout.discount_matrix_aeps_row, discountArray);
                                            lv_discount.setAdapter(disc);
                                        }
                                        else {
                                            DiscountAdapter disc = new DiscountAdapter(DiscountMatrix.this, R.layout.discount_matrix_row, discountArray);
                                            lv_discount.setAdapter(disc);
                                        }
                                    } else {
                                        // On a non-zero STCODE the server message is shown and
                                        // the rows of an earlier load are taken off the list.
                                        ResponseString.setStmsg(jobj.getString("STMSG"));
                                        lv_discount.setAdapter(null);
                                        ShowErrorDialog(DiscountMatrix.this, jobj.getString("STMSG"), null);
                                    }
                                } catch (Exception ex) {
                                    // This catches JSONExceptions from missing keys or wrong
                                    // types. On this path hideLoading runs here and again after
                                    // the if/else.
                                    ex.printStackTrace();
                                    hideLoading();
                                }
                            } else {
                                ShowErrorDialog(DiscountMatrix.this, "Data Parsing Error", null);
                            }
                            hideLoading();
                        }

                        @Override
                        public void onError(ANError anError) {
                            // Network or HTTP failures leave the current list unchanged and show a
                            // generic error.
                            hideLoading();
                            ShowErrorDialog(DiscountMatrix.this, getResources().getString(R.string.error_occured), null);
                        }

                    });
        }
        catch (Exception ex){
            // This catches exceptions raised while building or sending the request, such as trim
            // on a null mobile number or password. The loader is not hidden here.
            ex.printStackTrace();
        }
    }

    /**
     * Loads the patterns the member can pick from into patternArray and the spinner. onCreate
     * calls it with sddp 1, and the value is sent as SDDP.
     */
    public void GetPatternList(int sddp)
    {
        try{
            if (!isNetworkConnected()) {
                ShowErrorDialog(DiscountMatrix.this, getResources().getString(R.string.checkinternet), null);
                return;
            } else {
                showLoading();
            }

            String str = CommonUtils.soapRequestdata("<MRREQ><REQTYPE>GPL</REQTYPE><MOBILENO>" + ResponseString.getMobno().trim()
                    + "</MOBILENO><SMSPWD>" + ResponseString.getSmspwd().trim()
                    + "</SMSPWD><SDDP>"+sddp+"</SDDP></MRREQ>", "GetPatternList");
            Rx2AndroidNetworking.post("  https://www.rechargeportal.example/mRechargeWSA/Service.asmx")
                    .setContentType("application/soap+xml")
                    .addByteBody(str.getBytes())
                    .setPriority(Priority.HIGH)
                    .setTag("GetPatternList")
                    .build()
                    .getAsString(new StringRequestListener() {
                        @Override
                        public void onResponse(String _jsonObject) {
                            JSONObject json = GetJSON(_jsonObject);
                            if (json != null) {
                                WriteLog("DevTag", json.toString());
                                try {
                                    JSONObject jobj = json.getJSONObject("MRRESP");

                                    if (jobj.getInt("STCODE") == 0) {
                                        // Replaces any earlier pattern list, so spinner positions
                                        // keep matching the new ids.
                                        if (patternArray.size() > 0) {
                                            patternArray.clear();
                                        }
                                        if(jobj.get("STMSG") instanceof JSONArray)
                                        {
                                            JSONArray jarryLeg = jobj.getJSONArray("STMSG");
                                            for (int i = 0; i < jarryLeg.length(); i++) {
                                                JSONObject obj = jarryLeg.getJSONObject(i);
                                                ListGeSe list=new ListGeSe();
                                                list.setId(obj.getInt("PATTERNID"));
                                                list.setName(obj.getString("PATTERNNAME"));
                                                patternArray.add(list);
                                            }
                                        }
                                        else
                                        {
                                            JSONObject obj = jobj.getJSONObject("STMSG");
                                            ListGeSe list=new ListGeSe();
                                            list.setId(obj.getInt("PATTERNID"));
                                            list.setName(obj.getString("PATTERNNAME"));
                                            patternArray.add(list);
                                        }
                                        // An empty STMSG array leaves patternArray empty. The
                                        // spinner and its label then keep their layout visibility,
                                        // and no discount load follows.
                                        if(patternArray.size()>0)
                                        {
                                            spinnerPattern.setVisibility(View.VISIBLE);
                                            txtPattern.setVisibility(View.VISIBLE);
                                            StateAdapter dataAdapter = new StateAdapter(DiscountMatrix.this, R.layout.spinner_raw, patternArray);


                                            // attaching data adapter to spinner
                                            spinnerPattern.setAdapter(dataAdapter);
                                            // Setting the adapter is what fills the spinner with
                                            // patternArray.
                                            dataAdapter.notifyDataSetChanged();
                                        }
                                        isReadyForFilter = true;
                                    } else {
                                      // Unlike the discount path, a non-zero STCODE here shows
                                      // only the message and leaves any earlier spinner contents
                                      // in place.
                                      ShowErrorDialog(DiscountMatrix.this,jobj.getString("STMSG"), null);
                                    }
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                    hideLoading();
                                }
                            } else {
                                ShowErrorDialog(DiscountMatrix.this, "Data Parsing Error", null);
                            }
                            hideLoading();
                        }

                        @Override
                        public void onError(ANError anError) {
                            hideLoading();
                            ShowErrorDialog(DiscountMatrix.this, getResources().getString(R.string.error_occured), null);
                        }

                    });
        }
        catch (Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * Builds one label per pattern as name, a hyphen, then id. For example, name "Gold" with id 4
     * gives "Gold-4". The result is empty if no pattern has loaded.
     */
    public List<String> GetPatterns()
    {
        List<String> name=new ArrayList<>();
        for(int i=0;i<patternArray.size();i++)
        {
            name.add(patternArray.get(i).getName()+"-"+patternArray.get(i).getId());
        }
        return name;
    }

    /**
     * Both OnItemClickListener callbacks have empty bodies, so item clicks in this screen do
     * nothing.
     */
    @Override
    public void onItemClick(int mPosition) {

    }

    @Override
    public void onItemClick(long po, String type, int position) {

    }

    /**
     * Holds one report row: the SN, DP and DT strings exactly as the server sent them. It is an
     * inner class, so each instance keeps a reference to its activity.
     */
    public class DiscountMatrixGeSe
    {
        private String service_name;
        private String discount;
        private String dis_type;

        public void setServiceName(String name)
        {
            service_name=name;
        }

        public String getServiceName()
        {
            return service_name;
        }

        public void setDiscount(String dp)
        {
            discount=dp;
        }

        public String getDiscount()
        {
            return discount;
        }

        public void setDiscountType(String dt)
        {
            dis_type=dt;
        }

        public String getDiscountType()
        {
            return dis_type;
        }
    }

    @Override
    public void onDateSet(DatePickerDialog view, int fyear, int fmonthOfYear, int fdayOfMonth,int tyear, int tmonthOfYear, int tdayOfMonth) {
        fromday = fdayOfMonth;
        // The picker's month is zero-based, so one is added. For example, fmonthOfYear 0 becomes
        // frommonth 1.
        frommonth = fmonthOfYear + 1;
        fromyear = fyear;
        today = tdayOfMonth;
        tomonth = tmonthOfYear + 1;
        toyear = tyear;

        // Fields are joined without padding, so day 5 and month 3 give "5/3/" followed by the
        // year.
        fdateFilter =fromday+"/"+frommonth+"/"+fromyear;
        tdateFilter =today+"/"+tomonth+"/"+toyear;
    }

    @Override
    public void onBackPressed() {
        // HomeActivity is started with backpage=report before super.onBackPressed finishes this
        // screen. The slide transition is applied between the two steps.
        Intent intent=new Intent(DiscountMatrix.this,HomeActivity.class).putExtra("backpage","report");
        startActivity(intent);
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
        super.onBackPressed();
    }

}
