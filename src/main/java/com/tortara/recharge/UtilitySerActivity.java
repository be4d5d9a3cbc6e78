/*
 * Builds a bill-payment form for one utility service from a field list the server sends, then
 * verifies the bill, pays it from the wallet, or pays through a Checkout payment gateway. onCreate
 * reads the service from the intent, sets up the image, location and button handlers, then calls
 * GetFieldList. GetFieldList adds one view per field to `container`, tagged "FIELD"+id; choice
 * fields load their options asynchronously in AddSingleSelectionView, which fills `masterArrays`.
 * Each button runs GetFieldData first, which reads those views back into the shared `fieldData`
 * string used by every later request. On the gateway path, GetRPPGTransaction stores the order
 * parameters in fields, OpenMerchatnActivity opens Checkout, and the payment callbacks report the
 * outcome through Setupdateresponse.
 */
package com.tortara.recharge;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.tortara.Beans.ResponseString;
import com.tortara.Beans.UBSerFieldGeSe;
import com.tortara.R;
import com.tortara.base.BaseActivity;
import com.tortara.data.network.AppApiHelper;
import com.tortara.utils.CommonUtils;
import com.tortara.widgets.FloatingEditText;
import com.dmgdesignuk.locationutils.easylocationutility.EasyLocationUtility;
import com.dmgdesignuk.locationutils.easylocationutility.LocationRequestCallback;
import com.razorpay.Checkout;
import com.razorpay.PaymentData;
import com.razorpay.PaymentResultWithDataListener;
import com.rx2androidnetworking.Rx2AndroidNetworking;
import com.somesh.permissionmadeeasy.enums.Permission;
import com.somesh.permissionmadeeasy.helper.PermissionHelper;
import com.somesh.permissionmadeeasy.intefaces.PermissionListener;
import com.squareup.picasso.Picasso;

import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import life.sabujak.roundedbutton.RoundedButton;

import org.json.JSONArray;
import org.json.JSONObject;

import segmented_control.widget.custom.android.com.segmentedcontrol.SegmentedControl;

public class UtilitySerActivity extends BaseActivity implements PermissionListener, PaymentResultWithDataListener {
    private int[] source;
    /**
     * ServiceID goes into each service request as SID and names the cached image file; SMSCode is
     * sent as OPCODE in the gateway request; ServiceName becomes the toolbar title.
     */
    private String ServiceID, SMSCode, ServiceName;
    private ImageView oprImage;
    private int oprID;
    /**
     * Holds the dynamically added field views, which later code finds again by tag ("FIELD"+field
     * id, or "FIELDPIN").
     */
    private LinearLayout container;
    /**
     * btnInfo runs the verify-bill request and is shown only when the field list reply has ISVBE
     * set to 1; btnSubmit runs the payment.
     */
    private RoundedButton btnSubmit, btnInfo;
    private AppApiHelper helper;
    /**
     * Created only in getlocation when no last known location exists; requestPermission uses it,
     * so getlocation must run first.
     */
    private EasyLocationUtility locationUtility;
    /**
     * Permissions asked for through PermissionHelper; onPermissionsGranted compares its length
     * with the granted list.
     */
    private String[] mStringArray;
    /**
     * Fine and coarse location; both must be held before getlocation reads a position.
     */
    String[] PERMISSIONS;
    private PermissionHelper permissionHelper;
    /**
     * Field values joined as "id|value$id|value"; it is rebuilt by each successful GetFieldData
     * call and sent as DATA.
     */
    private String fieldData;
    /**
     * Field definitions in server order, built by GetFieldList; it stays null until that reply
     * arrives, so an earlier button press fails inside GetFieldData and lands in its catch.
     */
    private ArrayList<UBSerFieldGeSe> fieldArray;
    /**
     * The options of each selection field by its field id, put by its UB_GetMasterList reply.
     * GetFieldData indexes a field's list by its selected segment position.
     */
    HashMap<String, ArrayList<MasterDataGeSe>> masterArrays = new HashMap<>();
    private File extBaseDir;
    /**
     * Cached service image at <storage base>/<app name>/<ServiceID>.jpg.
     */
    File tempfile;
    /**
     * All three start empty, and the button handlers refuse to send a request only when all three
     * are still empty.
     */
    private String longitude = "", latitude = "", accuracy = "";
    /**
     * Payment source: position 0 sends a direct bill-payment request, and any other selected
     * position goes through the payment gateway.
     */
    private SegmentedControl wallettpe;
    /**
     * Tag of the amount field ("FIELD"+FLDID of the last field with ISAF 1); the verify reply
     * writes the bill amount into it.
     */
    private String amtField;
    /**
     * Order parameters from the RPPGTRN reply, read by OpenMerchatnActivity to build the Checkout
     * options.
     */
    String Keyid, finalamount, Charge, Currency, OrderID, MerchantName, Description, PrefillName, PrefillEmail, PrefillContact,
            NotesAddress, ThemeColor, Imageurl, CallbackURL;
    /**
     * Set to "0" in onCreate and used both as the drawable name to look up and as an argument to
     * the image download request.
     */
    String edited_oprid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The screen layout is inflated separately and placed at index 0 of the base activity's
        // containerLayout, above the base content.
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rechargeView = inflater.inflate(R.layout.activity_utility_services, null, false);
        containerLayout.addView(rechargeView, 0);

