/*
 * Runs one payment screen for a prepaid, DTH or postpaid operator chosen by the caller. Element 0
 * of the "src" int array extra decides which inputs are shown and which SOAP request is sent. On
 * submit the inputs are checked and a confirmation dialog is shown. Wallet segment 0 then posts
 * the recharge straight to the service; any other segment fetches a gateway order, opens Razorpay
 * Checkout with it and reports the payment outcome back through a status-update request. Helper
 * requests fetch plan circles and HTML plans, offers, DTH customer details or postpaid bill
 * details, and every handler reads an MRRESP object whose STCODE 0 means success and whose STMSG
 * carries the payload or message.
 */
package com.tortara.recharge;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.ContactsContract;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.awesomedialog.blennersilva.awesomedialoglibrary.AwesomeInfoDialog;
import com.awesomedialog.blennersilva.awesomedialoglibrary.interfaces.Closure;
import com.tortara.Beans.CircleListGeSe;
import com.tortara.Beans.ResponseString;
import com.tortara.Beans.RofferGeSe;
import com.tortara.R;
import com.tortara.adapter.AdapterRofferPlan;
import com.tortara.adapter.MplanCircleAdapter;
import com.tortara.base.BaseActivity;
import com.tortara.home.OnItemClickListener;
import com.tortara.utils.CommonUtils;
import com.google.android.material.textfield.TextInputLayout;
import com.razorpay.Checkout;
import com.razorpay.PaymentData;
import com.razorpay.PaymentResultWithDataListener;
import com.rx2androidnetworking.Rx2AndroidNetworking;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.Objects;

import life.sabujak.roundedbutton.RoundedButton;

import org.json.JSONArray;
import org.json.JSONObject;

import segmented_control.widget.custom.android.com.segmentedcontrol.SegmentedControl;

/**
 * Implements OnItemClickListener for offer-row callbacks. It also implements
 * PaymentResultWithDataListener, so Checkout reports the payment outcome to onPaymentSuccess or
 * onPaymentError on this activity.
 */
public class RechargeActivity extends BaseActivity implements OnItemClickListener, PaymentResultWithDataListener {
    /**
     * These hold the number to recharge, the amount, and the customer id. The customer id is the
     * one sent as CID for source 2 and used by GetCustomerInfo.
     */
    EditText
            edtmobile
            , edtAmount
            , txtcutmoreid;

    Spinner
            oprlist;

    /**
     * Copied from the "src" extra, and only element 0 is ever read. In the submit handler 1 builds
     * a mobile recharge, 2 a DTH recharge and 3 a postpaid bill payment. With wallet segment 0,
     * any other value ends in the "Method Not Defined" toast.
     */
    int[] source;
    File tempfile;
    /**
     * Read from the "viewlink" extra only when source[0] is 1.
     */
    private String viewplanlink;
    private TextView OprName;

    MplanCircleAdapter
            MPSAdapter;

    ArrayList<CircleListGeSe> circlearray;

    private RoundedButton
            btnSubmit,
            btncstmrinfo,
            btnverifybill,
            boroffer;

    private RecyclerView
            OfferRecycler;

    private ImageView oprImage;
    private EditText edtSMSPin;
    TextInputLayout TIL_Smspin;
    /**
     * Operator id from the "oprid" extra, defaulting to 0. It names the bundled operator drawable
     * and is checked against restrictedOprId in onCreate.
     */
    private int oprID;

    /**
     * Operator ids whose recharge-type control is fixed to its first segment and hidden in
     * onCreate.
     */
    private static Integer[] restrictedOprId = {1, 4, 3, 5, 6, 9, 17, 18};
    /**
     * Entries of the form amount-text. onItemClick(int) copies the part before the first hyphen
     * into the amount field.
     */
    ArrayList<String> strOffer;
    /**
     * Request code that onActivityResult matches to route the contact picker result into the
     * mobile field.
     */
    private static final int PICK_CONTACT = 1000;
    /**
     * The selected rchType position is sent as STV in every recharge and order request. A
     * wallettpe position of 0 sends the request straight to the service; any other position goes
     * through the payment gateway.
     */
    SegmentedControl rchType, wallettpe;
    /**
     * ServiceID and SMSCode come from the intent and must be non-empty before submit, offer or
     * customer-info requests go out. finalamount is filled later from the gateway order response.
     */
    String ServiceID, SMSCode, ServiceName, finalamount, edited_oprid = "0";
    /**
     * Gateway order details filled by GetRPPGTransaction from its STMSG object and read by
     * OpenMerchatnActivity. They only hold meaningful values after a successful order response.
     */
    String Keyid, OrderID, Charge, Currency, Description, PrefillName, PrefillEmail, PrefillContact, NotesAddress, ThemeColor, Imageurl, CallbackURL, MerchantName;

    /**
     * Root directory under which a cached operator image named after ServiceID is looked up.
     */
    private File extBaseDir;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The screen layout is inflated and inserted at index 0 of containerLayout from
        // BaseActivity, so it sits inside the base layout's container.
        View v = ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(R.layout.activity_recharge, null, false);
        containerLayout.addView(v, 0);

        // source is read here and indexed without checks below. The caller must therefore always
        // pass a "src" extra with at least one element.
        if (getIntent() != null) {
            source = getIntent().getIntArrayExtra("src");
            ServiceID = getIntent().getStringExtra("serid");
            SMSCode = getIntent().getStringExtra("scode");
            ServiceName = getIntent().getStringExtra("sername");
            oprID = getIntent().getIntExtra("oprid", 0);
            if (source[0] == 1) {
                viewplanlink = getIntent().getStringExtra("viewlink");
            }
        }

        oprImage = findViewById(R.id.opr_image);
        OprName = findViewById(R.id.txt_opr_name);
        edtmobile = findViewById(R.id.et_mobile);
        edtSMSPin = findViewById(R.id.et_smspin);
        edtAmount = findViewById(R.id.et_amount);
        TIL_Smspin = findViewById(R.id.TIL_Smspin);
        btncstmrinfo = findViewById(R.id.btncstmrinfo);
        txtcutmoreid = findViewById(R.id.et_custmoreid);
        btnverifybill = findViewById(R.id.btnviewplan);
        boroffer = findViewById(R.id.roffer);
        rchType = findViewById(R.id.rchtype_control);
        wallettpe = findViewById(R.id.wallettype_control);
        btnSubmit = findViewById(R.id.btnSubmit);

        // Starts empty and is read by onItemClick(int) by position.
        strOffer = new ArrayList<>();

        // The wallet type starts on segment 0, the direct wallet path.
        wallettpe.setSelectedSegment(0);

