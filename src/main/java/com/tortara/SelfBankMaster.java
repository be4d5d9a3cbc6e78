/*
 * Shows a form for registering a member's own bank account. On creation it loads the selectable
 * banks from a SOAP service, and it posts the filled form together with up to three document
 * images. Each of the three image views opens a Camera/Image chooser and records in the static
 * tempvalue which document is being captured. callMethod, or requestPermission after a permission
 * grant, reads tempvalue to decide which preview, extension field and base64 field the picked
 * image fills. The submit button checks the fields in a fixed order, sends an XML request wrapped
 * by CommonUtils.soapRequestdata, and resets the previews and inputs when STCODE is 0. Both
 * service replies are parsed by cutting out the JSON between the first "{" and the last "}" and
 * reading its MRRESP object.
 */
package com.tortara;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.tortara.Beans.ResponseString;
import com.tortara.ImagePickerNew.PickerBuilder;
import com.tortara.base.BaseActivity;
import com.tortara.home.HomeActivity;
import com.tortara.mtinterface.MTCallbackint;
import com.tortara.utils.CommonUtils;
import com.nabinbhandari.android.permissions.PermissionHandler;
import com.nabinbhandari.android.permissions.Permissions;
import com.nornenix.BeansLib.NPSelfBankGese;
import com.nornenix.adpter.NPBanklistSpinnerAdapter;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import life.sabujak.roundedbutton.RoundedButton;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements MTCallbackint so that sourceSelection can cast this activity and hand the chosen
 * dialog index to callMethod. The document images are held only as base64 strings in fields until
 * the submit request is built.
 */
public class SelfBankMaster extends BaseActivity implements MTCallbackint {

    /**
     * Text inputs of the form. Every one except AccType must be non-empty before submit proceeds.
     * AccType is escaped and sent as typed, even when it is empty.
     */
    EditText AccountName, BranchName, AccountNo, IFSCCode, AccType;
    /**
     * Base64 text of each picked document. An empty string means that document was not picked.
     * Submit needs at least one of the three to be non-empty, and all three are emptied again
     * after a successful submit.
     */
    private String bankpassBase64Str = "", cancelledBase64Str = "",bankstatmentBase64Str="";
    /**
     * Set to "png" or "jpg" in the same step as the matching base64 field. They are sent next to
     * the images in the CCE, BPE and BSE tags.
     */
    private String bankpassExt = "", cancelledExt = "", bankstatmentExt = "";
    RoundedButton BtnSubmit;
    ImageView imgcancelled, imgebankpass, imgbanksatemnet;
    /**
     * Holds "BankPassbook", "CancelledChequek" or "BankSatement", and the picker switches match
     * these exact spellings. Any other value, including the initial empty string, makes those
     * switches start no picker. Because the field is static, its value is shared by every instance
     * of this activity.
     */
    private static String tempvalue = "";
    private int PERMISSIONS_REQUEST = 5000;
    AutoCompleteTextView spinnerBankmaster;
    /**
     * BankName and BankId are filled only by a click in the bank dropdown. BankId is a boxed Long
     * that stays null until a bank is picked, and BankName is reset to empty after a successful
     * submit.
     */
    String BankName = "";
    Long BankId;
    /**
     * Rebuilt as a new list on every successful bank-list reply, so an older reply's entries are
     * replaced rather than merged.
     */
    ArrayList<NPSelfBankGese> bankArray;
    /**
     * Static, so the adapter last built by any instance is the one that item clicks read from.
     */
    static NPBanklistSpinnerAdapter dadapter;
    /**
     * Filled with the camera and storage permissions on the camera path of callMethod.
     * onRequestPermissionsResult reuses it to run requestPermission once the system dialog
     * returns.
     */
    String[] mStringArray;
    TextView txtselfbanklist;