        // Any extra that is missing leaves its field null (or 0 for "oprid").
        if (getIntent() != null) {
            source = getIntent().getIntArrayExtra("src");
            ServiceID = getIntent().getStringExtra("serid");
            SMSCode = getIntent().getStringExtra("scode");
            ServiceName = getIntent().getStringExtra("sername");
            oprID = getIntent().getIntExtra("oprid", 0);
        }

        helper = new AppApiHelper();
        container = (LinearLayout) rechargeView.findViewById(R.id.detail_container);
        btnSubmit = rechargeView.findViewById(R.id.btnSubmit);
        btnInfo = rechargeView.findViewById(R.id.btninfo);
        oprImage = rechargeView.findViewById(R.id.opr_image);
        wallettpe = findViewById(R.id.wallettype_control);
        UpdateToolbarTitle(ServiceName);
        // Preselects position 0, so submit takes the direct bill-payment path unless the user
        // picks another segment.
        wallettpe.setSelectedSegment(0);

        // Uses the external storage root when checkExternalStorage allows it, and otherwise the
        // data directory.
        if (checkExternalStorage()) {
            extBaseDir = Environment.getExternalStorageDirectory();
        } else {
            extBaseDir = Environment.getDataDirectory();
        }

        // For example, ServiceID "12" with app name "App" on external storage gives <external
        // root>/App/12.jpg.
        tempfile = new File(extBaseDir.getAbsoluteFile() + "/" + getResources().getString(R.string.app_name) + "/" + ServiceID + ".jpg");
        edited_oprid = "0";
        // getIdentifier returns 0 when no drawable has this name, so the order of choice is
        // bundled drawable, then cached file, then placeholder plus a download request.
        int id = getResources().getIdentifier(edited_oprid, "drawable", getPackageName());

