package com.tortara.base;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.awesomedialog.blennersilva.awesomedialoglibrary.interfaces.Closure;
import com.google.android.material.textfield.TextInputLayout;
import com.tortara.Beans.ResponseString;
import com.tortara.NotificationList;
import com.tortara.R;
import com.tortara.SelfBankMaster;
import com.tortara.home.HomeActivity;
import com.tortara.login.LoginActivity;
import com.tortara.recharge.OperatorList;
import com.tortara.reports.DiscountMatrix;
import com.tortara.utils.CommonUtils;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Base of every app screen: a toolbar (title and balance), a drawer leading to the app's screens,
 * and containerLayout, into which a screen inflates its own layout. Screens that call
 * setContentView themselves replace all of it. It also holds the dialogs, loading, network,
 * bitmap and session helpers that the screens share. Some callers create it with new (never
 * attached); its helpers then fall back on the screen shown at the time.
 */
public class BaseActivity extends AppCompatActivity {

    /** 0 until the home screen has fetched the news after a login. */
    public static int required = 0;
    /** 1 once the server has accepted the login log with the location. */
    public static int permissionNessasory = 0;
    /** Ticker text shown until the news arrive. */
    public static String newsInfo = "Welcome";

    /** Service types of the drawer's operator lists, by drawer position (see drawer_items). */
    private static final int[] DRAWER_SERVICE_TYPES = {1, 2, 3, 17, 11, 14, 19, 18, 20};

    /** The screens created and not yet destroyed, for the static UpdateBalance. */
    private static final Set<BaseActivity> liveScreens = Collections.newSetFromMap(new WeakHashMap<BaseActivity, Boolean>());
    /** The screen last resumed. */
    private static WeakReference<BaseActivity> shownScreen = new WeakReference<>(null);

    public ViewGroup containerLayout;
    public DrawerLayout mDrawerLayout;
    private Toolbar toolbar;
    private TextView txtToolbarTitle, txtBalance, txtDrawerMember;
    private ImageView imgProfile;
    private ProgressDialog loadingDialog;