        // Builds the name of the bundled operator drawable. For oprID 7, source 1 gives "pr7",
        // source 2 gives "d7" and any other source gives "po7".
        String file = source[0] == 1 ? "pr" + oprID : source[0] == 2 ? "d" + oprID : "po" + oprID;

        // When checkExternalStorage() returns false, the data directory is used as the image root
        // instead.
        if (checkExternalStorage()) {
            // Get the Directory path
            extBaseDir = Environment.getExternalStorageDirectory();
        } else {
            extBaseDir = Environment.getDataDirectory();
        }

        // Path of a locally cached image in the form root/app name/ServiceID.jpg.
        File image = new File(extBaseDir.getAbsoluteFile() + "/" + getResources().getString(R.string.app_name) + "/" + ServiceID
                + ".jpg");

        // Image lookup order is a bundled drawable when getIdentifier returns a non-zero id, then
        // the cached file, then the placeholder. In that last case requestForImageDownload is
        // called for ServiceID with the fixed arguments shown. Errors from that call are only
        // printed.
        int id = getResources().getIdentifier(file, "drawable", getPackageName());
        if (id != 0) {
            Picasso.get().load(id).fit().placeholder(R.drawable.image_not_available).error(R.drawable.image_not_available).into(oprImage);
        } else if (image.exists()) {
            Picasso.get().load(image).fit().placeholder(R.drawable.image_not_available).error(R.drawable.image_not_available).into(oprImage);
        } else {
            try {
                Picasso.get().load(R.drawable.image_not_available).fit().placeholder(R.drawable.image_not_available).error(R.drawable.image_not_available).into(oprImage);
                requestForImageDownload(this, ServiceID, "0", "960");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The operator name from the "sername" extra labels the screen and is repeated in the
        // confirmation text.
        OprName.setText(ServiceName);
        // The returned message is ignored here. The submit handler calls ValidateSMSPin again and
        // blocks on a non-empty result.
        ValidateSMSPin(TIL_Smspin);
        // checkArray is given restrictedOprId and oprID. When it returns true the first recharge
        // type is fixed and the control hidden; otherwise the control stays visible so a type can
        // be picked.
        if (checkArray(restrictedOprId, oprID)) {
            rchType.setSelectedSegment(0);
            rchType.setVisibility(View.GONE);
        } else {
            rchType.setSelected(false);
            rchType.setVisibility(View.VISIBLE);
        }

        // The visibility blocks below run in sequence, and later ones override earlier ones.
        // Source 1 shows the plan and offer buttons and hides the customer-id field and
        // customer-info button. Source 2 hides the mobile field and type control and shows
        // customer info. Source 3 hides the type control, offer button and customer fields but
        // shows the plan/bill button.
        if (source[0] == 2 || source[0] == 3) {
            rchType.setSelectedSegment(0);
            rchType.setVisibility(View.GONE);
        }

        if (source[0] == 2) {
            edtmobile.setVisibility(View.GONE);
            btncstmrinfo.setVisibility(View.VISIBLE);
        }

        if (source[0] == 1 || source[0] == 3) {
            rchType.setSelectedSegment(0);
            btncstmrinfo.setVisibility(View.GONE);
            txtcutmoreid.setVisibility(View.GONE);
        }
        if (source[0] == 1) {
            rchType.setSelectedSegment(0);
            boroffer.setVisibility(View.VISIBLE);
        }
        if (source[0] == 1 || source[0] == 3) {
            btnverifybill.setVisibility(View.VISIBLE);
        }

        if (source[0] == 2 || source[0] == 3) {
            rchType.setSelectedSegment(0);
            boroffer.setVisibility(View.GONE);
        }

        // The same button opens the circle list for source 1 and the postpaid bill lookup
        // otherwise.
        btnverifybill.setOnClickListener(new ViewPlanOrBillClickListener());
        btncstmrinfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GetCustomerInfo();
            }
        });
        // A tap released over the right-hand compound drawable opens the phone contact picker, and
        // the result arrives in onActivityResult under PICK_CONTACT. Returning true consumes that
        // tap, while every other touch returns false so normal editing still works.
        edtmobile.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent e) {
                if (e.getAction() == MotionEvent.ACTION_UP) {
                    // Index 2 of getCompoundDrawables() is the right drawable. The tap counts when
                    // its raw x lies within that drawable's width of the field's right edge.
                    if (e.getRawX() >= (edtmobile.getRight() - edtmobile.getCompoundDrawables()[2].getBounds().width())) {
                        Intent contactPickerIntent = new Intent( Intent.ACTION_PICK);
                        contactPickerIntent.setDataAndType(ContactsContract.Contacts.CONTENT_URI, ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);
                        startActivityForResult(contactPickerIntent, PICK_CONTACT);
                        return true;
                    }
                }
                return false;
            }
        });

        // Validates the form, builds a confirmation text and defers the actual request to
        // DoOnSuccess, which runs only after the user confirms.
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String mob = edtmobile.getText().toString();
                String custmore = txtcutmoreid.getText().toString();
                // An empty amount leaves amt at 0, which the amount check below rejects.
                double amt = 0;
                if (edtAmount.getText().toString().length() != 0)
                    amt = Double.parseDouble(edtAmount.getText().toString());
                // Checks run in order, and the first failure shows its message and stops. For
                // example, a DTH submit with no customer id never reaches the operator or amount
                // checks.
                if (source[0] == 2 && custmore.isEmpty()) {
                    ShowErrorDialog(RechargeActivity.this, getResources().getString(R.string.plsecustmoreid), null);
                    return;
                }
                // Operator codes come from the intent, so this fails only when the caller passed
                // empty strings.
                if (ServiceID.isEmpty() || SMSCode.isEmpty()) {
                    ShowErrorDialog(RechargeActivity.this, "Select Operator", null);
                    return;
                }
                // A negative position means no segment is selected.
                int selectedSegment = rchType.getSelectedAbsolutePosition();
                if (selectedSegment < 0) {
                    ShowErrorDialog(RechargeActivity.this, "Select Recharge Type", null);
                    return;
                }
                if (wallettpe.getSelectedAbsolutePosition() < 0) {
                    ShowErrorDialog(RechargeActivity.this, "Select Wallet Type", null);
                    return;
                }
                // The number is required for mobile and postpaid; DTH identifies the account by
                // customer id instead.
                if ((source[0] == 1 || source[0] == 3) && mob.isEmpty()) {
                    ShowErrorDialog(RechargeActivity.this, "Enter Mobile No.", null);
                    return;
                }
                // Only prepaid requires exactly 10 characters. Postpaid needs just a non-empty
                // number.
                if (source[0] == 1 && mob.length() != 10) {
                    ShowErrorDialog(RechargeActivity.this, "Enter 10 Digit Mobile No.", null);
                    return;
                }
                // Rejects both a missing amount and an amount of 0 or less, such as "0" or "-5".
                if (amt <= 0) {
                    ShowErrorDialog(RechargeActivity.this, "Enter Amount", null);
                    return;
                }

                // A non-empty string from ValidateSMSPin is shown as the error message.
                String smspin = ValidateSMSPin(TIL_Smspin);
                if (!smspin.isEmpty()) {
                    ShowErrorDialog(RechargeActivity.this, smspin, null);
                    return;
                }
                String msg = null;

                // Mobile and postpaid confirmations show the number and the selected type's
                // segment data; DTH shows the customer id. amt prints as a double, so input 199
                // appears as 199.0.
                if (source[0] == 1 || source[0] == 3) {
                    String selectedType = rchType.getSelectedViewHolder().getSegmentData().toString();
                    msg = "Operator : " + ServiceName + "\n" + "Type : " + selectedType + "\n" + "Mobile No : " + mob + "\n" + "Amount : " + amt;
                } else {
                    msg = "Operator : " + ServiceName + "\n" + "Custmore Id : " + custmore + "\n" + "Amount : " + amt;
                }
                // The network check sits inside the confirm action, so it runs after the dialog is
                // accepted rather than before it is shown.
                Closure DoOnSuccess = new Closure() {
                    @Override
                    public void exec() {
                        if (!isNetworkConnected()) {
                            ShowErrorDialog(RechargeActivity.this, getResources().getString(R.string.checkinternet), null);
                            return;
                        }

                        // requestmsg and method are final so every branch must assign both or
                        // return.
                        final String requestmsg, method;
                        String Mrch = null;
                        // Wallet segment 0 posts the recharge directly. Every other segment picks
                        // the target number or customer id and goes through the gateway order in
                        // GetRPPGTransaction.
                        if (wallettpe.getSelectedAbsolutePosition() == 0) {
                            showLoading();
                            if (source[0] == 1) {
                                method = "MobileRecharge";
                                // The three payloads differ only in REQTYPE and in sending the
                                // mobile number as CMOBNO or the customer id as CID. The amount is
                                // sent as typed, not as the parsed amt. Every request carries the
                                // account's MOBILENO and SMSPWD from ResponseString.
                                requestmsg = "<MRREQ><REQTYPE>MRCH</REQTYPE>" +
                                        "<MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO>" +
                                        "<SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD>" +
                                        "<OPCODE>" + SMSCode.trim() + "</OPCODE>" +
                                        "<CMOBNO>" + edtmobile.getText().toString().trim() + "</CMOBNO>" +
                                        "<AMT>" + edtAmount.getText().toString() + "</AMT>" +
                                        "<STV>" + rchType.getSelectedAbsolutePosition() + "</STV></MRREQ>";
                            } else if (source[0] == 2) {
                                method = "DTHRecharge";
                                requestmsg = "<MRREQ><REQTYPE>DRCH</REQTYPE>" +
                                        "<MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO>" +
                                        "<SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD>" +
                                        "<OPCODE>" + SMSCode.trim() + "</OPCODE>" +
                                        "<CID>" + txtcutmoreid.getText().toString().trim() + "</CID>" +
                                        "<AMT>" + edtAmount.getText().toString() + "</AMT>" +
                                        "<STV>" + rchType.getSelectedAbsolutePosition() + "</STV></MRREQ>";
                            } else if (source[0] == 3) {
                                method = "PostPaidBillPay";
                                requestmsg = "<MRREQ><REQTYPE>PPB</REQTYPE>" +
                                        "<MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO>" +
                                        "<SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD>" +
                                        "<OPCODE>" + SMSCode.trim() + "</OPCODE>" +
                                        "<CMOBNO>" + edtmobile.getText().toString().trim() + "</CMOBNO>" +
                                        "<AMT>" + edtAmount.getText().toString() + "</AMT>" +
                                        "<STV>" + rchType.getSelectedAbsolutePosition() + "</STV></MRREQ>";
                            } else {
                                // The loading indicator was shown before the branch, so it is
                                // hidden here before returning.
                                hideLoading();
                                Toast.makeText(RechargeActivity.this, "Method Not Defined", Toast.LENGTH_LONG).show();
                                return;
                            }

                            // CommonUtils.soapRequestdata wraps the XML payload using the method
                            // name, and the same name is used as the request tag.
                            String requestData = CommonUtils.soapRequestdata(requestmsg, method);

                            Rx2AndroidNetworking.post("  https://www.recharge-api.example/mRechargeWSA/Service.asmx")
                                    .setContentType("application/soap+xml")
                                    .addByteBody(requestData.getBytes())
                                    .setPriority(Priority.HIGH)
                                    .setTag(method)
                                    .build()
                                    .getAsString(new StringRequestListener() {
                                        @Override
                                        public void onResponse(String data) {
                                            // A null from GetJSON is treated as an unreadable
                                            // response and shows the generic error.
                                            JSONObject jObj = GetJSON(data);
                                            if (jObj == null) {
                                                hideLoading();
                                                ShowErrorDialog(RechargeActivity.this, getResources().getString(R.string.error_occured), null);
                                                return;
                                            }
                                            // The parsed response is passed to WriteLog before its
                                            // fields are read.
                                            WriteLog("Nikhil", jObj.toString());
                                            try {
                                                JSONObject jsonObject = jObj.getJSONObject("MRRESP");
                                                // hideLoading runs before the branch so the
                                                // indicator clears on both outcomes.
                                                int status = jsonObject.getInt("STCODE");
                                                hideLoading();
                                                if (status == 0) {
                                                    // On STCODE 0 the new BALANCE is stored and
                                                    // UpdateBalance is called. The server message is
                                                    // then toasted and the screen closes; any other code
                                                    // shows STMSG and keeps the form for another
                                                    // attempt.
                                                    ResponseString.setBal(jsonObject.getString("BALANCE"));
                                                    UpdateBalance();
                                                    Toast.makeText(RechargeActivity.this, jsonObject.getString("STMSG"), Toast.LENGTH_LONG).show();
                                                    finish();
                                                } else {
                                                    ShowErrorDialog(RechargeActivity.this, jsonObject.getString("STMSG"), null);
                                                }

                                            } catch (Exception r) {
                                                // A missing MRRESP, STCODE, STMSG or BALANCE key
                                                // throws and lands here.
                                                hideLoading();
                                                r.printStackTrace();
                                                ShowErrorDialog(RechargeActivity.this, getResources().getString(R.string.error_occured), null);
                                            }
                                        }

                                        @Override
                                        public void onError(ANError anError) {
                                            // Network or HTTP failures show the default API error.
                                            ShowErrorDialog(RechargeActivity.this, getResources().getString(R.string.api_default_error), null);
                                            hideLoading();
                                        }
                                    });
                        } else {
                            // The gateway path sends the mobile number for sources 1 and 3 and the
                            // customer id for source 2. For any other source Mrch stays null.
                            if (source[0] == 1) {
                                Mrch = edtmobile.getText().toString().trim();
                            } else if (source[0] == 2) {
                                Mrch = txtcutmoreid.getText().toString().trim();
                            } else if (source[0] == 3) {
                                Mrch = edtmobile.getText().toString().trim();
                            }
                            GetRPPGTransaction(Mrch);
                        }

                    }
                };

                // Cancelling the confirmation does nothing, so the form keeps what was entered.
                Closure DoOnCancel = new Closure() {
                    @Override
                    public void exec() {

                    }
                };
                ShowConfirmationDialog(RechargeActivity.this, msg, DoOnSuccess, DoOnCancel);
            }
        });

        // Offer lookups are wired last; the button is only made visible for source 1.
        boroffer.setOnClickListener(new ROfferClickListener());
    }

    /**
     * Asks the service for a gateway order for the current operator, target and amount. On STCODE
     * 0 it copies the order fields into the activity fields and opens Checkout with them.
     * TOPUPAMT, REM and DATA are sent empty, WTYPE as 1 and BOOKID as 0.
     */
    final void GetRPPGTransaction(String Mnumber) {
        showLoading();
        String method = "RPPG_Transaction";
        String requestmsg = "<MRREQ><REQTYPE>RPPGTRN</REQTYPE><MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO>" + "<SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD><TOPUPAMT></TOPUPAMT><WTYPE>1</WTYPE><REM></REM><OPCODE>" + SMSCode + "</OPCODE><CMOBNO>" + Mnumber + "</CMOBNO><AMT>" + edtAmount.getText().toString() + "</AMT><STV>" + rchType.getSelectedAbsolutePosition() + "</STV><BOOKID>0</BOOKID><DATA></DATA></MRREQ>";
        String requestData = CommonUtils.soapRequestdata(requestmsg, method);

        // This order request goes to DMRService.asmx, unlike the direct recharge posted to
        // Service.asmx.
        Rx2AndroidNetworking.post("  https://www.recharge-api.example/mRechargeWSA/DMRService.asmx")
                .setContentType("application/soap+xml")
                .addByteBody(requestData.getBytes())
                .setTag(method)
                .setPriority(Priority.HIGH)
                .build()
                .getAsString(new StringRequestListener() {
                    @Override
                    public void onResponse(String response) {
                        // Only a non-empty body is parsed.
                        if (!response.isEmpty()) {
                            try {
                                // Keeps the text from the first '{' through the last '}', so a
                                // SOAP body wrapping {"MRRESP":{...}} becomes bare JSON. A body
                                // with no braces makes substring throw, and the catch below shows
                                // the generic error.
                                response = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);
                                JSONObject jObj = new JSONObject(response);
                                JSONObject jsonObject = jObj.getJSONObject("MRRESP");
                                int status = jsonObject.getInt("STCODE");
                                // STMSG is first read as a string for the failure message. On
                                // success the same key is read again as an object.
                                String respo = jsonObject.getString("STMSG");
                                if (status == 0) {

                                    // Every listed key must be present, or getString throws and
                                    // the generic error is shown before Checkout opens.
                                    JSONObject object = jsonObject.getJSONObject("STMSG");
                                    Keyid = object.getString("KEYID");
                                    finalamount = object.getString("AMT");
                                    Charge = object.getString("CHG");
                                    Currency = object.getString("CUR");
                                    OrderID = object.getString("ORDID");
                                    MerchantName = object.getString("MRNM");
                                    Description = object.getString("DESC");
                                    PrefillName = object.getString("PRFNM");
                                    PrefillEmail = object.getString("PRFEML");
                                    PrefillContact = object.getString("PRFCNT");
                                    NotesAddress = object.getString("NTADD");
                                    ThemeColor = object.getString("THCOL");
                                    Imageurl = object.getString("IMGURL");
                                    CallbackURL = object.getString("CBURL");
                                    // The fields are assigned before this call because
                                    // OpenMerchatnActivity reads them.
                                    OpenMerchatnActivity();
                                    hideLoading();
                                } else {
                                    ShowErrorDialog(RechargeActivity.this, respo, null);
                                    hideLoading();
                                }
                                // hideLoading is also called inside each branch, so it runs
                                // whichever branch was taken.
                                hideLoading();

                            } catch (Exception e) {
                                hideLoading();
                                e.printStackTrace();
                                ShowErrorDialog(RechargeActivity.this, getResources().getString(R.string.error_occured), null);
                            }
                        }
                    }

                    @Override
                    public void onError(ANError error) {
                        // With a non-zero error code the body is logged as well; otherwise only
                        // the error detail is logged. Either way the user sees the generic error.
                        if (error.getErrorCode() != 0) {

                            Log.d("PayUMoneySDK Sample", error.getErrorCode() + "-" + error.getErrorBody() + "-" + error.getErrorDetail());
                        } else {
                            Log.d("PayUMoneySDK Sample", error.getErrorDetail());
                        }
                        hideLoading();
                        ShowErrorDialog(RechargeActivity.this, getResources().getString(R.string.error_occured), null);
                    }
                });
    }

    /**
     * Builds the Checkout options from the order fields set by GetRPPGTransaction. Amount and
     * order_id come from the server's order, prefill carries contact data with method upi, retry
     * is off, and theme.close_method_back is set to true. Checkout reports back through
     * onPaymentSuccess or onPaymentError. An exception while building or opening is shown as a
     * toast with its message.
     */
    private void OpenMerchatnActivity() {
        try {
            final Checkout co = new Checkout();
            // The key id comes from the order response rather than from app resources.
            co.setKeyID(Keyid);

            JSONObject options = new JSONObject();
            options.put("name", MerchantName);
            options.put("description", Description);
            options.put("image", Imageurl);
            options.put("currency", Currency);
            // The server's AMT string is passed unchanged, with no unit conversion done here.
            options.put("amount", finalamount);
            options.put("order_id", OrderID);
            options.put("retry", "false");

            JSONObject preFill = new JSONObject();
            preFill.put("email", PrefillEmail);

            preFill.put("name", PrefillName);
            preFill.put("contact", PrefillContact);
            preFill.put("method", "upi");
            options.put("prefill", preFill);

            JSONObject notes = new JSONObject();
            // NotesAddress is sent under the notes key "fieldname".
            notes.put("fieldname", NotesAddress);
            options.put("notes", notes);

            JSONObject theme = new JSONObject();
            theme.put("color", ThemeColor);
            theme.put("close_method_back", true);
            options.put("theme", theme);

            // Opens the Checkout UI over this activity, which must still be running to receive the
            // result callbacks.
            co.open(RechargeActivity.this, options);
        } catch (Exception e) {
            Toast.makeText(this, "Error in payment: " + e.getMessage(), Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    /**
     * Success forwards the gateway's payment data to the server through Setupdateresponse, then
     * clears Checkout's stored user data.
     */
    @Override
    public void onPaymentSuccess(String s, PaymentData paymentData) {
        Setupdateresponse(paymentData.getData().toString());
        Checkout.clearUserData(this);
    }

    /**
     * Failure takes the same path as success. The server receives the gateway's data either way
     * and its reply decides whether a success or error dialog appears.
     */
    @Override
    public void onPaymentError(int i, String s, PaymentData paymentData) {
        Setupdateresponse(paymentData.getData().toString());
        Checkout.clearUserData(this);
    }

    /**
     * Posts the gateway's payment data JSON, trimmed, inside RESPARA to the status-update method.
     * On STCODE 0 the returned BALANCE and DISCOUNT are stored and the message is shown as a
     * success; any other code shows it as an error.
     */
    private void Setupdateresponse(String data) {
        String dmrcmd = "RPPGTSU";
        String method = "RPPG_TransactionStatusUpdate";
        String xmlRequestData = "<MRREQ><REQTYPE>" + dmrcmd + "</REQTYPE><MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO>" + "<SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD><RESPARA>" + data.trim() + "</RESPARA></MRREQ>";
        String requestmsg = CommonUtils.soapRequestdata(xmlRequestData, method);
        // showLoading is called only after the payload is built; the callbacks below hide it.
        showLoading();
        Rx2AndroidNetworking.post("  https://www.recharge-api.example/mRechargeWSA/DMRService.asmx")
                .setContentType("application/soap+xml")
                .addByteBody(requestmsg.getBytes())
                .setTag(method)
                .setPriority(Priority.HIGH)
                .build()
                .getAsString(new StringRequestListener() {
                    @Override
                    public void onResponse(String response) {
                        if (!response.isEmpty()) {
                            try {
                                // Uses the same first-brace to last-brace extraction as
                                // GetRPPGTransaction, with the same catch for bodies without
                                // braces.
                                response = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);
                                JSONObject jObj = new JSONObject(response);
                                JSONObject jsonObject = jObj.getJSONObject("MRRESP");
                                int status = jsonObject.getInt("STCODE");
                                String respo = jsonObject.getString("STMSG");
                                if (status == 0) {
                                    // BALANCE and DISCOUNT must both be present, or the catch
                                    // shows the generic error instead of the success dialog.
                                    ResponseString.setBal(jsonObject.getString("BALANCE"));
                                    ResponseString.setCommision(jsonObject.getString("DISCOUNT"));
                                    UpdateBalance();
                                    ShowSuccessDialog(RechargeActivity.this, respo, null);
                                    hideLoading();
                                } else {
                                    ShowErrorDialog(RechargeActivity.this, respo, null);
                                    hideLoading();
                                }
                                hideLoading();

                            } catch (Exception e) {
                                hideLoading();
                                e.printStackTrace();
                                ShowErrorDialog(RechargeActivity.this, getResources().getString(R.string.error_occured), null);
                            }
                        }
                    }

                    @Override
                    public void onError(ANError error) {
                        if (error.getErrorCode() != 0) {

                            Log.d("PayUMoneySDK Sample", error.getErrorCode() + "-" + error.getErrorBody() + "-" + error.getErrorDetail());
                        } else {
                            Log.d("PayUMoneySDK Sample", error.getErrorDetail());
                        }
                        hideLoading();
                        ShowErrorDialog(RechargeActivity.this, getResources().getString(R.string.error_occured), null);
                    }
                });
    }

    /**
     * Looks up the postpaid bill for the entered number and shows the BILLNO, CNM, BILLDATE,
     * DUEDATE and AMT values in an info dialog. It uses AndroidNetworking directly instead of the
     * Rx2 builder used elsewhere.
     */
    private void GetPostpaidBillInfo() {

        try {

            // The number must match ^[6-9][0-9]{9}$. "9876543210" passes, while "5876543210" or
            // "98765" fail, refocus the field and show the message.
            if (edtmobile.getText().toString().length() == 0 || !edtmobile.getText().toString().matches("^[6-9][0-9]{9}$")) {
                edtmobile.requestFocus();
                ShowErrorDialog(RechargeActivity.this, getResources().getString(R.string.plsentermobileno), null);
            } else {
                if (!isInternetConnected(RechargeActivity.this)) {
                    ShowErrorDialog(RechargeActivity.this, getResources().getString(R.string.checkinternet), null);
                    return;
                }
                showLoading();
                String method = "GetPostpaidBillInfo";
                // SERID carries the operator's ServiceID and MOBILE the customer's number, unlike
                // MOBILENO, which is the account's own number.
                String requestmsg = "<MRREQ><REQTYPE>GPBI</REQTYPE><MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO>" +
                        "<SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD><SERID>" + ServiceID + "" +
                        "</SERID><MOBILE>" + edtmobile.getText().toString() + "</MOBILE></MRREQ>";
                String requestData = CommonUtils.soapRequestdata(requestmsg, method);
                AndroidNetworking.post("  https://www.recharge-api.example/mRechargeWSA/OtherService.asmx")
                        .setContentType("application/soap+xml")
                        .addByteBody(requestData.getBytes())
                        .setTag(method)
                        .setPriority(Priority.HIGH)
                        .build()
                        .getAsString(new StringRequestListener() {
                            @Override
                            public void onResponse(String response) {
                                if (!response.isEmpty()) {
                                    try {
                                        response = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);
                                        JSONObject jObj = new JSONObject(response);
                                        JSONObject jsonObject = jObj.getJSONObject("MRRESP");
                                        int status = jsonObject.getInt("STCODE");
                                        if (status == 0) {
                                            JSONObject plans = jsonObject.getJSONObject("STMSG");
                                            // Each value goes on its own line, and only the amount
                                            // is labelled.
                                            String plan = plans.getString("BILLNO") + "\n" + plans.getString("CNM") + "\n" + plans.getString("BILLDATE") + "\n" + plans.getString("DUEDATE") + "\n" +
                                                    "Bill Amount : " + plans.getString("AMT");

                                            // OK closes the dialog with no action, so the amount
                                            // field is not filled from the bill.
                                            new AwesomeInfoDialog(RechargeActivity.this)
                                                    .setTitle(R.string.app_name)
                                                    .setMessage(plan)
                                                    .setColoredCircle(R.color.dialogInfoBackgroundColor)
                                                    .setDialogIconAndColor(R.drawable.ic_dialog_info, R.color.white)
                                                    .setCancelable(true)
                                                    .setPositiveButtonText(getString(R.string.dialog_ok_button))
                                                    .setPositiveButtonbackgroundColor(R.color.dialogInfoBackgroundColor)
                                                    .setPositiveButtonTextColor(R.color.white)
                                                    .setPositiveButtonClick(new Closure() {
                                                        @Override
                                                        public void exec() {
                                                        }
                                                    })
                                                    .show();
                                        } else {
                                            // A non-zero STCODE shows the server's STMSG as the
                                            // error text.
                                            ShowErrorDialog(RechargeActivity.this, jsonObject.getString("STMSG"), null);
                                        }
                                        hideLoading();

                                    } catch (Exception e) {
                                        hideLoading();
                                        e.printStackTrace();
                                        ShowErrorDialog(RechargeActivity.this, getResources().getString(R.string.error_occured), null);

                                    }
                                }
                            }

                            @Override
                            public void onError(ANError error) {
                                if (error.getErrorCode() != 0) {

                                    Log.d("PayUMoneySDK Sample", error.getErrorCode() + "-" + error.getErrorBody() + "-" + error.getErrorDetail());
                                } else {
                                    Log.d("PayUMoneySDK Sample", error.getErrorDetail());
                                }
                                hideLoading();
                                ShowErrorDialog(RechargeActivity.this, getResources().getString(R.string.error_occured), null);

                            }
                        });
            }

        } catch (Exception e) {
            // Exceptions thrown while building the request are only printed, so the user sees no
            // dialog for them.
            e.printStackTrace();
        }
    }

    /**
     * Fetches the plan list for the given circle name and the operator's ServiceID. On success
     * STMSG is Base64 text, which is decoded as UTF-8 and shown as HTML by viewplanwaeb_dialog.
     */
    public void getSimplePlan(String CircleName) {

        try {
            showLoading();
            String method = "GetSimplePlan";
            String requestmsg = "<MRREQ><REQTYPE>GSPLAN</REQTYPE><MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO>" + "<SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD><SERID>"
                    + ServiceID + "" +
                    "</SERID><CIRCLE>" + CircleName + "</CIRCLE></MRREQ>";
            String requestData = CommonUtils.soapRequestdata(requestmsg, method);
            Rx2AndroidNetworking.post("  https://www.recharge-api.example/mRechargeWSA/OtherService.asmx")
                    .setContentType("application/soap+xml")
                    .addByteBody(requestData.getBytes())
                    .setTag(method)
                    .setPriority(Priority.HIGH)
                    .build()
                    .getAsString(new StringRequestListener() {
                        @Override
                        public void onResponse(String response) {
                            if (!response.isEmpty()) {
                                try {
                                    response = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);
                                    JSONObject jObj = new JSONObject(response);
                                    JSONObject jsonObject = jObj.getJSONObject("MRRESP");
                                    int status = jsonObject.getInt("STCODE");
                                    if (status == 0) {
                                        String plans = jsonObject.getString("STMSG");
                                        // Base64.DEFAULT accepts line breaks in the encoded text.
                                        // Invalid Base64 throws IllegalArgumentException, which
                                        // the catch turns into the generic error.
                                        byte[] text = Base64.decode(plans, Base64.DEFAULT);
                                        plans = new String(text, "UTF-8");
                                        viewplanwaeb_dialog(plans);
                                    } else {
                                        String resp = jsonObject.getString("STMSG");
                                        ShowErrorDialog(RechargeActivity.this, resp, null);

                                    }
                                    // Runs after either branch; the catch hides the indicator
                                    // separately.
                                    hideLoading();

                                } catch (Exception e) {
                                    hideLoading();
                                    e.printStackTrace();
                                    ShowErrorDialog(RechargeActivity.this, getResources().getString(R.string.error_occured), null);

                                }
                            }
                        }

                        @Override
                        public void onError(ANError error) {
                            hideLoading();
                            ShowErrorDialog(RechargeActivity.this, getResources().getString(R.string.error_occured), null);

                        }
                    });
        } catch (
                Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches circle names for the plan browser using only the account credentials. STMSG may be a
     * JSON array or a single object, and both become CircleListGeSe entries before viewplan_dialog
     * lists them. On a non-zero STCODE the message is stored in ResponseString and toasted.
     */
    public void GetMplanCircleList() {
        try {
            String method = "GetMplanCircleList";
            String requestmsg = "<MRREQ><REQTYPE>GCRL</REQTYPE><MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO>" + "<SMSPWD>" + ResponseString.getSmspwd().trim()
                    + "</SMSPWD></MRREQ>";


            String requestData = CommonUtils.soapRequestdata(requestmsg, method);
            Rx2AndroidNetworking.post("  https://www.recharge-api.example/mRechargeWSA/OtherService.asmx")
                    .setContentType("application/soap+xml")
                    .addByteBody(requestData.getBytes())
                    .setTag(method)
                    .setPriority(Priority.HIGH)
                    .build()
                    .getAsString(new StringRequestListener() {
                        @Override
                        public void onResponse(String response) {
                            if (!response.isEmpty()) {
                                try {
                                    response = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);
                                    JSONObject jObj = new JSONObject(response);
                                    JSONObject jsonObject = jObj.getJSONObject("MRRESP");
                                    int status = jsonObject.getInt("STCODE");
                                    // STMSG is read as a plain Object so its type decides the
                                    // branch. A string STMSG with STCODE 0 yields an empty list,
                                    // which still opens the dialog.
                                    Object checkStmsg = jsonObject.get("STMSG");
                                    if (status == 0) {
                                        // A fresh list is made on each response, replacing the
                                        // field contents from any earlier lookup.
                                        circlearray = new ArrayList<>();
                                        if (checkStmsg instanceof JSONArray) {
                                            JSONArray array = jsonObject.getJSONArray("STMSG");
                                            for (int i = 0; i < array.length(); i++) {
                                                JSONObject jsonObject1 = array.getJSONObject(i);
                                                CircleListGeSe circleListGeSe = new CircleListGeSe();
                                                circleListGeSe.setCircleName(jsonObject1.getString("CIRNM"));
                                                circlearray.add(circleListGeSe);

                                            }
                                        } else if (checkStmsg instanceof JSONObject) {
                                            JSONObject jsonObject1 = jsonObject.getJSONObject("STMSG");
                                            CircleListGeSe circleListGeSe = new CircleListGeSe();
                                            circleListGeSe.setCircleName(jsonObject1.getString("CIRNM"));
                                            circlearray.add(circleListGeSe);
                                        }

                                        viewplan_dialog(circlearray);

                                    } else {
                                        // This failure message is toasted rather than shown in a
                                        // dialog, and it is kept in ResponseString.
                                        ResponseString.setStmsg(jsonObject.getString("STMSG"));
                                        Toast.makeText(RechargeActivity.this, ResponseString.getStmsg(), Toast.LENGTH_LONG).show();
                                    }
                                    hideLoading();

                                } catch (Exception e) {
                                    hideLoading();
                                    e.printStackTrace();
                                    ShowErrorDialog(RechargeActivity.this, getResources().getString(R.string.error_occured), null);
                                }
                            }
                        }

                        @Override
                        public void onError(ANError error) {
                            hideLoading();
                            ShowErrorDialog(RechargeActivity.this, getResources().getString(R.string.error_occured), null);

                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Shows offers in a list dialog. Tapping a row copies that offer's amount into the amount
     * field and closes the dialog.
     */
    void roofer_dialog(ArrayList<RofferGeSe> roffer) {

        // Both branches of the version check set a transparent background. The KITKAT branch
        // throws NullPointerException at once if the dialog has no window.
        final Dialog dialog_operator = new Dialog(this, R.style.DialogSlideAnim);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Objects.requireNonNull(dialog_operator.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        } else
            dialog_operator.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Android requires requestWindowFeature to be called before setContentView, so this order
        // must be kept.
        dialog_operator.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog_operator.setContentView(R.layout.product_fragment_layout);
        dialog_operator.setCancelable(true);

        ListView op_listview = dialog_operator.findViewById(R.id.product_listview);
        op_listview.setDividerHeight(1);
        AdapterRofferPlan adapter_operator = new AdapterRofferPlan(this, R.layout.roffer_plan_row, roffer);
        op_listview.setAdapter(adapter_operator);
        op_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View view, int position, long arg3) {
                // position indexes roffer directly, which matches the adapter built from the same
                // list.
                edtAmount.setText(roffer.get(position).getAmount());
                dialog_operator.dismiss();
            }
        });
        op_listview.setTextFilterEnabled(true);
        dialog_operator.show();
    }

    /**
     * Shows plan HTML in a cancelable WebView dialog. loadData takes the string as-is with
     * text/html and UTF-8.
     */
    void viewplanwaeb_dialog(String Plan) {
        final Dialog dialog_viewplan = new Dialog(this, R.style.DialogSlideAnim);
        dialog_viewplan.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog_viewplan.setContentView(R.layout.view_plans_layout);
        dialog_viewplan.setCancelable(true);

        WebView webView = dialog_viewplan.findViewById(R.id.webview);
        String summary = Plan;
        webView.loadData(summary, "text/html", "UTF-8");

        dialog_viewplan.show();
    }

    /**
     * Lists circles. Selecting one requests that circle's plans through getSimplePlan and
     * dismisses the list. MPSAdapter is kept as a field and replaced each time this dialog opens.
     */
    void viewplan_dialog(final ArrayList<CircleListGeSe> circlearray) {

        final Dialog dialog_viewplan = new Dialog(this, R.style.DialogSlideAnim);
        dialog_viewplan.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog_viewplan.setContentView(R.layout.product_fragment_layout);
        dialog_viewplan.setCancelable(true);

        ListView op_listview = dialog_viewplan.findViewById(R.id.product_listview);
        op_listview.setDividerHeight(1);
        MPSAdapter = new MplanCircleAdapter(this, R.layout.listview_raw, circlearray);
        op_listview.setAdapter(MPSAdapter);
        op_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View view, int position, long arg3) {

                // The item is taken from the adapter rather than from the list argument.
                CircleListGeSe stGeSe = MPSAdapter.getItem(position);
                getSimplePlan(stGeSe.getCircleName());

                dialog_viewplan.dismiss();
            }
        });
        op_listview.setTextFilterEnabled(true);
        dialog_viewplan.show();
    }

    /**
     * Fetches offers for the entered number under ServiceID and shows them with roofer_dialog. It
     * is refused for source 3 and needs operator codes, a non-empty number, exactly 10 characters
     * when source is 1, and a connection. STMSG may be an array of offers or a single object; each
     * gives RS as the amount and DESC as the description.
     */
    private void GetRoffer() {
        try {
            if (source[0] == 3) {
                ShowErrorDialog(RechargeActivity.this, "Roffer Check Not Allowed", null);
                return;
            }

            String Mobile = edtmobile.getText().toString();
            if (ServiceID.isEmpty() || SMSCode.isEmpty()) {
                ShowErrorDialog(RechargeActivity.this, "Select Operator", null);
                return;
            }
            if (Mobile.isEmpty()) {
                ShowErrorDialog(RechargeActivity.this, "Enter Mobile No.", null);
                return;
            }
            if (source[0] == 1 && Mobile.length() != 10) {
                ShowErrorDialog(RechargeActivity.this, "Enter 10 Digit Mobile No.", null);
                return;
            }

            if (!isNetworkConnected()) {
                ShowErrorDialog(RechargeActivity.this, getResources().getString(R.string.checkinternet), null);
                return;
            }

            showLoading();
            String method = "GetPrepaidROffer_Dynamic";
            // The target number is trimmed before sending, but the 10-character check above used
            // the untrimmed text.
            String requestmsg = "<MRREQ><REQTYPE>GPROD</REQTYPE><MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO>" +
                    "<SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD><SERID>" + ServiceID.trim() + "" +
                    "</SERID><MOBILE>" + Mobile.trim() + "</MOBILE></MRREQ>";
            String requestData = CommonUtils.soapRequestdata(requestmsg, method);
            Rx2AndroidNetworking.post("  https://www.recharge-api.example/mRechargeWSA/OtherService.asmx")
                    .setContentType("application/soap+xml")
                    .addByteBody(requestData.getBytes())
                    .setPriority(Priority.HIGH)
                    .setTag(method)
                    .build()
                    .getAsString(new StringRequestListener() {
                        @Override
                        public void onResponse(String response) {
                            if (!response.isEmpty()) {
                                try {
                                    response = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);
                                    JSONObject jObj = new JSONObject(response);
                                    JSONObject jsonObject = jObj.getJSONObject("MRRESP");
                                    int status = jsonObject.getInt("STCODE");
                                    String resp = jsonObject.getString("STMSG");
                                    if (status == 0) {
                                        // In the non-array branch STMSG must be an object;
                                        // otherwise getJSONObject throws and the generic error is
                                        // shown.
                                        Object checkStmsg = jsonObject.get("STMSG");
                                        ArrayList<RofferGeSe> roffer = new ArrayList<>();
                                        if (checkStmsg instanceof JSONArray) {
                                            JSONArray prodlist = jsonObject.getJSONArray("STMSG");
                                            for (int i = 0; i < prodlist.length(); i++) {
                                                JSONObject jsonRoffer = prodlist.getJSONObject(i);
                                                RofferGeSe ro = new RofferGeSe();
                                                ro.setAmount(jsonRoffer.getString("RS"));
                                                ro.setDescription(jsonRoffer.getString("DESC"));
                                                roffer.add(ro);
                                            }
                                        } else {
                                            JSONObject jsonRoffer = jsonObject.getJSONObject("STMSG");
                                            RofferGeSe ro = new RofferGeSe();
                                            ro.setAmount(jsonRoffer.getString("RS"));
                                            ro.setDescription(jsonRoffer.getString("DESC"));
                                            roffer.add(ro);
                                        }
                                        // The list dialog opens before hideLoading runs below.
                                        roofer_dialog(roffer);
                                    } else {
                                        ShowErrorDialog(RechargeActivity.this, resp, null);
                                    }
                                    hideLoading();

                                } catch (Exception e) {
                                    hideLoading();
                                    e.printStackTrace();
                                    ShowErrorDialog(RechargeActivity.this, getResources().getString(R.string.error_occured), null);

                                }
                            }
                        }

                        @Override
                        public void onError(ANError error) {
                            if (error.getErrorCode() != 0) {

                                Log.d("PayUMoneySDK Sample", error.getErrorCode() + "-" + error.getErrorBody() + "-" + error.getErrorDetail());
                            } else {
                                Log.d("PayUMoneySDK Sample", error.getErrorDetail());
                            }
                            hideLoading();
                            ShowErrorDialog(RechargeActivity.this, getResources().getString(R.string.error_occured), null);

                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches DTH customer details for the entered customer id, which is sent in the MOBILE
     * element. On STCODE 0 the AMT value fills the amount field and F1 to F6 are shown one per
     * line in a success dialog. Source 3 is refused.
     */
    private void GetCustomerInfo() {
        try {
            String cutmid = txtcutmoreid.getText().toString();
            if (source[0] == 3) {
                ShowErrorDialog(RechargeActivity.this, "Roffer Check Not Allowed", null);
                return;
            }
            if (ServiceID.isEmpty() || SMSCode.isEmpty()) {
                ShowErrorDialog(RechargeActivity.this, "Select Operator", null);
                return;
            }

            // An empty customer id stops here with the same message the submit handler uses.
            if (cutmid.isEmpty()) {
                ShowErrorDialog(RechargeActivity.this, getResources().getString(R.string.plsecustmoreid), null);
                return;
            }
            if (!isNetworkConnected()) {
                ShowErrorDialog(RechargeActivity.this, getResources().getString(R.string.checkinternet), null);
                return;
            }

            showLoading();
            String method = "GetDTHInfo_Dynamic";
            String requestmsg = "<MRREQ><REQTYPE>GDID</REQTYPE><MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO>" +
                    "<SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD><SERID>" + ServiceID.trim() + "" +
                    "</SERID><MOBILE>" + cutmid.trim() + "</MOBILE></MRREQ>";
            String requestData = CommonUtils.soapRequestdata(requestmsg, method);
            Rx2AndroidNetworking.post("  https://www.recharge-api.example/mRechargeWSA/OtherService.asmx")
                    .setContentType("application/soap+xml")
                    .addByteBody(requestData.getBytes())
                    .setPriority(Priority.HIGH)
                    .setTag(method)
                    .build()
                    .getAsString(new StringRequestListener() {
                        @Override
                        public void onResponse(String response) {
                            try {
                                WriteLog("Nikhil", response);
                                // Parsed with GetJSON like the submit handler, not with the brace
                                // extraction used by the other lookups. A null result shows the
                                // generic error.
                                JSONObject jObj = GetJSON(response);
                                if (jObj != null) {
                                    JSONObject jsonObject = jObj.getJSONObject("MRRESP");
                                    int status = jsonObject.getInt("STCODE");
                                    hideLoading();
                                    if (status == 0) {
                                        JSONObject jsonObject1 = jsonObject.getJSONObject("STMSG");

                                        // The amount is pre-filled before the dialog appears, so
                                        // the user can submit it straight away or edit it.
                                        edtAmount.setText(jsonObject1.getString("AMT"));

                                        String msg = jsonObject1.getString("F1") + "\n" + jsonObject1.getString("F2") + "\n" + jsonObject1.getString("F3") + "\n" + jsonObject1.getString("F4") + "\n" + jsonObject1.getString("F5") + "\n" + jsonObject1.getString("F6");
                                        ShowSuccessDialog(RechargeActivity.this, msg, null);
                                    } else {
                                        ShowErrorDialog(RechargeActivity.this, jsonObject.getString("STMSG"), null);
                                    }

                                } else {
                                    hideLoading();
                                    ShowErrorDialog(RechargeActivity.this, getResources().getString(R.string.error_occured), null);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                hideLoading();
                                ShowErrorDialog(RechargeActivity.this, getResources().getString(R.string.error_occured), null);
                            }
                        }

                        @Override
                        public void onError(ANError error) {
                            // A network failure shows the default API message, unlike the generic
                            // error used by the plan and offer lookups.
                            ShowErrorDialog(RechargeActivity.this, getResources().getString(R.string.api_default_error), null);
                            hideLoading();
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Source 1 opens the circle list. Other sources need a customer number, and the bill lookup
     * runs only when isInternetConnected returns true; otherwise nothing is shown.
     */
    class ViewPlanOrBillClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {

            if (source[0] == 1) {
                GetMplanCircleList();
            } else if (edtmobile.getText().toString().length() == 0) {
                ShowErrorDialog(RechargeActivity.this, "Please Enter Customer Number", null);
            } else if (isInternetConnected(RechargeActivity.this)) {
                GetPostpaidBillInfo();
            }

        }
    }

    /**
     * Offer button handler; all validation is done in GetRoffer.
     */
    class ROfferClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            GetRoffer();
        }
    }

    /**
     * Only PICK_CONTACT with RESULT_OK is handled. getContactData pulls the number from the
     * returned intent and it replaces the mobile field text; a cancelled pick leaves the field
     * unchanged.
     */
    @Override
    public void onActivityResult(int reqCode, int resultCode, Intent data) {
        super.onActivityResult(reqCode, resultCode, data);

        switch (reqCode) {
            case (PICK_CONTACT):
                if (resultCode == Activity.RESULT_OK) {
                    String num = getContactData(data);
                    edtmobile.setText(num);
                }
                break;
        }

    }

    @Override
    public void onItemClick(long id, String code, int pos) {
    }

    /**
     * Takes the text before the first hyphen of the chosen strOffer entry, so "199-Unlimited" sets
     * the amount to "199". An entry with no hyphen is copied whole.
     */
    @Override
    public void onItemClick(int pos) {
        String amt = strOffer.get(pos).split("-")[0];
        edtAmount.setText(amt);
    }
}