        if (id != 0) {
            Picasso.get().load(id).fit().placeholder(R.drawable.image_not_available).error(R.drawable.image_not_available).into(oprImage);
        } else {
            if (tempfile.exists()) {
                Picasso.get().load(tempfile).fit().placeholder(R.drawable.image_not_available).error(R.drawable.image_not_available).into(oprImage);
            } else {
                try {
                    // The placeholder is shown at once, and requestForImageDownload is asked for
                    // the image under ServiceID, presumably for later loads from tempfile.
                    Picasso.get().load(R.drawable.image_not_available).fit().placeholder(R.drawable.image_not_available).error(R.drawable.image_not_available).into(oprImage);
                    requestForImageDownload(this, ServiceID, edited_oprid, "960");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // If either location permission is missing, the system dialog opens with request code 1
        // and onRequestPermissionsResult continues; otherwise the position is read now.
        PERMISSIONS = new String[]{
                android.Manifest.permission.ACCESS_FINE_LOCATION,
                android.Manifest.permission.ACCESS_COARSE_LOCATION};
        if (!hasPermissions(this, PERMISSIONS)) {
            ActivityCompat.requestPermissions(this, PERMISSIONS, 1);
        } else {
            getlocation();
        }
        // Verify flow: collects the fields, sends UB_VerifyBill, and shows the bill details that
        // come back.
        btnInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // GetFieldData has already shown its own error dialog when it returns false,
                    // so the handler simply stops.
                    if (!GetFieldData()) {
                        return;
                    }
                    if (longitude.isEmpty() && latitude.isEmpty() && accuracy.isEmpty()) {
                        ShowErrorDialog(UtilitySerActivity.this, "Location detail not found", null);
                    } else if (fieldData.isEmpty()) {
                        ShowErrorDialog(UtilitySerActivity.this, "Fill all require field", null);
                    } else {
                        if (isNetworkConnected()) {
                            showLoading();
                            // DATA is HTML-encoded so that characters such as '<' or '&' typed by
                            // the user cannot break the XML request; the location values go in as
                            // the strings set elsewhere.
                            String mrreq = "<MRREQ>" +
                                    "<REQTYPE>UBVB</REQTYPE>" +
                                    "<MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO>" +
                                    "<SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD>" +
                                    "<SID>" + ServiceID + "</SID>" +
                                    "<DATA>" + TextUtils.htmlEncode(fieldData.trim()) + "</DATA>" +
                                    "<LO>" + longitude + "</LO>" +
                                    "<LA>" + latitude + "</LA>" +
                                    "<GA>" + accuracy + "</GA>" +
                                    "</MRREQ>";

                            // Wraps the request XML for the UB_VerifyBill operation before it is
                            // posted.
                            String soapResponse = CommonUtils.soapRequestdata(mrreq, "UB_VerifyBill");
                            // The call runs on the IO scheduler, and its result is observed on the
                            // main thread, so the callbacks below can touch views and dialogs.
                            helper.doServerApiCall(soapResponse, "UB_VerifyBill", "  https://www.utilsvc.example/mRechargeWSA/Service.asmx").subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new SingleObserver<String>() {
                                @Override
                                public void onSubscribe(Disposable d) {
                                }

                                @Override
                                public void onSuccess(String response) {
                                    // A null result from GetJSON is reported as a parse error.
                                    JSONObject mroot = GetJSON(response);
                                    if (mroot != null) {
                                        WriteLog("Mihir", mroot.toString());
                                        try {
                                            mroot = mroot.getJSONObject("MRRESP");
                                            // STCODE 0 means success; STMSG is then an object
                                            // whose entries become lines, e.g. {"Due-Date":"5"}
                                            // gives "Due Date : 5".
                                            if (mroot.getInt("STCODE") == 0) {
                                                JSONObject msg = mroot.getJSONObject("STMSG");
                                                StringBuilder resmsg = new StringBuilder();
                                                Iterator<String> iter = msg.keys();
                                                while (iter.hasNext()) {
                                                    String key = iter.next();
                                                    String value = msg.getString(key);
                                                    resmsg.append(key.replace("-", " ")).append(" : ").append(value).append("\n");
                                                }
                                                ((FloatingEditText) container.findViewWithTag(amtField)).setText(mroot.getString("BAMT"));
                                                ShowSuccessDialog(UtilitySerActivity.this, resmsg.toString(), null);
                                            } else {
                                                // On failure, STMSG is read as the message text.
                                                ShowErrorDialog(UtilitySerActivity.this, mroot.getString("STMSG"), null);
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            ShowErrorDialog(UtilitySerActivity.this, "Data Parsing Error", null);
                                        }
                                    } else {
                                        ShowErrorDialog(UtilitySerActivity.this, "Data Parsing Error", null);
                                    }
                                    hideLoading();
                                }

                                @Override
                                public void onError(Throwable e) {
                                    // Any network failure shows the generic API error, and the
                                    // loading indicator is hidden.
                                    ANError anError = (ANError) e;
                                    ShowErrorDialog(UtilitySerActivity.this, getResources().getString(R.string.api_default_error), null);
                                    hideLoading();
                                }
                            });
                        } else {
                            ShowErrorDialog(UtilitySerActivity.this, getResources().getString(R.string.checkinternet), null);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // Payment flow: the same checks as verify, plus a payment source and an optional SMS pin.
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (!GetFieldData()) {
                        return;
                    }
                    if (longitude.isEmpty() && latitude.isEmpty() && accuracy.isEmpty()) {
                        ShowErrorDialog(UtilitySerActivity.this, "Location detail not found", null);
                    } else if (fieldData.isEmpty()) {
                        ShowErrorDialog(UtilitySerActivity.this, "Fill all require field", null);
                    } else if (wallettpe.getSelectedAbsolutePosition() < 0) {
                        ShowErrorDialog(UtilitySerActivity.this, "Select Wallet Type", null);
                    } else {
                        // The pin view, tagged "FIELDPIN", is added by GetFieldList;
                        // ValidateSMSPin returns an empty string when the pin is acceptable and an
                        // error message otherwise. The pin is not in fieldArray, so it is not part
                        // of DATA.
                        if (ResponseString.getRequiredSmsPin()) {
                            FloatingEditText editText = container.findViewWithTag("FIELDPIN");
                            String erromsg = ValidateSMSPin(editText.getText());
                            if (!erromsg.isEmpty()) {
                                ShowErrorDialog(UtilitySerActivity.this, erromsg, null);
                                return;
                            }
                        }

                        if (isNetworkConnected()) {
                            // Position 0 pays directly with a UBBP request; any other position
                            // starts a gateway order.
                            if (wallettpe.getSelectedAbsolutePosition() == 0) {
                                showLoading();
                                String mrreq = "<MRREQ>" +
                                        "<REQTYPE>UBBP</REQTYPE>" +
                                        "<MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO>" +
                                        "<SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD>" +
                                        "<SID>" + ServiceID + "</SID>" +
                                        "<DATA>" + TextUtils.htmlEncode(fieldData.trim()) + "</DATA>" +
                                        "<LO>" + longitude + "</LO>" +
                                        "<LA>" + latitude + "</LA>" +
                                        "<GA>" + accuracy + "</GA>" +
                                        "</MRREQ>";

                                String soapResponse = CommonUtils.soapRequestdata(mrreq, "UB_BillPayment");
                                helper.doServerApiCall(soapResponse, "UB_BillPayment", "  https://www.utilsvc.example/mRechargeWSA/Service.asmx").subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new SingleObserver<String>() {
                                    @Override
                                    public void onSubscribe(Disposable d) {
                                    }

                                    @Override
                                    public void onSuccess(String response) {
                                        JSONObject mroot = GetJSON(response);
                                        if (mroot != null) {
                                            WriteLog("Mihir", mroot.toString());
                                            try {
                                                mroot = mroot.getJSONObject("MRRESP");
                                                if (mroot.getInt("STCODE") == 0) {
                                                    // On success, the server's message is shown as a
                                                    // toast and finish() closes the screen.
                                                    Toast.makeText(UtilitySerActivity.this, mroot.getString("STMSG"), Toast.LENGTH_LONG).show();
                                                    finish();
                                                } else {
                                                    ShowErrorDialog(UtilitySerActivity.this, mroot.getString("STMSG"), null);
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                                ShowErrorDialog(UtilitySerActivity.this, "Data Parsing Error", null);
                                            }
                                        } else {
                                            ShowErrorDialog(UtilitySerActivity.this, "Data Parsing Error", null);
                                        }
                                        hideLoading();
                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                        ANError anError = (ANError) e;
                                        ShowErrorDialog(UtilitySerActivity.this, getResources().getString(R.string.api_default_error), null);
                                        hideLoading();
                                    }
                                });
                            } else {
                                // Gateway path: the loading indicator, request and result handling
                                // all happen in GetRPPGTransaction and its follow-ups.
                                GetRPPGTransaction();
                            }
                        } else {
                            ShowErrorDialog(UtilitySerActivity.this, getResources().getString(R.string.checkinternet), null);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        GetFieldList();
    }

    /**
     * Creates a gateway order for the current fieldData: posts an RPPGTRN request with WTYPE 1 and
     * OPCODE set to SMSCode, stores the returned order parameters, and opens Checkout. Unlike the
     * other requests, it posts through Rx2AndroidNetworking with a string callback rather than
     * through helper.
     */
    private void GetRPPGTransaction() {
        showLoading();
        String mrreq = "<MRREQ>" +
                "<REQTYPE>RPPGTRN</REQTYPE>" +
                "<MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO>" +
                "<SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD>" +
                "<TOPUPAMT></TOPUPAMT>" +
                "<WTYPE>1</WTYPE>" +
                "<REM></REM>" +
                "<OPCODE>" + SMSCode + "</OPCODE>" +
                "<CMOBNO></CMOBNO>" +
                "<AMT></AMT>" +
                "<STV></STV>" +
                "<BOOKID></BOOKID>" +
                "<DATA>" + TextUtils.htmlEncode(fieldData) + "</DATA>" +
                "</MRREQ>";
        String soapResponse = CommonUtils.soapRequestdata(mrreq, "RPPG_Transaction");
        Rx2AndroidNetworking.post("  https://www.utilsvc.example/mRechargeWSA/DMRService.asmx")
                .setContentType("application/soap+xml")
                .addByteBody(soapResponse.getBytes())
                .setTag("RPPG_Transaction")
                .setPriority(Priority.HIGH)
                .build()
                .getAsString(new StringRequestListener() {
                    @Override
                    public void onResponse(String response) {
                        // An empty response body is ignored.
                        if (!response.isEmpty()) {
                            try {
                                // Cuts the JSON out of the wrapped reply, from the first '{' to
                                // the last '}'; for example, "<x>{\"MRRESP\":{...}}</x>" keeps
                                // only the braces part.
                                JSONObject jobj = new JSONObject(response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1)).getJSONObject("MRRESP");
                                int STCOde = jobj.getInt("STCODE");
                                // getString also accepts an object value and returns its JSON
                                // text, so this read works whether STMSG holds a message or the
                                // order object.
                                String msg = jobj.getString("STMSG");
                                if (STCOde == 0) {
                                    // On success, STMSG carries the order fields, each of which
                                    // must be present or getString throws and the generic error
                                    // shows.
                                    JSONObject msgobj = jobj.getJSONObject("STMSG");
                                    Keyid = msgobj.getString("KEYID");
                                    finalamount = msgobj.getString("AMT");
                                    Charge = msgobj.getString("CHG");
                                    Currency = msgobj.getString("CUR");
                                    OrderID = msgobj.getString("ORDID");
                                    MerchantName = msgobj.getString("MRNM");
                                    Description = msgobj.getString("DESC");
                                    PrefillName = msgobj.getString("PRFNM");
                                    PrefillEmail = msgobj.getString("PRFEML");
                                    PrefillContact = msgobj.getString("PRFCNT");
                                    NotesAddress = msgobj.getString("NTADD");
                                    ThemeColor = msgobj.getString("THCOL");
                                    Imageurl = msgobj.getString("IMGURL");
                                    CallbackURL = msgobj.getString("CBURL");
                                    // Checkout is opened with the values just stored; its outcome
                                    // arrives later in onPaymentSuccess or onPaymentError.
                                    OpenMerchatnActivity();
                                    hideLoading();
                                } else {
                                    ShowErrorDialog(UtilitySerActivity.this, msg, null);
                                    hideLoading();
                                }
                                hideLoading();
                            } catch (Exception e) {
                                e.printStackTrace();
                                ShowErrorDialog(UtilitySerActivity.this, getResources().getString(R.string.error_occured), null);
                            }
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        // A non-zero error code means the server replied, so its code and body are
                        // logged; code 0 carries only the error detail.
                        if (anError.getErrorCode() != 0) {
                            Log.d("PayUMoneySDK Sample", anError.getErrorCode() + "-" + anError.getErrorBody() + "-" + anError.getErrorDetail());
                        } else {
                            Log.d("PayUMoneySDK Sample", anError.getErrorDetail());
                        }
                        hideLoading();
                        ShowErrorDialog(UtilitySerActivity.this, getResources().getString(R.string.error_occured), null);
                    }
                });
    }

    /**
     * Builds the Checkout options from the stored order fields and opens the payment screen, with
     * this activity as the result listener. The amount and order id are passed exactly as the
     * server sent them, and retry is turned off.
     */
    private void OpenMerchatnActivity() {
        final Checkout co = new Checkout();
        co.setKeyID(Keyid);
        try {
            JSONObject options = new JSONObject();
            options.put("name", MerchantName);
            options.put("description", Description);
            options.put("image", Imageurl);
            options.put("currency", Currency);
            options.put("amount", finalamount);
            options.put("order_id", OrderID);
            options.put("retry", "false");
            JSONObject prefill = new JSONObject();
            prefill.put("email", PrefillEmail);
            prefill.put("name", PrefillName);
            prefill.put("contact", PrefillContact);
            options.put("prefill", prefill);
            JSONObject notes = new JSONObject();
            // The notes entry is keyed "fieldname" and carries the NTADD value.
            notes.put("fieldname", NotesAddress);
            options.put("notes", notes);
            JSONObject theme = new JSONObject();
            theme.put("color", ThemeColor);
            options.put("theme", theme);
            co.open(this, options);
        } catch (Exception e) {
            // Any failure while building the options or opening Checkout is shown to the user as a
            // short toast.
            Toast.makeText(UtilitySerActivity.this, "Error in payment: " + e.getMessage(), Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }


    /**
     * When the permissions are missing, asks through PermissionHelper with request code 5000, and
     * onPermissionsGranted calls back into this method. When they are held, it checks the device
     * location settings and starts live updates.
     */
    private void requestPermission(String[] permissions) {
        if (!hasPermissions(this, permissions)) {
            permissionHelper = PermissionHelper.Builder()
                    .with(this)
                    .requestCode(5000)
                    .setPermissionResultCallback(this)
                    .askFor(Permission.LOCATION)
                    .rationalMessage("Permissions are required for app to work properly")
                    .build();
            permissionHelper.requestPermissions();
        } else {
            // locationUtility must already exist here; getlocation creates it just before the
            // first call.
            if (locationUtility.permissionIsGranted()) {
                //Checking Device Settings
                locationUtility.checkDeviceSettings(1);
                //Get Location Updates
                locationUtility.getCurrentLocationUpdates(new LocationRequestCallback() {
                    @Override
                    public void onLocationResult(Location currentLocation) {
                        // The fix is stored as strings in the same fields that getlocation fills.
                        longitude = String.valueOf(currentLocation.getLongitude());
                        latitude = String.valueOf(currentLocation.getLatitude());
                        accuracy = String.valueOf(currentLocation.getAccuracy());
                        // Updates stop after the first result, so only one fix is taken per
                        // request.
                        locationUtility.stopLocationUpdates();
                    }

                    @Override
                    public void onFailedRequest(String result) {
                    }
                });

            }
        }
    }

    /**
     * Reports the gateway result data to the server (RPPGTSU, with the data as RESPARA); on
     * success it stores the returned balance and discount and refreshes the shown balance.
     */
    private void Setupdateresponse(String payuresponse) {

        String mrreq = "<MRREQ>" +
                "<REQTYPE>RPPGTSU</REQTYPE>" +
                "<MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO>" +
                "<SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD>" +
                "<RESPARA>" + payuresponse.trim() + "</RESPARA>" +
                "</MRREQ>";
        String soapResponse = CommonUtils.soapRequestdata(mrreq, "RPPG_TransactionStatusUpdate");
        showLoading();
        Rx2AndroidNetworking.post("  https://www.utilsvc.example/mRechargeWSA/DMRService.asmx")
                .setContentType("application/soap+xml")
                .addByteBody(soapResponse.getBytes())
                .setTag("RPPG_TransactionStatusUpdate")
                .setPriority(Priority.HIGH)
                .build()
                .getAsString(new StringRequestListener() {
                    @Override
                    public void onResponse(String response) {
                        if (!response.isEmpty()) {
                            try {
                                // Same extraction as in GetRPPGTransaction: only the text between
                                // the first '{' and the last '}' is parsed.
                                JSONObject jobj = new JSONObject(response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1)).getJSONObject("MRRESP");
                                int STCOde = jobj.getInt("STCODE");
                                String msg = jobj.getString("STMSG");
                                if (STCOde == 0) {
                                    // The returned balance and discount are written into the
                                    // shared ResponseString holder before UpdateBalance redraws
                                    // them.
                                    ResponseString.setBal(jobj.getString("BALANCE"));
                                    ResponseString.setCommision(jobj.getString("DISCOUNT"));
                                    UpdateBalance();
                                    ShowSuccessDialog(UtilitySerActivity.this, msg, null);
                                    hideLoading();
                                } else {
                                    ShowErrorDialog(UtilitySerActivity.this, msg, null);
                                    hideLoading();
                                }
                                hideLoading();
                            } catch (Exception e) {
                                // The loading indicator is hidden here too, because a parse
                                // failure skips the hideLoading calls in the try.
                                hideLoading();
                                e.printStackTrace();
                                ShowErrorDialog(UtilitySerActivity.this, getResources().getString(R.string.error_occured), null);
                            }
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        if (anError.getErrorCode() != 0) {
                            Log.d("PayUMoneySDK Sample", anError.getErrorCode() + "-" + anError.getErrorBody() + "-" + anError.getErrorDetail());
                        } else {
                            Log.d("PayUMoneySDK Sample", anError.getErrorDetail());
                        }
                        hideLoading();
                        ShowErrorDialog(UtilitySerActivity.this, getResources().getString(R.string.error_occured), null);
                    }
                });
    }

    /**
     * Reads every field view back in fieldArray order into fieldData, e.g. text field 5 with "123"
     * and choice field 7 with value "B" gives "5|123$7|B". Returns false after showing a dialog
     * when a mandatory field is empty or anything throws.
     */
    private boolean GetFieldData() {
        StringBuilder data = new StringBuilder();
        try {
            ViewGroup vg = container;
            for (int i = 0; i < fieldArray.size(); i++) {
                UBSerFieldGeSe fd = fieldArray.get(i);
                // "master" and "choice" fields, compared case-insensitively, are segmented
                // controls; every other type is a text field.
                if (fd.getFieldType().equalsIgnoreCase("master") || fd.getFieldType().equalsIgnoreCase("choice")) {
                    SegmentedControl control = vg.findViewWithTag("FIELD" + fd.getFieldId());
                    // No control (its options did not load) counts as nothing selected.
                    int selected = control == null ? -1 : control.getSelectedAbsolutePosition();
                    if (fd.isMandatory()) {
                        if (selected < 0) {
                            ShowErrorDialog(this, "Select " + fd.getFieldName(), null);
                            return false;
                        }
                    }
                    // The value sent is VF, not the displayed DF text, taken at the selected
                    // position in this field's options; an optional field left unselected is sent
                    // empty, as an optional text field is.
                    data.append(fd.getFieldId()).append("|").append(selected < 0 ? "" : masterArrays.get(fd.getFieldId()).get(selected).getValue_field()).append("$");
                } else {
                    // Text fields are looked up by the same "FIELD"+id tag that AddEditText sets;
                    // a missing view throws and ends in the catch.
                    FloatingEditText txt = vg.findViewWithTag("FIELD" + fd.getFieldId());
                    // Mandatory means at least one character; whitespace counts.
                    if (fieldArray.get(i).isMandatory()) {
                        if (txt.getText().toString().length() <= 0) {
                            ShowErrorDialog(this, "Enter " + fd.getFieldName(), null);
                            return false;
                        }
                    }
                    data.append(fieldArray.get(i).getFieldId()).append("|").append(txt.getText()).append("$");
                }
            }
            // Drops the trailing '$'; with no fields the builder is empty, substring(0, -1)
            // throws, and the catch reports the error.
            fieldData = data.toString().substring(0, data.length() - 1);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            ShowErrorDialog(this, "Error Occured - Get Field Data", null);
            return false;
        }
    }

    /**
     * Fetches the service's field list (UB_GetFieldList) and adds one input per field to the
     * container, then the optional SMS pin field, and sets whether the verify button shows.
     * Selection fields are added later, when their own option request returns, so they can appear
     * after the text fields and the pin.
     */
    private void GetFieldList() {
        try {
            if (isNetworkConnected()) {
                showLoading();
                String mrreq = "<MRREQ>" +
                        "<REQTYPE>UBGFL</REQTYPE>" +
                        "<MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO>" +
                        "<SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD>" +
                        "<SID>" + ServiceID + "</SID>" +
                        "</MRREQ>";

                String soapResponse = CommonUtils.soapRequestdata(mrreq, "UB_GetFieldList");
                helper.doServerApiCall(soapResponse, "UB_GetFieldList", "  https://www.utilsvc.example/mRechargeWSA/Service.asmx").subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new SingleObserver<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onSuccess(String response) {
                        JSONObject mroot = GetJSON(response);
                        if (mroot != null) {
                            WriteLog("Mihir", mroot.toString());
                            try {
                                mroot = mroot.getJSONObject("MRRESP");
                                if (mroot.getInt("STCODE") == 0) {
                                    // fieldArray is replaced, not appended to, on each successful
                                    // reply.
                                    fieldArray = new ArrayList<>();
                                    // The server sends STMSG as an array for several fields and as
                                    // a single object for one, so both shapes are parsed the same
                                    // way.
                                    if (mroot.get("STMSG") instanceof JSONArray) {
                                        JSONArray array = mroot.getJSONArray("STMSG");
                                        for (int i = 0; i < array.length(); i++) {
                                            JSONObject object = array.getJSONObject(i);
                                            UBSerFieldGeSe fd = new UBSerFieldGeSe();
                                            fd.setFieldId(object.getString("FLDID"));
                                            fd.setFieldName(object.getString("FLDNAME"));
                                            fd.setFieldType(object.getString("FLDTYPE"));
                                            fd.setMaxlength(object.getInt("MAXLEN"));
                                            fd.setPrimaryField(object.getInt("ISPF"));
                                            fd.setAmountField(object.getInt("ISAF"));
                                            // ISMND 1 makes the field mandatory; any other value
                                            // makes it optional.
                                            if (object.getInt("ISMND") == 1) {
                                                fd.setMandatory(true);
                                            } else {
                                                fd.setMandatory(false);
                                            }
                                            fieldArray.add(fd);
                                            // If several fields have ISAF 1, the last one becomes
                                            // the amount field.
                                            if (object.getInt("ISAF") == 1) {
                                                amtField = "FIELD" + object.getString("FLDID");
                                            }
                                            if (object.getString("FLDTYPE").equalsIgnoreCase("master") || object.getString("FLDTYPE").equalsIgnoreCase("choice")) {
                                                AddSingleSelectionView(object.getString("FLDNAME"), object.getString("FLDID"));
                                            } else {
                                                // Only the type "Numeric" gets a number keyboard;
                                                // every other type takes text.
                                                int inputtype = object.getString("FLDTYPE").equalsIgnoreCase("Numeric") ? InputType.TYPE_CLASS_NUMBER : InputType.TYPE_CLASS_TEXT;
                                                AddEditText(object.getString("FLDNAME"), object.getString("FLDID"), inputtype, object.getInt("MAXLEN"));
                                            }
                                        }
                                    } else {
                                        JSONObject object = mroot.getJSONObject("STMSG");
                                        UBSerFieldGeSe fd = new UBSerFieldGeSe();
                                        fd.setFieldId(object.getString("FLDID"));
                                        fd.setFieldName(object.getString("FLDNAME"));
                                        fd.setFieldType(object.getString("FLDTYPE"));
                                        fd.setMaxlength(object.getInt("MAXLEN"));
                                        fd.setPrimaryField(object.getInt("ISPF"));
                                        fd.setAmountField(object.getInt("ISAF"));
                                        if (object.getInt("ISMND") == 1) {
                                            fd.setMandatory(true);
                                        } else {
                                            fd.setMandatory(false);
                                        }
                                        fieldArray.add(fd);
                                        if (object.getInt("ISAF") == 1) {
                                            amtField = "FIELD" + object.getString("FLDID");
                                        }
                                        if (object.getString("FLDTYPE").equalsIgnoreCase("master") || object.getString("FLDTYPE").equalsIgnoreCase("choice")) {
                                            AddSingleSelectionView(object.getString("FLDNAME"), object.getString("FLDID"));
                                        } else {
                                            int inputtype = object.getString("FLDTYPE").equalsIgnoreCase("Numeric") ? InputType.TYPE_CLASS_NUMBER : InputType.TYPE_CLASS_TEXT;
                                            AddEditText(object.getString("FLDNAME"), object.getString("FLDID"), inputtype, object.getInt("MAXLEN"));
                                        }
                                    }
                                    if (ResponseString.getRequiredSmsPin()) {
                                        // Its length limit comes from the smspin_length resource,
                                        // and its id is kept as the literal tag "FIELDPIN" by
                                        // AddEditText.
                                        AddEditText("SMS Pin", "FIELDPIN", InputType.TYPE_CLASS_NUMBER, getResources().getInteger(R.integer.smspin_length));
                                    }
                                    if (mroot.getInt("ISVBE") == 1) {
                                        btnInfo.setVisibility(View.VISIBLE);
                                    } else {
                                        btnInfo.setVisibility(View.GONE);
                                    }
                                } else {
                                    // When the field list cannot be loaded, both buttons are
                                    // hidden, so no request can be sent from this screen.
                                    ShowErrorDialog(UtilitySerActivity.this, mroot.getString("STMSG"), null);
                                    btnSubmit.setVisibility(View.GONE);
                                    btnInfo.setVisibility(View.GONE);
                                }
                            } catch (Exception e) {
                                // A parse failure here is only logged; the form stays as far as it
                                // was built, and loading is still hidden below.
                                e.printStackTrace();
                            }
                        }
                        hideLoading();
                    }

                    @Override
                    public void onError(Throwable e) {
                        hideLoading();
                        ShowErrorDialog(UtilitySerActivity.this, getResources().getString(R.string.api_default_error), null);
                    }
                });
            } else {
                ShowErrorDialog(this, getResources().getString(R.string.checkinternet), null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads the options for one selection field (UB_GetMasterList with FID) and adds a segmented
     * control for them, or an error line when the load fails. The option list goes into
     * masterArrays under the field id in the same order as the segments, so GetFieldData can map a
     * segment position to its value.
     */
    private void AddSingleSelectionView(final String textname, final String textid) {
        try {
            if (isNetworkConnected()) {
                String mrreq = "<MRREQ>" +
                        "<REQTYPE>UBGML</REQTYPE>" +
                        "<MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO>" +
                        "<SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD>" +
                        "<FID>" + textid + "</FID>" +
                        "</MRREQ>";

                String soapResponse = CommonUtils.soapRequestdata(mrreq, "UB_GetMasterList");
                helper.doServerApiCall(soapResponse, "UB_GetMasterList", "  https://www.utilsvc.example/mRechargeWSA/Service.asmx").subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new SingleObserver<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onSuccess(String response) {
                        JSONObject mroot = GetJSON(response);
                        if (mroot != null) {
                            WriteLog("Mihir", mroot.toString());
                            try {
                                mroot = mroot.getJSONObject("MRRESP");
                                if (mroot.getInt("STCODE") == 0) {
                                    Object obj = mroot.get("STMSG");
                                    ArrayList<MasterDataGeSe> masterArray = new ArrayList<>();
                                    // The list is registered before it is filled, so a reply that
                                    // is neither an array nor an object still leaves an empty list
                                    // and a control with no segments.
                                    masterArrays.put(textid, masterArray);
                                    List<String> segmentTexts = new ArrayList<>();
                                    SegmentedControl segmentedControlNE = new SegmentedControl<>(UtilitySerActivity.this);
                                    // An array gives one option per entry; a single object gives
                                    // one option.
                                    if (obj instanceof JSONArray) {
                                        JSONArray array = mroot.getJSONArray("STMSG");
                                        for (int i = 0; i < array.length(); i++) {
                                            JSONObject object = array.getJSONObject(i);
                                            MasterDataGeSe master = new MasterDataGeSe();
                                            master.setDisplay_field(object.getString("DF"));
                                            master.setValue_field(object.getString("VF"));
                                            masterArray.add(master);
                                            segmentTexts.add(object.getString("DF"));
                                        }
                                    } else {
                                        if (obj instanceof JSONObject) {
                                            JSONObject object = mroot.getJSONObject("STMSG");
                                            MasterDataGeSe master = new MasterDataGeSe();
                                            master.setDisplay_field(object.getString("DF"));
                                            master.setValue_field(object.getString("VF"));
                                            masterArray.add(master);
                                            segmentTexts.add(object.getString("DF"));
                                        }
                                    }
                                    segmentedControlNE.setTextSize((int) getResources().getDimension(R.dimen._20ssp));
                                    // More than six options are laid out in three columns.
                                    if (masterArray.size() > 6) {
                                        segmentedControlNE.setColumnCount(3);
                                    }
                                    segmentedControlNE.addSegments(segmentTexts);
                                    // Nothing is selected at first, so a mandatory field needs an
                                    // explicit tap to pass GetFieldData.
                                    segmentedControlNE.clearSelection();
                                    // This tag is what GetFieldData searches for.
                                    segmentedControlNE.setTag("FIELD" + textid);
                                    container.addView(segmentedControlNE);
                                } else {
                                    // On a server error, a text line with the message and field
                                    // name replaces the control.
                                    AddErrorText(mroot.getString("STMSG") + "_" + textname);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                AddErrorText("Exception Generate_" + textname);
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        ANError anError = (ANError) e;
                        // A network failure also adds an error line instead of the control.
                        AddErrorText("Something Problem in Network_" + textname);
                    }
                });
            } else {
                // Without a network, each selection field shows its own no-internet dialog.
                ShowErrorDialog(this, getResources().getString(R.string.checkinternet), null);
            }
        } catch (Exception e) {
            try {
                e.printStackTrace();
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
    }

    /**
     * Adds one single-line text input with the given hint, keyboard type and length limit. Its tag
     * becomes "FIELD"+id (e.g. "5" gives "FIELD5"), except for the pin, which keeps "FIELDPIN".
     */
    private void AddEditText(String name, String id, int inputtype, int maxlength) {
        try {
            FloatingEditText editText = new FloatingEditText(this);
            editText.setHint(name);
            if (id.equals("FIELDPIN")) {
                editText.setTag(id);
            } else {
                editText.setTag("FIELD" + id);
            }
            editText.setInputType(inputtype);
            editText.setMaxLength(maxlength);
            editText.setLineColor(R.color.colorAccent);
            editText.setMaxLines(1);
            container.addView(editText);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Appends a plain text line to the form, used in place of a selection control that could not
     * be loaded.
     */
    private void AddErrorText(String msg) {
        try {
            TextView errortext = new TextView(this);
            errortext.setText(msg);
            container.addView(errortext);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    /**
     * Rereads the position on each resume while both permissions are held, which also covers
     * coming back from the settings screen.
     */
    @Override
    protected void onResume() {
        if (hasPermissions(this, PERMISSIONS)) {
            getlocation();
        }
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Reads the last known position from the best coarse, no-cost provider. If there is none, it
     * creates locationUtility and asks for a live fix through requestPermission.
     */
    private void getlocation() {
        if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)
                == PackageManager.PERMISSION_GRANTED) {
            LocationManager lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
            Criteria crta = new Criteria();
            crta.setAccuracy(Criteria.ACCURACY_COARSE);
            crta.setCostAllowed(false);
            // false lets disabled providers be chosen as well.
            String best_provider = lm.getBestProvider(crta, false);
            Location lastLocation = lm.getLastKnownLocation(best_provider);
            if (lastLocation != null) {
                // Values are stored as strings, e.g. 12.5 becomes "12.5".
                latitude = lastLocation.getLatitude() + "";
                longitude = lastLocation.getLongitude() + "";
                accuracy = lastLocation.getAccuracy() + "";
            } else {
                locationUtility = new EasyLocationUtility(this);
                mStringArray = new String[]{
                        android.Manifest.permission.ACCESS_FINE_LOCATION
                };
                requestPermission(mStringArray);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Drops the API helper reference before the activity is destroyed.
        helper = null;
        super.onDestroy();
    }

    @Override
    public void onPermissionsGranted(int requestCode, ArrayList<String> acceptedPermissionList) {
        if (mStringArray.length == acceptedPermissionList.size()) {
            requestPermission(mStringArray);
        }
    }

    /**
     * Denial leaves the location strings as they were; if they are all still empty, both buttons
     * report that no location was found.
     */
    @Override
    public void onPermissionsDenied(int requestCode, ArrayList<String> deniedPermissionList) {


    }

    @Override
    public void onPaymentSuccess(String s, PaymentData paymentData) {
        Setupdateresponse(paymentData.getData().toString());
        Checkout.clearUserData(this);
    }

    @Override
    public void onPaymentError(int i, String s, PaymentData paymentData) {
        Setupdateresponse(paymentData.getData().toString());
        Checkout.clearUserData(this);

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (hasPermissions(this, PERMISSIONS)) {
            getlocation();
        } else {
            displayNeverAskAgainDialog();
        }
    }

    /**
     * Shows a dialog that cannot be cancelled; its only button opens this app's details in system
     * settings, and onResume reads the location again on return.
     */
    private void displayNeverAskAgainDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(UtilitySerActivity.this);
        builder.setMessage("All Permissions are required for app to work properly. Please permit the permission through "
                + "Settings screen.\n\nSelect Permissions -> Enable permission");
        builder.setCancelable(false);
        builder.setPositiveButton("Permit Manually", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                Uri uri = Uri.fromParts("package", getPackageName(), null);
                intent.setData(uri);
                startActivityForResult(intent, 100);
            }
        });
        builder.show();
    }

    /**
     * One option of a selection field: value_field is the VF value sent in DATA, and display_field
     * is the DF text shown on its segment.
     */
    class MasterDataGeSe {
        String value_field;
        String display_field;

        String getValue_field() {
            return value_field;
        }

        void setValue_field(String value_field) {
            this.value_field = value_field;
        }

        String getDisplay_field() {
            return display_field;
        }

        void setDisplay_field(String display_field) {
            this.display_field = display_field;
        }
    }

}