    /**
     * Inflates the form into the base activity's container and wires its views. It then starts the
     * bank-list request and attaches the click handlers that drive picking, submitting and
     * navigation.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View contentView = inflater.inflate(R.layout.selfbankmaster, null, false);
        // Index 0 places the form before any children the container already holds.
        containerLayout.addView(contentView, 0);
        txtselfbanklist = (TextView) findViewById(R.id.selfbanklist);
        UpdateToolbarTitle(getResources().getString(R.string.selfbamk));
        spinnerBankmaster = (AutoCompleteTextView) findViewById(R.id.selectbank);
        BranchName = (EditText) findViewById(R.id.branchName);
        AccountNo = (EditText) findViewById(R.id.acno);
        AccountName = (EditText) findViewById(R.id.acname);
        IFSCCode = (EditText) findViewById(R.id.ifsc);
        AccType = (EditText) findViewById(R.id.accounttype);
        BtnSubmit = (RoundedButton) findViewById(R.id.btnSubmit);
        imgebankpass = (ImageView) findViewById(R.id.imgbankpass);
        imgcancelled = (ImageView) findViewById(R.id.imgcancelled);
        imgbanksatemnet = (ImageView) findViewById(R.id.imgbankstatment);

        // The request is asynchronous. The listeners below are attached before any reply arrives,
        // and the dropdown has no adapter until getBankList succeeds.
        getBankList();

        txtselfbanklist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // FLAG_ACTIVITY_CLEAR_TOP reuses an existing SelfBanklist in the task and removes
                // the screens above it. finish closes this form, so any values typed into it are
                // discarded.
                Intent i = new Intent(SelfBankMaster.this, SelfBanklist.class);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
                finish();
            }
        });
        spinnerBankmaster.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // position indexes the adapter's current, possibly filtered, items, which is why
                // the item is read from dadapter rather than from bankArray. The count check skips
                // the click when the adapter holds nothing.
                if (dadapter.getCount() > 0) {
                    NPSelfBankGese data = (NPSelfBankGese) dadapter.getItem(position);
                    BankName = data.getBankName();
                    BankId = data.getBankId();
                    // Writes the chosen name back into the field so that the text shown matches
                    // BankName and BankId.
                    spinnerBankmaster.setText(BankName);
                }
            }

            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        imgbanksatemnet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Index 0 of this array becomes which == 0 in callMethod (camera path), and index
                // 1 becomes the gallery path.
                CharSequence[] items = new CharSequence[]{"Camera", "Image"};
                sourceSelection(SelfBankMaster.this, items);
                // tempvalue is set after the dialog is shown. This still works because the
                // dialog's choice can only arrive after this click handler has returned.
                tempvalue = "BankSatement";
            }
        });

        // Same flow as the statement image, but the picked image goes to the cancelled-cheque
        // preview and fields.
        imgcancelled.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CharSequence[] items = new CharSequence[]{"Camera", "Image"};
                sourceSelection(SelfBankMaster.this, items);
                tempvalue = "CancelledChequek";
            }
        });

        // Same flow again, this time for the passbook preview and fields.
        imgebankpass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CharSequence[] items = new CharSequence[]{"Camera", "Image"};
                sourceSelection(SelfBankMaster.this, items);
                tempvalue = "BankPassbook";
            }
        });

        BtnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the first failing check is reported, and focus moves to its field. For
                // example, with a bank picked, branch "Main" and an empty account number, the
                // dialog says "Please Enter Account Number" and focus goes to AccountNo.
                if (BankName.equals("")) {
                    ShowErrorDialog(SelfBankMaster.this, "Please Select Bank", null);
                    spinnerBankmaster.requestFocus();
                } else if (BankId == 0) {
                    ShowErrorDialog(SelfBankMaster.this, "Please Select Bank", null);
                    spinnerBankmaster.requestFocus();
                } else if (BranchName.getText().toString().equals("")) {
                    ShowErrorDialog(SelfBankMaster.this, "Please Enter Branch Name", null);
                    BranchName.requestFocus();
                } else if (AccountNo.getText().toString().equals("")) {
                    ShowErrorDialog(SelfBankMaster.this, "Please Enter Account Number", null);
                    AccountNo.requestFocus();
                } else if (AccountName.getText().toString().equals("")) {
                    ShowErrorDialog(SelfBankMaster.this, "Please Enter Account Holder Name", null);
                    AccountName.requestFocus();
                } else if (IFSCCode.getText().toString().equals("")) {
                    ShowErrorDialog(SelfBankMaster.this, "Please Enter IFSC Code", null);
                    IFSCCode.requestFocus();
                } else if (bankpassBase64Str.equals("") && bankstatmentBase64Str.equals("") && cancelledBase64Str.equals("")) {
                    ShowErrorDialog(SelfBankMaster.this, "Please select any one document", null);
                } else {
                    // The loading indicator is shown before the request, and every branch of both
                    // callbacks below hides it again.
                    showLoading();
                    // The images travel inline as base64 text next to their extensions. The
                    // request therefore grows with the size of the chosen pictures. The typed
                    // values are escaped so that they cannot alter the request XML.
                    String reqdat = "<MRREQ><REQTYPE>AMSB</REQTYPE><MOBILENO>" + ResponseString.getMobno() + "</MOBILENO><SMSPWD>" + ResponseString.getSmspwd() + "</SMSPWD><BKID>" + BankId + "</BKID><BRNM>" + TextUtils.htmlEncode(BranchName.getText().toString()) + "</BRNM><ACNO>" + TextUtils.htmlEncode(AccountNo.getText().toString()) + "</ACNO><IFSC>" + TextUtils.htmlEncode(IFSCCode.getText().toString()) + "</IFSC><ACTP>"+TextUtils.htmlEncode(AccType.getText().toString())+"</ACTP><ACNM>" + TextUtils.htmlEncode(AccountName.getText().toString()) + "</ACNM><CCE>" + cancelledExt + "</CCE><CCI>" + cancelledBase64Str + "</CCI><BPE>" + bankpassExt + "</BPE><BPI>" + bankpassBase64Str + "</BPI><BSE>" + bankstatmentExt + "</BSE><BSI>" + bankstatmentBase64Str + "</BSI></MRREQ>";
                    // Wraps the XML payload in a SOAP envelope under the operation name
                    // "AddMemberSelfBank". The same helper is used with "GetBankList" in
                    // getBankList.
                    String soapmsg = CommonUtils.soapRequestdata(reqdat, "AddMemberSelfBank");
                    // Posted as SOAP 1.2 content. The whole message is sent as raw bytes from
                    // String.getBytes in the platform default charset, and the tag names the
                    // request inside the networking library.
                    AndroidNetworking.post("  https://www.svc-gateway.example/mRechargeWSA/OtherService.asmx")
                            .setContentType("application/soap+xml")
                            .addByteBody(soapmsg.getBytes())
                            .setTag("AddMemberSelfBank")
                            .setPriority(Priority.HIGH)
                            .build()
                            .getAsString(new StringRequestListener() {
                                @Override
                                public void onResponse(String response) {
                                    // An empty body ends the loading with the generic error dialog.
                                    if (!response.isEmpty()) {
                                        try {
                                            // Cuts the JSON out of the SOAP envelope. For a body
                                            // like
                                            // <Envelope>...{"MRRESP":{"STCODE":0,"STMSG":"Added"}}...</Envelope>,
                                            // this keeps {"MRRESP":{"STCODE":0,"STMSG":"Added"}}.
                                            // A body without braces makes substring throw, and the
                                            // catch below reports the generic error.
                                            String result = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);
                                            JSONObject jsonObject = new JSONObject(result);
                                            JSONObject jo = jsonObject.getJSONObject("MRRESP");
                                            // A missing MRRESP, STCODE or STMSG key throws a
                                            // JSONException, which takes the same generic-error
                                            // path as a malformed body.
                                            int status = jo.getInt("STCODE");
                                            String msg = jo.getString("STMSG");
                                            // Only STCODE 0 counts as success. Any other code
                                            // shows the server's STMSG text and keeps every field
                                            // as typed, so the user can correct it and submit
                                            // again.
                                            if (status == 0) {
                                                Object checkformmsg = jo.get("STMSG");
                                                ShowSuccessDialog(SelfBankMaster.this, msg, null);
                                                // On API 21 and later, the theme-aware getDrawable
                                                // overload is used. Older devices use the
                                                // single-argument form. Both branches reset the
                                                // three previews to the system gallery icon.
                                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                                    imgcancelled.setImageDrawable(getResources().getDrawable(android.R.drawable.ic_menu_gallery, null));
                                                    imgebankpass.setImageDrawable(getResources().getDrawable(android.R.drawable.ic_menu_gallery, null));
                                                    imgbanksatemnet.setImageDrawable(getResources().getDrawable(android.R.drawable.ic_menu_gallery, null));
                                                } else {
                                                    imgcancelled.setImageDrawable(getResources().getDrawable(android.R.drawable.ic_menu_gallery));
                                                    imgebankpass.setImageDrawable(getResources().getDrawable(android.R.drawable.ic_menu_gallery));
                                                    imgbanksatemnet.setImageDrawable(getResources().getDrawable(android.R.drawable.ic_menu_gallery));
                                                }

                                                // The picked bank and the encoded images are
                                                // cleared with the views.
                                                BankName = "";
                                                // BankId and the three extension fields are left as
                                                // they were. Because BankName is empty again, the
                                                // first submit check demands a new bank pick before
                                                // they are read again, and each extension is
                                                // rewritten whenever its image is picked.
                                                bankpassBase64Str = cancelledBase64Str = bankstatmentBase64Str = "";
                                                spinnerBankmaster.setText("");
                                                BranchName.setText("");
                                                AccountNo.setText("");
                                                AccountName.setText("");
                                                IFSCCode.setText("");
                                                AccType.setText("");

                                            } else {
                                                ShowErrorDialog(SelfBankMaster.this, msg, null);
                                            }
                                            // Reached after either dialog. An exception thrown
                                            // earlier in the try skips it, so the catch hides the
                                            // loading itself.
                                            hideLoading();
                                        } catch (Exception ex) {
                                            hideLoading();
                                            ex.printStackTrace();
                                            ShowErrorDialog(SelfBankMaster.this, getResources().getString(R.string.error_occured), null);
                                        }
                                    } else {
                                        hideLoading();
                                        ShowErrorDialog(SelfBankMaster.this, getResources().getString(R.string.error_occured), null);
                                    }
                                }

                                @Override
                                public void onError(ANError error) {
                                    // When the library reports a status code, the log line also
                                    // carries the response body. With code 0 only the error detail
                                    // text is logged.
                                    if (error.getErrorCode() != 0) {
                                        Log.d("PayUMoneySDK Sample", error.getErrorCode() + "-" + error.getErrorBody() + "-" + error.getErrorDetail());
                                    } else {
                                        Log.d("PayUMoneySDK Sample", error.getErrorDetail());
                                    }
                                    hideLoading();
                                    // Every transport failure shows the same generic message,
                                    // whatever the logged code was.
                                    ShowErrorDialog(SelfBankMaster.this, getResources().getString(R.string.error_occured), null);
                                }
                            });
                }
            }
        });
    }

    /**
     * Requests the bank list and binds it to the dropdown as a NPBanklistSpinnerAdapter. It is
     * called once from onCreate. Until its reply is handled, bankArray and the adapter are unset,
     * and a submit attempt stops at the bank checks.
     */
    private void getBankList() {
        try {
            // Credentials come from ResponseString, as in the submit request. TYPE is sent as the
            // fixed value 12.
            String reqstr = "<MRREQ><REQTYPE>GBL</REQTYPE><MOBILENO>" + ResponseString.getMobno() + "</MOBILENO><SMSPWD>" + ResponseString.getSmspwd() + "</SMSPWD><TYPE>12</TYPE></MRREQ>";
            String soapmsg = CommonUtils.soapRequestdata(reqstr, "GetBankList");
            AndroidNetworking.post("  https://www.svc-gateway.example/mRechargeWSA/Service.asmx")
                    .setContentType("application/soap+xml")
                    .addByteBody(soapmsg.getBytes())
                    .setTag("GetBankList")
                    .setPriority(Priority.HIGH)
                    .build()
                    .getAsString(new StringRequestListener() {
                        @Override
                        public void onResponse(String response) {
                            // An empty body skips all handling, so no adapter is set and no dialog
                            // appears.
                            if (!response.isEmpty()) {
                                try {
                                    // Same brace-based extraction as in the submit reply. A body
                                    // without braces throws, and the catch shows common_error.
                                    String result = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);

                                    JSONObject jsonObject = new JSONObject(result);
                                    JSONObject jo = jsonObject.getJSONObject("MRRESP");
                                    int status = jo.getInt("STCODE");
                                    // Only STCODE 0 builds a list. Any other code shows STMSG as
                                    // an error and leaves the previous adapter in place.
                                    if (status == 0) {
                                        bankArray = new ArrayList<>();
                                        Object checkformmsg = jo.get("STMSG");
                                        // STMSG can arrive in three shapes. An array gives one
                                        // entry per element: two elements such as
                                        // {BANKID:3,BANKNAME:"A"} and {BANKID:7,BANKNAME:"B"} give
                                        // two dropdown rows. A single object gives one row.
                                        // Anything else, such as a plain message, is stored
                                        // through ResponseString.setStmsg and the list stays
                                        // empty.
                                        if (checkformmsg instanceof JSONArray) {
                                            JSONArray messages = jo.getJSONArray("STMSG");
                                            for (int i = 0; i < messages.length(); i++) {
                                                JSONObject joUser = messages.getJSONObject(i);
                                                NPSelfBankGese bankgesetgetset = new NPSelfBankGese();
                                                // getLong and getString throw if an element lacks
                                                // BANKID or BANKNAME. That aborts the whole list and
                                                // shows common_error, even when the earlier elements
                                                // were valid.
                                                bankgesetgetset.setBankId(joUser.getLong("BANKID"));
                                                bankgesetgetset.setBankName(joUser.getString("BANKNAME"));
                                                bankArray.add(bankgesetgetset);
                                            }
                                        } else if (checkformmsg instanceof JSONObject) {
                                            JSONObject joUser = jo.getJSONObject("STMSG");
                                            NPSelfBankGese bankgesetgetset = new NPSelfBankGese();
                                            bankgesetgetset.setBankId(joUser.getLong("BANKID"));
                                            bankgesetgetset.setBankName(joUser.getString("BANKNAME"));
                                            bankArray.add(bankgesetgetset);
                                        } else {
                                            ResponseString.setStmsg(jo.getString("STMSG"));
                                        }
                                        if (bankArray != null) {
                                            // Each successful reply builds a new adapter with the
                                            // listview_raw row layout and replaces the dropdown's
                                            // adapter. An empty list still gets an adapter, and
                                            // the click guard in onCreate then ignores clicks.
                                            dadapter = new NPBanklistSpinnerAdapter(SelfBankMaster.this, R.layout.listview_raw, bankArray);
                                            spinnerBankmaster.setAdapter(dadapter);
                                            hideLoading();
                                        }
                                    } else {
                                        // A failure code shows the server's own STMSG text rather
                                        // than a local message.
                                        ShowErrorDialog(SelfBankMaster.this, jo.getString("STMSG"), null);
                                    }
                                    // Runs after both the success and the failure branch, so the
                                    // loading is hidden even when the adapter branch above has
                                    // already hidden it.
                                    hideLoading();
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                    // Covers malformed JSON, missing keys and a body without
                                    // braces alike.
                                    ShowErrorDialog(SelfBankMaster.this, getResources().getString(R.string.common_error), null);
                                    hideLoading();
                                }
                            }
                        }

                        @Override
                        public void onError(ANError error) {
                            hideLoading();
                            ShowErrorDialog(SelfBankMaster.this, getResources().getString(R.string.common_error), null);
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Back always opens HomeActivity, clearing the screens above it, and closes this form, rather
     * than returning to whichever screen opened it.
     */
    @Override
    public void onBackPressed() {
        Intent i = new Intent(SelfBankMaster.this, HomeActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
        finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Hands the permission array to the permissions library, which shows the given rationale text
     * when needed. onGranted then starts the camera-mode picker (mode 1) for the document named by
     * tempvalue. It is reached from onRequestPermissionsResult after the system permission dialog.
     */
    private void requestPermission(String[] permissions) {
        Permissions.check(this, permissions,
                "All Permissions are required for better performance",
                null,
                new PermissionHandler() {
                    @Override
                    public void onGranted() {
                        switch (tempvalue) {
                            case "BankPassbook":
                                try {
                                    new PickerBuilder(SelfBankMaster.this, 1)
                                            .setOnImageReceivedListener(new PickerBuilder.onImageReceivedListener() {
                                                @Override
                                                public void onImageReceived(Uri imageUri) {
                                                    if (!imageUri.toString().contains(".jpg")
                                                            && !imageUri.toString().contains(".jpeg")
                                                            && !imageUri.toString().contains(".png")) {
                                                        ShowErrorDialog(SelfBankMaster.this, "Support Only Image Formats(JPG,PNG)", null);
                                                    } else {
                                                        // try-with-resources closes the stream when the
                                                        // block ends, including when decoding or encoding
                                                        // throws.
                                                        try (InputStream imageStream = getContentResolver().openInputStream(imageUri)) {
                                                            final Bitmap selectedImage = BitmapFactory.decodeStream(imageStream);
                                                            // In this path, the 400-limited bitmap is both
                                                            // previewed and encoded. In callMethod, the full
                                                            // bitmap from URItoBitmap is encoded and only the
                                                            // preview uses the resized copy.
                                                            Bitmap bm = getResizedBitmap(selectedImage, 400);
                                                            imgebankpass.setImageBitmap(bm);
                                                            // The ".png" test picks both the extension and the
                                                            // compression format, so the two values always
                                                            // describe the same encoding. Every other accepted
                                                            // URI is sent as JPEG.
                                                            if (imageUri.toString().contains(".png")) {
                                                                bankpassExt = "png";
                                                                bankpassBase64Str = bitmapToBase64(bm, Bitmap.CompressFormat.PNG, 40);
                                                            } else {
                                                                bankpassExt = "jpg";
                                                                bankpassBase64Str = bitmapToBase64(bm, Bitmap.CompressFormat.JPEG, 40);
                                                            }

                                                        } catch (IOException e) {
                                                            e.printStackTrace();
                                                        }
                                                    }
                                                }
                                            }).setImageName("PancardCard")
                                            .setImageFolderName("JUPFolder")
                                            .setCropScreenColor(Color.CYAN)
                                            .setOnPermissionRefusedListener(new PickerBuilder.onPermissionRefusedListener() {
                                                @Override
                                                public void onPermissionRefused() {

                                                }
                                            }).start();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    // This case shows the exception's own message, while the other
                                    // two cases show the generic error_occured string.
                                    ShowErrorDialog(SelfBankMaster.this, e.getMessage(), null);
                                }
                                break;
                            // Same flow as the passbook case, but the result fills the
                            // cancelled-cheque preview, cancelledExt and cancelledBase64Str.
                            case "CancelledChequek":
                                try {
                                    new PickerBuilder(SelfBankMaster.this, 1)
                                            .setOnImageReceivedListener(new PickerBuilder.onImageReceivedListener() {
                                                @Override
                                                public void onImageReceived(Uri imageUri) {
                                                    if (!imageUri.toString().contains(".jpg")
                                                            && !imageUri.toString().contains(".jpeg")
                                                            && !imageUri.toString().contains(".png")) {
                                                        ShowErrorDialog(SelfBankMaster.this, "Support Only Image Formats(JPG,PNG)", null);
                                                    } else {
                                                        try (InputStream imageStream = getContentResolver().openInputStream(imageUri)) {
                                                            final Bitmap selectedImage = BitmapFactory.decodeStream(imageStream);
                                                            Bitmap bm = getResizedBitmap(selectedImage, 400);
                                                            imgcancelled.setImageBitmap(bm);
                                                            if (imageUri.toString().contains(".png")) {
                                                                cancelledExt = "png";
                                                                cancelledBase64Str = bitmapToBase64(bm, Bitmap.CompressFormat.PNG, 40);
                                                            } else {
                                                                cancelledExt = "jpg";
                                                                cancelledBase64Str = bitmapToBase64(bm, Bitmap.CompressFormat.JPEG, 40);
                                                            }
                                                        } catch (IOException e) {
                                                            e.printStackTrace();
                                                        }
                                                    }
                                                }
                                            }).setImageName("AadharCard")
                                            .setImageFolderName("PUFKycFolder")
                                            .setCropScreenColor(Color.CYAN)
                                            .setOnPermissionRefusedListener(new PickerBuilder.onPermissionRefusedListener() {
                                                @Override
                                                public void onPermissionRefused() {

                                                }
                                            }).start();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    ShowErrorDialog(SelfBankMaster.this, getResources().getString(R.string.error_occured), null);
                                }
                                break;
                            // Same flow again, this time filling the statement preview,
                            // bankstatmentExt and bankstatmentBase64Str.
                            case "BankSatement":
                                try {
                                    new PickerBuilder(SelfBankMaster.this, 1)
                                            .setOnImageReceivedListener(new PickerBuilder.onImageReceivedListener() {
                                                @Override
                                                public void onImageReceived(Uri imageUri) {
                                                    if (!imageUri.toString().contains(".jpg")
                                                            && !imageUri.toString().contains(".jpeg")
                                                            && !imageUri.toString().contains(".png")) {
                                                        ShowErrorDialog(SelfBankMaster.this, "Support Only Image Formats(JPG,PNG)", null);
                                                    } else {
                                                        try (InputStream imageStream = getContentResolver().openInputStream(imageUri)) {
                                                            final Bitmap selectedImage = BitmapFactory.decodeStream(imageStream);
                                                            Bitmap bm = getResizedBitmap(selectedImage, 400);
                                                            imgbanksatemnet.setImageBitmap(bm);
                                                            if (imageUri.toString().contains(".png")) {
                                                                bankstatmentExt = "png";
                                                                bankstatmentBase64Str = bitmapToBase64(bm, Bitmap.CompressFormat.PNG, 40);
                                                            } else {
                                                                bankstatmentExt = "jpg";
                                                                bankstatmentBase64Str = bitmapToBase64(bm, Bitmap.CompressFormat.JPEG, 40);
                                                            }

                                                        } catch (IOException e) {
                                                            e.printStackTrace();
                                                        }
                                                    }
                                                }
                                            }).setImageName("AadharBackCard")
                                            .setImageFolderName("PUFKycFolder")
                                            .setCropScreenColor(Color.CYAN)
                                            .setOnPermissionRefusedListener(new PickerBuilder.onPermissionRefusedListener() {
                                                @Override
                                                public void onPermissionRefused() {

                                                }
                                            }).start();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    ShowErrorDialog(SelfBankMaster.this, getResources().getString(R.string.error_occured), null);
                                }
                                break;
                        }
                    }

                    @Override
                    public void onDenied(Context context, ArrayList<String> deniedPermissions) {
                        // No picker is started, and tempvalue keeps its value until the next image
                        // view is tapped.
                        ShowErrorDialog(SelfBankMaster.this, "All Permissions are required for better performance", null);
                    }
                });
    }

    /**
     * The request code is not checked, and only the first result decides. That result is CAMERA,
     * the first entry that callMethod put in mStringArray, and 0 is
     * PackageManager.PERMISSION_GRANTED. If camera is granted but storage is refused, the array
     * still goes to requestPermission. If camera is refused, nothing further happens.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (grantResults.length > 0) {
            if (grantResults[0] == 0) {
                requestPermission(mStringArray);
            }
        }
    }

    /**
     * Receives the index chosen in sourceSelection's dialog: 0 for "Camera", any other value for
     * "Image". Both paths pick the document slot from tempvalue. The camera path first makes sure
     * the permissions in mStringArray are held.
     */
    @Override
    public void callMethod(int which) {
        try {
            if (which == 0) {
                mStringArray = new String[]{Manifest.permission.CAMERA,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
                // lacksPermissions returns true when something is missing. In that case this branch
                // asks for the permissions, and the picker is started later from
                // onRequestPermissionsResult. The else branch starts the camera picker at once.
                // Below Lollipop lacksPermissions always returns false, so that path always goes
                // straight to the picker.
                if (lacksPermissions(SelfBankMaster.this, mStringArray)) {
                    ActivityCompat.requestPermissions(SelfBankMaster.this, mStringArray, 1);
                } else {
                    switch (tempvalue) {
                        case "BankPassbook":
                            try {
                                new PickerBuilder(SelfBankMaster.this, 1)
                                        .setOnImageReceivedListener(new PickerBuilder.onImageReceivedListener() {
                                            @Override
                                            public void onImageReceived(Uri imageUri) {
                                                if (!imageUri.toString().contains(".jpg")
                                                        && !imageUri.toString().contains(".jpeg")
                                                        && !imageUri.toString().contains(".png")) {
                                                    ShowErrorDialog(SelfBankMaster.this, "Support Only Image Formats(JPG,PNG)", null);
                                                } else {
                                                    // The full-size bitmap from URItoBitmap is the one
                                                    // encoded. The copy limited by getResizedBitmap with
                                                    // 400 is used only for the preview.
                                                    Bitmap bm=URItoBitmap(SelfBankMaster.this,imageUri);
                                                    Bitmap resized = getResizedBitmap(bm, 400);
                                                    imgebankpass.setImageBitmap(resized);
                                                    // As in requestPermission, the ".png" test fixes
                                                    // both the extension and the compression format, and
                                                    // any other accepted URI is sent as JPEG at quality
                                                    // 40.
                                                    if (imageUri.toString().contains(".png")) {
                                                        bankpassExt = "png";
                                                        bankpassBase64Str = bitmapToBase64(bm, Bitmap.CompressFormat.PNG, 40);
                                                    } else {
                                                        bankpassExt = "jpg";
                                                        bankpassBase64Str = bitmapToBase64(bm, Bitmap.CompressFormat.JPEG, 40);
                                                    }
                                                }
                                            }
                                        }).setImageName("PancardCard")
                                        .setImageFolderName("JUPFolder")
                                        .setCropScreenColor(Color.CYAN)
                                        .setOnPermissionRefusedListener(new PickerBuilder.onPermissionRefusedListener() {
                                            @Override
                                            public void onPermissionRefused() {

                                            }
                                        }).start();
                            } catch (Exception e) {
                                e.printStackTrace();
                                // Like the matching case in requestPermission, only the passbook
                                // case shows the exception message. The other two show the generic
                                // error_occured string.
                                ShowErrorDialog(SelfBankMaster.this, e.getMessage(), null);
                            }
                            break;
                        // Camera-mode picker for the cancelled cheque. It fills imgcancelled,
                        // cancelledExt and cancelledBase64Str.
                        case "CancelledChequek":
                            try {
                                new PickerBuilder(SelfBankMaster.this, 1)
                                        .setOnImageReceivedListener(new PickerBuilder.onImageReceivedListener() {
                                            @Override
                                            public void onImageReceived(Uri imageUri) {
                                                if (!imageUri.toString().contains(".jpg")
                                                        && !imageUri.toString().contains(".jpeg")
                                                        && !imageUri.toString().contains(".png")) {
                                                    ShowErrorDialog(SelfBankMaster.this, "Support Only Image Formats(JPG,PNG)", null);
                                                } else {
                                                    Bitmap bm=URItoBitmap(SelfBankMaster.this,imageUri);
                                                    Bitmap resized = getResizedBitmap(bm, 400);
                                                    imgcancelled.setImageBitmap(resized);
                                                    if (imageUri.toString().contains(".png")) {
                                                        cancelledExt = "png";
                                                        cancelledBase64Str = bitmapToBase64(bm, Bitmap.CompressFormat.PNG, 40);
                                                    } else {
                                                        cancelledExt = "jpg";
                                                        cancelledBase64Str = bitmapToBase64(bm, Bitmap.CompressFormat.JPEG, 40);
                                                    }
                                                }
                                            }
                                        }).setImageName("AadharCard")
                                        .setImageFolderName("JUPKYCFolder")
                                        .setCropScreenColor(Color.CYAN)
                                        .setOnPermissionRefusedListener(new PickerBuilder.onPermissionRefusedListener() {
                                            @Override
                                            public void onPermissionRefused() {

                                            }
                                        }).start();
                            } catch (Exception e) {
                                e.printStackTrace();
                                ShowErrorDialog(SelfBankMaster.this, getResources().getString(R.string.error_occured), null);
                            }
                            break;
                        // Camera-mode picker for the bank statement. It fills imgbanksatemnet,
                        // bankstatmentExt and bankstatmentBase64Str.
                        case "BankSatement":
                            try {
                                new PickerBuilder(SelfBankMaster.this, 1)
                                        .setOnImageReceivedListener(new PickerBuilder.onImageReceivedListener() {
                                            @Override
                                            public void onImageReceived(Uri imageUri) {
                                                if (!imageUri.toString().contains(".jpg")
                                                        && !imageUri.toString().contains(".jpeg")
                                                        && !imageUri.toString().contains(".png")) {
                                                    ShowErrorDialog(SelfBankMaster.this, "Support Only Image Formats(JPG,PNG)", null);
                                                } else {
                                                    Bitmap bm=URItoBitmap(SelfBankMaster.this,imageUri);
                                                    Bitmap resized = getResizedBitmap(bm, 400);
                                                    imgbanksatemnet.setImageBitmap(resized);
                                                    if (imageUri.toString().contains(".png")) {
                                                        bankstatmentExt = "png";
                                                        bankstatmentBase64Str = bitmapToBase64(bm, Bitmap.CompressFormat.PNG, 40);
                                                    } else {
                                                        bankstatmentExt = "jpg";
                                                        bankstatmentBase64Str = bitmapToBase64(bm, Bitmap.CompressFormat.JPEG, 40);
                                                    }
                                                }
                                            }
                                        }).setImageName("AadharBackCard")
                                        .setImageFolderName("JUPKYCFolder")
                                        .setCropScreenColor(Color.CYAN)
                                        .setOnPermissionRefusedListener(new PickerBuilder.onPermissionRefusedListener() {
                                            @Override
                                            public void onPermissionRefused() {

                                            }
                                        }).start();
                            } catch (Exception e) {
                                e.printStackTrace();
                                ShowErrorDialog(SelfBankMaster.this, getResources().getString(R.string.error_occured), null);
                            }
                            break;
                    }
                }
            } else {
                // The "Image" choice runs without any permission check and builds pickers in mode
                // 0. The three cases differ only in which preview and fields they fill.
                switch (tempvalue) {
                    case "BankPassbook":
                        try {
                            new PickerBuilder(SelfBankMaster.this, 0)
                                    .setOnImageReceivedListener(new PickerBuilder.onImageReceivedListener() {
                                        @Override
                                        public void onImageReceived(Uri imageUri) {
                                            if (!imageUri.toString().contains(".jpg")
                                                    && !imageUri.toString().contains(".jpeg")
                                                    && !imageUri.toString().contains(".png")) {
                                                ShowErrorDialog(SelfBankMaster.this, "Support Only Image Formats(JPG,PNG)", null);
                                            } else {
                                                // The URI is shown first, then replaced two lines
                                                // later by the resized bitmap. That bitmap is what
                                                // stays in the preview.
                                                imgebankpass.setImageURI(imageUri);
                                                Bitmap bm=URItoBitmap(SelfBankMaster.this,imageUri);
                                                Bitmap resized = getResizedBitmap(bm, 400);
                                                imgebankpass.setImageBitmap(resized);
                                                // Same format rule as the camera path: ".png"
                                                // anywhere in the URI gives a PNG upload, and every
                                                // other accepted URI gives a JPEG upload.
                                                if (imageUri.toString().contains(".png")) {
                                                    bankpassExt = "png";
                                                    bankpassBase64Str = bitmapToBase64(bm, Bitmap.CompressFormat.PNG, 40);
                                                } else {
                                                    bankpassExt = "jpg";
                                                    bankpassBase64Str = bitmapToBase64(bm, Bitmap.CompressFormat.JPEG, 40);
                                                }
                                            }
                                        }
                                    }).setImageName("PancardCard")
                                    .setImageFolderName("JUPFolder")
                                    .setCropScreenColor(Color.CYAN)
                                    .setOnPermissionRefusedListener(new PickerBuilder.onPermissionRefusedListener() {
                                        @Override
                                        public void onPermissionRefused() {

                                        }
                                    }).start();
                        } catch (Exception e) {
                            e.printStackTrace();
                            ShowErrorDialog(SelfBankMaster.this, e.getMessage(), null);
                        }
                        break;
                    // Gallery-mode picker for the cancelled cheque. It writes the same fields as
                    // the camera-mode case.
                    case "CancelledChequek":
                        try {
                            new PickerBuilder(SelfBankMaster.this, 0)
                                    .setOnImageReceivedListener(new PickerBuilder.onImageReceivedListener() {
                                        @Override
                                        public void onImageReceived(Uri imageUri) {
                                            if (!imageUri.toString().contains(".jpg")
                                                    && !imageUri.toString().contains(".jpeg")
                                                    && !imageUri.toString().contains(".png")) {
                                                ShowErrorDialog(SelfBankMaster.this, "Support Only Image Formats(JPG,PNG)", null);
                                            } else {
                                                Bitmap bm=URItoBitmap(SelfBankMaster.this,imageUri);
                                                Bitmap resized = getResizedBitmap(bm, 400);
                                                imgcancelled.setImageBitmap(resized);
                                                if (imageUri.toString().contains(".png")) {
                                                    cancelledExt = "png";
                                                    cancelledBase64Str = bitmapToBase64(bm, Bitmap.CompressFormat.PNG, 40);
                                                } else {
                                                    cancelledExt = "jpg";
                                                    cancelledBase64Str = bitmapToBase64(bm, Bitmap.CompressFormat.JPEG, 40);
                                                }
                                            }
                                        }
                                    }).setImageName("AadharCard")
                                    .setImageFolderName("JUPKYCFolder")
                                    .setCropScreenColor(Color.CYAN)
                                    .setOnPermissionRefusedListener(new PickerBuilder.onPermissionRefusedListener() {
                                        @Override
                                        public void onPermissionRefused() {

                                        }
                                    }).start();
                        } catch (Exception e) {
                            e.printStackTrace();
                            ShowErrorDialog(SelfBankMaster.this, getResources().getString(R.string.error_occured), null);
                        }
                        break;
                    // Gallery-mode picker for the bank statement. It writes the same fields as the
                    // camera-mode case.
                    case "BankSatement":
                        try {
                            new PickerBuilder(SelfBankMaster.this, 0)
                                    .setOnImageReceivedListener(new PickerBuilder.onImageReceivedListener() {
                                        @Override
                                        public void onImageReceived(Uri imageUri) {
                                            if (!imageUri.toString().contains(".jpg")
                                                    && !imageUri.toString().contains(".jpeg")
                                                    && !imageUri.toString().contains(".png")) {
                                                ShowErrorDialog(SelfBankMaster.this, "Support Only Image Formats(JPG,PNG)", null);
                                            } else {
                                                Bitmap bm=URItoBitmap(SelfBankMaster.this,imageUri);
                                                Bitmap resized = getResizedBitmap(bm, 400);
                                                imgbanksatemnet.setImageBitmap(resized);
                                                if (imageUri.toString().contains(".png")) {
                                                    bankstatmentExt = "png";
                                                    bankstatmentBase64Str = bitmapToBase64(bm, Bitmap.CompressFormat.PNG, 40);
                                                } else {
                                                    bankstatmentExt = "jpg";
                                                    bankstatmentBase64Str = bitmapToBase64(bm, Bitmap.CompressFormat.JPEG, 40);
                                                }
                                            }
                                        }
                                    }).setImageName("AadharBackCard")
                                    .setImageFolderName("JUPKYCFolder")
                                    .setCropScreenColor(Color.CYAN)
                                    .setOnPermissionRefusedListener(new PickerBuilder.onPermissionRefusedListener() {
                                        @Override
                                        public void onPermissionRefused() {

                                        }
                                    }).start();
                        } catch (Exception e) {
                            e.printStackTrace();
                            ShowErrorDialog(SelfBankMaster.this, getResources().getString(R.string.error_occured), null);
                        }
                        break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Shows a single-choice dialog with no item preselected (-1). When the user taps an item, it
     * closes the dialog and passes the tapped index to callMethod. The context must implement
     * MTCallbackint, or the cast throws a ClassCastException when an item is tapped.
     */
    public static void sourceSelection(final Context context, CharSequence[] item) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setSingleChoiceItems(item, -1,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int item) {
                        // The dialog is dismissed before callMethod runs, so the permission dialog
                        // or picker opens with this dialog already gone.
                        dialog.dismiss();
                        ((MTCallbackint) context).callMethod(item);
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();

    }

    // Returns true when any of the given permissions is still missing
    public static boolean lacksPermissions(Context context, String... permissions) {
        // A null context or a null permission array also makes this return false, so the caller
        // skips the permission request and opens the picker directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && context != null && permissions != null) {
            for (String permission : permissions) {
                // Returns at the first permission that is not granted. For the camera array, a
                // missing CAMERA permission is found without checking the two storage permissions.
                if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return true;
                }
            }
        }
        return false;
    }
}