    public BaseActivity() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout's toolbar is the action bar.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_base);

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }
        txtToolbarTitle = findViewById(R.id.toolbar_title);
        txtBalance = findViewById(R.id.txt_balance);
        containerLayout = findViewById(R.id.containerLayout);
        mDrawerLayout = findViewById(R.id.mDrawerLayout);
        txtDrawerMember = findViewById(R.id.txt_drawer_member);
        imgProfile = findViewById(R.id.img_profile);

        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, mDrawerLayout, toolbar, R.string.drawer_open, R.string.drawer_close);
        mDrawerLayout.addDrawerListener(toggle);
        toggle.syncState();

        ListView drawerList = findViewById(R.id.drawer_list);
        drawerList.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, getResources().getStringArray(R.array.drawer_items)));
        drawerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mDrawerLayout.closeDrawer(GravityCompat.START);
                openDrawerItem(position);
            }
        });

        UpdateToolbarTitle(getString(R.string.app_name));
        txtDrawerMember.setText(ResponseString.getMemberName() + "\n" + ResponseString.getMobno());
        liveScreens.add(this);
        showBalance();
        UpdateProfilePic();
    }

    @Override
    protected void onResume() {
        super.onResume();
        shownScreen = new WeakReference<>(this);
    }

    @Override
    protected void onDestroy() {
        liveScreens.remove(this);
        hideLoading();
        super.onDestroy();
    }

    /**
     * Drawer items in the order of R.array.drawer_items: home, the operator lists of each service
     * type, discount matrix, notifications, own bank, logout.
     */
    private void openDrawerItem(int position) {
        Intent intent;
        if (position == 0) {
            intent = new Intent(this, HomeActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        } else if (position <= DRAWER_SERVICE_TYPES.length) {
            intent = new Intent(this, OperatorList.class);
            intent.putExtra("src", new int[]{DRAWER_SERVICE_TYPES[position - 1]});
        } else if (position == DRAWER_SERVICE_TYPES.length + 1) {
            intent = new Intent(this, DiscountMatrix.class);
            intent.putExtra("type", "0");
        } else if (position == DRAWER_SERVICE_TYPES.length + 2) {
            intent = new Intent(this, NotificationList.class);
        } else if (position == DRAWER_SERVICE_TYPES.length + 3) {
            intent = new Intent(this, SelfBankMaster.class);
        } else {
            DoLogout();
            return;
        }
        startActivity(intent);
    }

    public void UpdateToolbarTitle(String title) {
        if (txtToolbarTitle != null) {
            txtToolbarTitle.setText(title);
        }
    }

    /** Shows ResponseString's balance on every open screen. Call it on the main thread. */
    public static void UpdateBalance() {
        for (BaseActivity screen : new ArrayList<>(liveScreens)) {
            screen.showBalance();
        }
    }

    private void showBalance() {
        if (txtBalance == null) {
            return;
        }
        String text = "";
        if (!ResponseString.getBal().isEmpty()) {
            text = "Bal: " + ResponseString.getBal();
        }
        if (!ResponseString.getDmrBal().isEmpty()) {
            text = text + "\nDMR: " + ResponseString.getDmrBal();
        }
        txtBalance.setText(text);
    }

    /** Shows the member's downloaded profile picture (<storage>/TortaRa/p<member id>.png) in the drawer. */
    public void UpdateProfilePic() {
        if (imgProfile == null) {
            return;
        }
        File base = checkExternalStorage() ? Environment.getExternalStorageDirectory() : Environment.getDataDirectory();
        File pic = new File(base.getAbsoluteFile() + "/" + "TortaRa", "p" + ResponseString.getMemberId() + ".png");
        Bitmap bitmap = pic.exists() ? BitmapFactory.decodeFile(pic.getAbsolutePath()) : null;
        if (bitmap != null) {
            imgProfile.setImageBitmap(bitmap);
        } else {
            imgProfile.setImageResource(R.drawable.icon);
        }
    }

    /** Refreshes the balance shown and tells the home screen (its "home_bal_update" receiver). */
    public void updateHomeUI(Context context) {
        UpdateBalance();
        Intent intent = new Intent("home_bal_update");
        intent.putExtra("isBal", true);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    public static void unregisterBroadCast(Context context, BroadcastReceiver receiver) {
        LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver);
    }

    /** Ends the session and returns to the login screen, which becomes the only screen. */
    public void DoLogout() {
        ResponseString.clearSession();
        required = 0;
        permissionNessasory = 0;
        Intent intent = new Intent(this, LoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    /** Asks the web service for the member's balance and shows it. */
    public void GetLatestBalance() {
        String request = "<MRREQ><REQTYPE>GBAL</REQTYPE><MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO><SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD></MRREQ>";
        sendRequest("https://www.rechargeportal.example/mRechargeWSA/Service.asmx", "GetBalance", request, Priority.HIGH, new ReplyHandler() {
            @Override
            public void onReply(JSONObject MRRESP) throws Exception {
                if (MRRESP.getInt("STCODE") == 0) {
                    ResponseString.setBal(MRRESP.getString("BALANCE"));
                    UpdateBalance();
                } else {
                    ShowErrorDialog(BaseActivity.this, MRRESP.getString("STMSG"), null);
                }
            }
        });
    }

    /**
     * Fetches the logo of a service and saves it as <storage>/<app name>/<serviceId>.jpg (or
     * <operatorId>.jpg when operatorId is not "0"), where the screens look for it next time.
     */
    public void requestForImageDownload(final Context context, final String serviceId, final String operatorId, String size) {
        String request = "<MRREQ><REQTYPE>GSLOGO</REQTYPE><MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO><SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD><SID>" + serviceId + "</SID><SIZE>" + size + "</SIZE></MRREQ>";
        sendRequest("https://www.rechargeportal.example/mRechargeWSA/OtherService.asmx", "GetServiceLogo", request, Priority.MEDIUM, new ReplyHandler() {
            @Override
            public void onReply(JSONObject MRRESP) throws Exception {
                if (MRRESP.getInt("STCODE") == 0) {
                    byte[] logo = Base64.decode(MRRESP.getJSONObject("STMSG").getString("LOGO"), Base64.DEFAULT);
                    File base = checkExternalStorage() ? Environment.getExternalStorageDirectory() : Environment.getDataDirectory();
                    File dir = new File(base.getAbsoluteFile() + "/" + context.getResources().getString(R.string.app_name));
                    dir.mkdirs();
                    String name = operatorId.equals("0") ? serviceId : operatorId;
                    FileOutputStream out = new FileOutputStream(new File(dir, name + ".jpg"));
                    out.write(logo);
                    out.close();
                }
            }
        });
    }

    /** What a background request of this class does with the reply's MRRESP object. */
    private interface ReplyHandler {
        void onReply(JSONObject MRRESP) throws Exception;
    }

    /**
     * Posts the request to the web method in a SOAP envelope and hands the reply's MRRESP to
     * handler. Shows nothing while it runs; an unreadable reply or a failed request is only logged.
     */
    private void sendRequest(String url, final String method, String request, Priority priority, final ReplyHandler handler) {
        AndroidNetworking.post(url)
                .setContentType("application/soap+xml")
                .addByteBody(CommonUtils.soapRequestdata(request, method).getBytes())
                .setTag(method)
                .setPriority(priority)
                .build()
                .getAsString(new StringRequestListener() {
                    @Override
                    public void onResponse(String response) {
                        JSONObject jsonObject = GetJSON(response);
                        if (jsonObject == null) {
                            WriteLog("DevLog", method + ": no JSON in the reply");
                            return;
                        }
                        try {
                            handler.onReply(jsonObject.getJSONObject("MRRESP"));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        WriteLog("DevLog", method + ": " + anError.getErrorDetail());
                    }
                });
    }

    // ---- dialogs -------------------------------------------------------------------------

    public void ShowErrorDialog(Context context, String message, final Closure onClose) {
        showMessageDialog(context, "Error", message, onClose);
    }

    public void ShowSuccessDialog(Context context, String message, final Closure onOk) {
        showMessageDialog(context, "Success", message, onOk);
    }

    private void showMessageDialog(Context context, String title, String message, final Closure onOk) {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton("OK", (dialog, which) -> {
                    dialog.dismiss();
                    if (onOk != null) {
                        onOk.exec();
                    }
                })
                .show();
    }

    public void ShowConfirmationDialog(Context context, String message, final Closure onYes, final Closure onNo) {
        new AlertDialog.Builder(context)
                .setTitle(R.string.app_name)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton("Yes", (dialog, which) -> {
                    dialog.dismiss();
                    if (onYes != null) {
                        onYes.exec();
                    }
                })
                .setNegativeButton("No", (dialog, which) -> {
                    dialog.dismiss();
                    if (onNo != null) {
                        onNo.exec();
                    }
                })
                .show();
    }

    /** A modal "please wait" dialog until hideLoading. */
    public void showLoading() {
        Context host = getBaseContext() != null ? this : shownScreen.get();
        if (host == null) {
            return;
        }
        hideLoading();
        loadingDialog = new ProgressDialog(host);
        loadingDialog.setMessage("Please wait...");
        loadingDialog.setCancelable(false);
        loadingDialog.show();
    }

    /** Safe to call when nothing is shown. */
    public void hideLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        loadingDialog = null;
    }

    // ---- network and replies -------------------------------------------------------------

    public boolean isNetworkConnected() {
        return isInternetConnected(this);
    }

    public boolean isInternetConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * The JSON object in a web service reply (a SOAP envelope or a <string> element around it):
     * the text from the first "{" to the last "}", with XML escapes undone. Null when there is none.
     */
    public static JSONObject GetJSON(String response) {
        try {
            String json = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);
            json = json.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"").replace("&apos;", "'").replace("&amp;", "&");
            return new JSONObject(json);
        } catch (Exception e) {
            return null;
        }
    }

    public static void WriteLog(String tag, String message) {
        Log.d(tag, message);
    }

    // ---- checks --------------------------------------------------------------------------

    /** True when every one of the permissions is granted. */
    public static boolean hasPermissions(Context context, String... permissions) {
        if (context != null && permissions != null) {
            for (String permission : permissions) {
                if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }

    public boolean isValidEmail(String email) {
        return !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    public boolean checkExternalStorage() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public boolean checkArray(Integer[] array, int value) {
        for (Integer item : array) {
            if (item != null && item == value) {
                return true;
            }
        }
        return false;
    }

    /**
     * Shows the SMS pin field only when the member's payments need the pin, and checks it then.
     * Returns "" when it is fine, else the message to show.
     */
    public String ValidateSMSPin(TextInputLayout pinLayout) {
        if (!ResponseString.getRequiredSmsPin()) {
            pinLayout.setVisibility(View.GONE);
            return "";
        }
        pinLayout.setVisibility(View.VISIBLE);
        return ValidateSMSPin(pinLayout.getEditText() == null ? "" : pinLayout.getEditText().getText());
    }

    /** Checks a typed SMS pin against the member's. Returns "" when it matches, else the message. */
    public String ValidateSMSPin(CharSequence pin) {
        String typed = pin == null ? "" : pin.toString().trim();
        if (typed.isEmpty()) {
            return "Enter SMS Pin";
        }
        if (!typed.equals(ResponseString.getSmspwd().trim())) {
            return "Invalid SMS Pin";
        }
        return "";
    }

    // ---- contacts and bitmaps ------------------------------------------------------------

    /** The phone number of a contact picked with ACTION_PICK (Phone.CONTENT_TYPE): its last 10 digits. */
    public String getContactData(Intent data) {
        String number = "";
        if (data == null || data.getData() == null) {
            return number;
        }
        Cursor cursor = getContentResolver().query(data.getData(), new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER}, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                number = cursor.getString(0);
            }
            cursor.close();
        }
        number = number == null ? "" : number.replaceAll("[^0-9]", "");
        if (number.length() > 10) {
            number = number.substring(number.length() - 10);
        }
        return number;
    }

    /** The image at uri, or null if it cannot be read. */
    public Bitmap URItoBitmap(Context context, Uri uri) {
        try {
            InputStream in = context.getContentResolver().openInputStream(uri);
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            if (in != null) {
                in.close();
            }
            return bitmap;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /** Scales the image so that its longer side is maxSize, keeping its proportions. */
    public Bitmap getResizedBitmap(Bitmap image, int maxSize) {
        int width = image.getWidth();
        int height = image.getHeight();
        float bitmapRatio = (float) width / (float) height;
        if (bitmapRatio > 1) {
            width = maxSize;
            height = (int) (width / bitmapRatio);
        } else {
            height = maxSize;
            width = (int) (height * bitmapRatio);
        }
        return Bitmap.createScaledBitmap(image, width, height, true);
    }

    public String bitmapToBase64(Bitmap image, Bitmap.CompressFormat compressFormat, int quality) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        image.compress(compressFormat, quality, out);
        return Base64.encodeToString(out.toByteArray(), Base64.DEFAULT);
    }
}
