/*
 * Runs the home screen after login: it inflates its layout into the inherited container, fills a
 * marquee news ticker, a fragment pager with dot indicators and a banner slider, and starts
 * background work that loads payment modes and either the product list or the member list,
 * depending on member level. It also gathers the device location into three string fields through
 * a permission flow that loops between requestPermission, the permission callbacks and getlocation
 * until a fix arrives. Every server call builds an MRREQ XML body, wraps it with
 * CommonUtils.soapRequestdata, posts it, cuts out the JSON between the first "{" and the last "}",
 * and treats MRRESP.STCODE 0 as success. Cached state on ResponseString, the static newsArray and
 * the required and permissionNessasory flags carry results across screens and later onCreate
 * calls. The AEPS parameter and access-key responses each feed extras into an external activity
 * started for a result.
 */
package com.tortara.home;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.webkit.URLUtil;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.view.GravityCompat;
import androidx.fragment.app.FragmentManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.DownloadListener;
import com.androidnetworking.interfaces.DownloadProgressListener;
import com.androidnetworking.interfaces.StringRequestListener;
import com.avontell.pagerindicatorbinder.IndicatorBinder;
import com.tortara.Beans.ResponseString;
import com.tortara.Constants;
import com.tortara.R;
import com.tortara.adapter.HomeFragmentPagerAdapter;
import com.tortara.base.BaseActivity;
import com.tortara.base.PicassoImageLoadingService;
import com.tortara.data.DatabaseClient;
import com.tortara.data.prefs.AppPreferencesHelper;
import com.tortara.login.LoginActivity;
import com.tortara.services.MemberListService;
import com.tortara.services.PaymentModeService;
import com.tortara.services.ServiceListService;
import com.tortara.utils.CommonUtils;
import com.dmgdesignuk.locationutils.easylocationutility.EasyLocationUtility;
import com.dmgdesignuk.locationutils.easylocationutility.LocationRequestCallback;
import com.nornenix.NPHomePage;
import com.rx2androidnetworking.Rx2AndroidNetworking;
import com.somesh.permissionmadeeasy.helper.PermissionHelper;
import com.somesh.permissionmadeeasy.intefaces.PermissionListener;
import com.squareup.picasso.Picasso;

import in.co.eko.ekopay.EkoPayActivity;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import ss.com.bannerslider.Slider;

public class HomeActivity extends BaseActivity implements ClearControl, DialogClickListener, PermissionListener {

    /**
     * Location permissions that onResume and onRequestPermissionsResult test; getlocation may
     * replace it with a fine-location-only array when no last known fix exists, so later checks
     * then look at that single permission.
     */
    String[] PERMISSIONS;
    private ViewPager pager;
    private Slider slider;
    /**
     * Request code used when launching the AEPS activity, matched in onActivityResult to refresh
     * the balance on return.
     */
    int AEPS_REQUEST_CODE = 10923;
    /**
     * Holds the STMSG value of the last successful news reply so the parser can choose between its
     * array and single-object shapes.
     */
    Object objectType;
    /**
     * Item id and text of the news entry being parsed; each loop pass overwrites both, so after
     * parsing they hold the last item only.
     */
    String newsId;
    String news;
    TextView textViewMarqToLeft;
    /**
     * Ticker text built by NewsWebServiceCall, each item followed by "..".
     */
    StringBuilder sb;
    /**
     * Static list of news lines that the ticker click reads; it is replaced with a new list at the
     * start of each NewsWebServiceCall and stays null until the first such call in the process.
     */
    public static ArrayList<String> newsArray;
    /**
     * Sent as the IMEI element of the UpdateLog request; it starts as an empty string.
     */
    private String imei = "";
    /**
     * Session id, access key and timeout from a successful access-key reply; the first two are
     * forwarded as extras when the external home activity is opened.
     */
    String sessionid, accesskey, accesstimeout;
    /**
     * Set by selectCall just before GetAccesKey, so the null check in that reply only passes after
     * a tab selection.
     */
    Integer colorcode;
    /**
     * Location as text; empty until getlocation or the update callback in requestPermission stores
     * a fix, and UpdateData checks for that emptiness.
     */
    private String longitude = "";
    private String latitude = "";
    private String accuracy = "";
    /**
     * Request code handed to PermissionHelper; its results arrive in onPermissionsGranted and
     * onPermissionsDenied.
     */
    private int PERMISSIONS_REQUEST = 5000;
    private EasyLocationUtility locationUtility;
    public static final int MG_Intent_Code = 1236;
    private PermissionHelper permissionHelper;
    /**
     * Registered for local broadcasts with action home_bal_update only while the activity is
     * resumed, between onResume and onPause.
     */
    private BroadcastReceiver update_broadcast = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getBooleanExtra("isNews", false)) {
                intent.getBooleanExtra("isBal", false);
            }
        }
    };

    /**
     * Steps run in order: layout, news ticker, location permissions, pager and indicators, slider,
     * then background data loads.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View activityView = inflater.inflate(R.layout.activity_home, null, false);
        // Index 0 places the home view before any other children of the inherited container.
        containerLayout.addView(activityView, 0);

        pager = activityView.findViewById(R.id.pager);
        textViewMarqToLeft = findViewById(R.id.homefooter);
        // A marquee TextView scrolls only while selected, and single-line mode keeps the text on
        // one moving line.
        textViewMarqToLeft.setSelected(true);
        textViewMarqToLeft.setSingleLine(true);
        textViewMarqToLeft.setText(newsInfo);
        // required 0 means news has not been loaded since login (logout sets it back to 0), so the
        // request runs once and flips the flag; later creations reuse the text cached by
        // ResponseString.setNewsInfo.
        if (required == 0) {
            /*显示新闻*/
            NewsWebServiceCall();
            required = 1;
        } else {
            textViewMarqToLeft.setText(ResponseString.getNewsInfo());
        }

        // Created before the permission check because getlocation and requestPermission both rely
        // on it.
        locationUtility = new EasyLocationUtility(HomeActivity.this);

        // 权限数组,这几个权限要全部授权
        PERMISSIONS = new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
        // Request code 1 goes to onRequestPermissionsResult, which checks the whole PERMISSIONS
        // array, not the grant results.
        if (!hasPermissions(HomeActivity.this, PERMISSIONS)) {
            // ask permissions here using below code
            // 请求权限
            ActivityCompat.requestPermissions(HomeActivity.this, PERMISSIONS, 1);
        } else {
            // Permission Granted
            getlocation();
        }

        FragmentManager fragmentManager = getSupportFragmentManager();

        HomeFragmentPagerAdapter adapter = new HomeFragmentPagerAdapter(fragmentManager);

        // The adapter takes the support FragmentManager, so the activity's fragment manager owns
        // the pager's fragments.
        pager.setAdapter(adapter);

        textViewMarqToLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // The list shows the news fetched when home opened; without news the news
                    // request's message is shown.
                    if (!newsArray.isEmpty()) {  //成功
                        Intent aepsIntent = new Intent(HomeActivity.this, NewsTickerActivity.class);
                        startActivity(aepsIntent);
                        // Finishing here means the news screen replaces home instead of sitting on
                        // top of it.
                        finish();
                    } else {
                        try {
                            // Shows the STMSG that a failed news reply stored on ResponseString;
                            // the catch blocks stop a null message from crashing the click.
                            ShowErrorDialog(HomeActivity.this, ResponseString.getStmsg(), null);
                        } catch (NullPointerException n) {
                            n.printStackTrace();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // 圆圈指示器
        LinearLayout vLineIndicatorLayout = findViewById(R.id.indicator_default);
        // Binds dot drawables to the pager; progress style off gives one selected dot, and
        // invalidate draws the state for page 0 straight away.
        IndicatorBinder defaultIndiBinder = new IndicatorBinder().bind(this, pager, vLineIndicatorLayout, R.drawable.indicator_selected, R.drawable.indicator_unselected);
        defaultIndiBinder.setProgressStyle(false);
        defaultIndiBinder.invalidate();

        // The slider's static image loader has to be set before the slider view gets its adapter,
        // so init comes first.
        Slider.init(new PicassoImageLoadingService(this));
        slider = findViewById(R.id.banner_slider1);
        slider.setIndicatorStyle(2);
        slider.setAdapter(new MainSliderAdapter());
        slider.setSelectedSlide(0);

        // Runs a background database check and starts the payment-mode service only when no
        // payment modes are stored.
        FetchPaymentMode();

        // Members at or above the RT level load products, lower ones load their member list; for
        // example memberType 5 with RTLevel 5 calls FetcheService, and 4 calls FetcheMember.
        if (ResponseString.getMemberType() >= ResponseString.getRTLevel()) {
            FetcheService();
        } else {
            FetcheMember();
        }
    }

    /*新闻轮播*/
    public void NewsWebServiceCall() {
        // Both collections are replaced before the request, so each call rebuilds the ticker and
        // the list from scratch; offline, nothing is sent and the list stays empty.
        sb = new StringBuilder();
        newsArray = new ArrayList<>();
        try {
            if (isInternetConnected(HomeActivity.this)) {
                showLoading();
                String URL = "https://www.rechargeportal.example/mRechargeWSA/service.asmx";
                String Namespace = "GetNewsList";
                StringBuilder mainData = new StringBuilder();
                // Mobile number and SMS password are trimmed before insertion; the body is then
                // wrapped under the GetNewsList operation.
                mainData.append("<MRREQ><REQTYPE>GNL</REQTYPE><MOBILENO>").append(ResponseString.getMobno().trim()).append("</MOBILENO><SMSPWD>").append(ResponseString.getSmspwd().trim()).append("</SMSPWD></MRREQ>");
                String requestData = CommonUtils.soapRequestdata(mainData.toString(), Namespace);
                // Posted as a SOAP 1.2 byte body; the tag equals the operation name, so the
                // request can be cancelled by that tag.
                AndroidNetworking.post(URL)
                        .setContentType("application/soap+xml")
                        .addByteBody(requestData.getBytes())
                        .setTag(Namespace)
                        .setPriority(Priority.HIGH)
                        .build()
                        .getAsString(new StringRequestListener() {
                            @Override
                            public void onResponse(String response) {
                                hideLoading();
                                // An empty reply leaves the ticker and the list as they were, with
                                // loading already hidden.
                                if (!response.isEmpty()) {
                                    try {
                                        // The reply is SOAP XML with JSON inside, for example
                                        // <r>{"MRRESP":{...}}</r> gives {"MRRESP":{...}}; with no
                                        // brace, indexOf gives -1, substring throws and the catch
                                        // shows the error toast.
                                        String cdata = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);
                                        JSONObject obj1 = new JSONObject(cdata);
                                        JSONObject obj = obj1.getJSONObject("MRRESP");
                                        // STCODE is compared as the string "0" here, while the
                                        // other calls in this class read it with getInt.
                                        if (obj.getString("STCODE").equals("0")) {
                                            objectType = obj.get("STMSG");
                                            // STMSG is an array when several items come back and a
                                            // single object for one item; two items A and B give
                                            // the ticker text "A..B.." and the list [A, B].
                                            if (objectType instanceof JSONArray) {
                                                // This local array hides the static field of the
                                                // same name, which is why the add below names
                                                // HomeActivity.newsArray in full.
                                                JSONArray newsArray = obj.getJSONArray("STMSG");
                                                for (int i = 0; i < newsArray.length(); i++) {
                                                    JSONObject object = newsArray.getJSONObject(i);
                                                    newsId = object.getString("NEWSID");
                                                    news = object.getString("NEWS");
                                                    sb.append(news);
                                                    sb.append("..");
                                                    HomeActivity.newsArray.add(news);
                                                }
                                            } else if (objectType instanceof JSONObject) {
                                                JSONObject object = obj.getJSONObject("STMSG");
                                                newsId = object.getString("NEWSID");
                                                news = object.getString("NEWS");
                                                sb.append(news);
                                                sb.append("..");
                                                HomeActivity.newsArray.add(news);
                                            }
                                            hideLoading();
                                            // Cached so a later onCreate with required set to 1
                                            // shows the same text without another request.
                                            ResponseString.setNewsInfo(sb.toString());
                                            textViewMarqToLeft.setText(sb.toString());
                                        } else {
                                            // The failure message is kept for the ticker click,
                                            // which shows it when the list is empty.
                                            ResponseString.setStmsg(obj.getString("STMSG"));
                                            hideLoading();
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        Toast.makeText(HomeActivity.this, getResources().getString(R.string.error_occured), Toast.LENGTH_LONG).show();
                                        hideLoading();
                                    }
                                }
                            }

                            @Override
                            public void onError(ANError anError) {
                                // A network error only hides loading; the ticker keeps its earlier
                                // text and the list stays empty.
                                hideLoading();
                            }
                        });
            }
        } catch (Exception e) {
            e.printStackTrace();
            hideLoading();
        }
    }

    /*下载头像*/
    private void DownloadProfilePic() {
        // Saved as p<memberId>.png in a TortaRa folder under external storage when
        // checkExternalStorage allows it, otherwise under the data directory; on completion
        // UpdateProfilePic runs and the progress listener does nothing.
        String DownloadTitle = "p" + ResponseString.getMemberId() + ".png";
        File getfile;
        if (checkExternalStorage()) {
            getfile = Environment.getExternalStorageDirectory();
        } else {
            getfile = Environment.getDataDirectory();
        }
        /*设置下载目录*/
        Rx2AndroidNetworking.download("https://www.rechargeportal.example/mRechargeWSA//Images/ProfileImage/" + DownloadTitle, getfile.getAbsoluteFile() + "/" + "TortaRa", DownloadTitle)
                .setTag("downloadTest")
                .setPriority(Priority.MEDIUM)
                .build()
                .setDownloadProgressListener(new DownloadProgressListener() {
                    @Override
                    public void onProgress(long bytesDownloaded, long totalBytes) {
                    }
                })
                .startDownload(new DownloadListener() {
                    @Override
                    public void onDownloadComplete() {
                        Toast.makeText(HomeActivity.this, "Download Complete", Toast.LENGTH_LONG).show();
                        UpdateProfilePic();
                    }

                    @Override
                    public void onError(ANError anError) {
                        Toast.makeText(HomeActivity.this, "Profile Download Unsuccessful", Toast.LENGTH_LONG).show();
                    }
                });
    }

    /*获取产品*/
    public void FetcheService() {
        /*获取产品*/
        Intent intent = new Intent(HomeActivity.this, ServiceListService.class);
        // The service keeps running after this returns; onDestroy stops it along with the member
        // and payment-mode services.
        startService(intent);
    }

    /*获取会员列表*/
    public void FetcheMember() {
        /*获取会员列表*/
        Intent intentMember = new Intent(HomeActivity.this, MemberListService.class);
        // Started for members below the RT level; stopped in onDestroy.
        startService(intentMember);
    }

    /*获取支付类型*/
    public void FetchPaymentMode() {
        // 获取支付数量
        new AsyncPaymentModeList().execute();
    }

    /**
     * Fetches the AEPS launch parameters; offline, an error dialog is shown and the method returns
     * before the loading indicator appears.
     */
    @Override
    public void onClearControl() {
        if (!isInternetConnected(HomeActivity.this)) {
            ShowErrorDialog(HomeActivity.this, getResources().getString(R.string.checkinternet), null);
            return;
        }
        showLoading();
        String URL = "https://www.rechargeportal.example/mRechargeWSA/OtherService.asmx";
        String Namespace = "AEPSParameter";
        StringBuilder mainData = new StringBuilder();
        // Unlike the news request, mobile number and password are not trimmed here.
        mainData.append("<MRREQ><REQTYPE>AEP</REQTYPE><MOBILENO>").append(ResponseString.getMobno()).append("</MOBILENO><SMSPWD>").append(ResponseString.getSmspwd()).append("</SMSPWD></MRREQ>");
        String requestData = CommonUtils.soapRequestdata(mainData.toString(), Namespace);
        AndroidNetworking.post(URL)
                .setContentType("application/soap+xml")
                .addByteBody(requestData.getBytes())
                .setTag(Namespace)
                .setPriority(Priority.HIGH)
                .build()
                .getAsString(new StringRequestListener() {
                    @Override
                    public void onResponse(String response) {
                        hideLoading();
                        if (!response.isEmpty()) {
                            try {
                                String cdata = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);
                                JSONObject obj1 = new JSONObject(cdata);
                                JSONObject obj = obj1.getJSONObject("MRRESP");
                                // getInt throws when STCODE is not numeric, which lands in the
                                // catch and shows the generic error dialog.
                                int stcode = obj.getInt("STCODE");
                                hideLoading();
                                if (stcode == 0) { //可以使用
                                    // On success STMSG is an object whose short keys are copied
                                    // one by one into the bundle keys the AEPS activity reads; any
                                    // missing key throws and ends in the generic error dialog.
                                    JSONObject object = obj.getJSONObject("STMSG");
                                    Intent aepsIntent = new Intent(HomeActivity.this, EkoPayActivity.class);
                                    Bundle bundle = new Bundle();
                                    bundle.putString("environment", "production");
                                    bundle.putString("product", "aeps");
                                    bundle.putString("secret_key_timestamp", object.getString("SKT"));
                                    bundle.putString("secret_key", object.getString("SK"));
                                    bundle.putString("developer_key", object.getString("DK"));
                                    bundle.putString("initiator_id", object.getString("IID"));
                                    bundle.putString("callback_url", object.getString("ACBU"));
                                    bundle.putString("user_code", object.getString("UC"));
                                    bundle.putString("initiator_logo_url", object.getString("ILU"));
                                    bundle.putString("partner_name", object.getString("SN"));
                                    bundle.putString("language", object.getString("LNG"));
                                    aepsIntent.putExtras(bundle);
                                    // The result comes back in onActivityResult under
                                    // AEPS_REQUEST_CODE.
                                    startActivityForResult(aepsIntent, AEPS_REQUEST_CODE);
                                } else {
                                    ShowErrorDialog(HomeActivity.this, obj.getString("STMSG"), null);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                ShowErrorDialog(HomeActivity.this, "Error Occured, Please try again later", null);
                            }
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        if (anError.getErrorCode() != 0) {
                            // received error from server
                            // error.getErrorCode() - the error code from server
                            // error.getErrorBody() - the error body from server
                            // error.getErrorDetail() - just an error detail
                            Log.d("HomeNetwork", "onError errorCode : " + anError.getErrorCode());
                            Log.d("HomeNetwork", "onError errorBody : " + anError.getErrorBody());
                            Log.d("HomeNetwork", "onError errorDetail : " + anError.getErrorDetail());
                        } else {
                            // error.getErrorDetail() : connectionError, parseError, requestCancelledError
                            Log.d("HomeNetwork", "onError errorDetail : " + anError.getErrorDetail());
                        }
                        // Both error branches end the same way: loading hidden and the generic
                        // retry message shown.
                        hideLoading();
                        ShowErrorDialog(HomeActivity.this, "Error Occured, Please try again later", null);
                    }
                });
    }

    @Override
    public void selectCall(int tabType) {
        // tabType is not read; every selection sets the colour and asks for a new access key.
        colorcode = getResources().getColor(R.color.colorPrimary);
        GetAccesKey();
    }

    @Override
    protected void onResume() {
        // Registration comes before super.onResume and pairs with the unregister in onPause.
        registerBroadCast(HomeActivity.this, update_broadcast, "home_bal_update");
        if (PERMISSIONS != null) {
            if (hasPermissions(this, PERMISSIONS)) {
                // Stores "1" or "0" under TortaRa_AllPermissions so the permission state is stored
                // in app preferences on every resume.
                new AppPreferencesHelper(HomeActivity.this).setString("TortaRa_AllPermissions", "1");
                // permissionNessasory stays 0 until a successful UpdateLog reply sets it to 1, so
                // each resume with location granted starts another location request until then.
                if (permissionNessasory == 0) {
                    requestPermission(PERMISSIONS);
                }
            } else {
                new AppPreferencesHelper(HomeActivity.this).setString("TortaRa_AllPermissions", "0");
            }
        }
        super.onResume();
    }

    @Override
    public void onFinishEditDialog() {
        // Reads the STCODE and STMSG that the finished dialog left on ResponseString; on success
        // the home UI is refreshed before the message is shown.
        if (ResponseString.getStcode() == 0) {
            AlertDialog.Builder builder = new AlertDialog.Builder(HomeActivity.this);
            builder.setTitle(R.string.app_name);
            builder.setMessage(ResponseString.getStmsg());
            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                }
            });
            updateHomeUI(HomeActivity.this);
            builder.show();
        } else {
            ShowErrorDialog(HomeActivity.this, ResponseString.getStmsg(), null);
        }
    }

    @Override
    protected void onPause() {
        unregisterBroadCast(HomeActivity.this, update_broadcast);
        // Hides any spinner a pending request left showing, since its callback may arrive after
        // the screen is no longer visible.
        hideLoading();
        super.onPause();
    }

    /*销毁服務*/
    @Override
    protected void onDestroy() {
        /*获取产品*/
        Intent intent = new Intent(HomeActivity.this, ServiceListService.class);
        // Stops all three background services started from this screen.
        stopService(intent);
        /*获取会员列表*/
        Intent intentMember = new Intent(HomeActivity.this, MemberListService.class);
        stopService(intentMember);

        Intent intentPayMode = new Intent(HomeActivity.this, PaymentModeService.class);
        stopService(intentPayMode);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // An open drawer is closed first; only with the drawer shut does back ask to exit, and
        // confirming runs DoLogout.
        if (mDrawerLayout != null && mDrawerLayout.isDrawerOpen(GravityCompat.START)) {
            mDrawerLayout.closeDrawer(GravityCompat.START);
        } else {
            ShowConfirmationDialog(HomeActivity.this, "Do you want to exit?", this::DoLogout, null);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the AEPS request code is handled here; any result code refreshes the balance
        // through GetLatestBalance.
        if (requestCode == AEPS_REQUEST_CODE) {
            if (resultCode == RESULT_OK) {
                String result = data.getStringExtra("result");
            } else if (resultCode == RESULT_CANCELED) {
                // A cancelled result may carry no intent; with one whose result is null or empty,
                // a toast reports the blank response.
                if (data != null) {
                    String result = data.getStringExtra("result");
                    if (result == null || result.equalsIgnoreCase("")) {
                        Toast.makeText(this, "response is blank", Toast.LENGTH_LONG).show();
                    }
                }
            }
            GetLatestBalance();
        }
    }

    /*广告弹窗*/
    private void Advertismentdilog() {
        // Builds a title-less, cancellable popup whose close icon dismisses it.
        final Dialog dialog_advertisent = new Dialog(HomeActivity.this, R.style.DialogSlideAnim);
        dialog_advertisent.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog_advertisent.setContentView(R.layout.advetiseent_layout);
        dialog_advertisent.setCancelable(true);
        ImageView ivCancel = dialog_advertisent.findViewById(R.id.ivcancel);
        ImageView ivPopupImage = dialog_advertisent.findViewById(R.id.ivpopupimage);
        ivCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog_advertisent.dismiss();
            }
        });
        String popupUrl = "https://www.sliderimages.example/Admin/Images/Front/slider/1/PopUpImg.png";
        // The popup is shown only for a valid URL; Picasso puts the fallback drawable in place
        // while loading and on failure.
        if (!URLUtil.isValidUrl(popupUrl)) {
            dialog_advertisent.dismiss();
        } else {
            Picasso.get().load(popupUrl)
                    .placeholder(R.drawable.image_not_available)
                    .error(R.drawable.image_not_available)
                    .into(ivPopupImage);
            dialog_advertisent.show();
        }
    }

    /*更新登录位置*/
    private void UpdateData() {
        try {
            // When the server requires location (getLocation() is 1) and no fix is stored, the
            // request is skipped and the user's OK starts another location attempt instead.
            if (ResponseString.getLocation() == 1 && (latitude.isEmpty() || longitude.isEmpty())) {
                AlertDialog.Builder builder = new AlertDialog.Builder(HomeActivity.this);
                builder.setTitle(R.string.app_name);
                builder.setMessage("Location Detail Not Found");
                builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                        requestPermission(PERMISSIONS);
                    }
                });
                hideLoading();
                builder.show();
                return;
            }
            String URL = "https://www.rechargeportal.example/mRechargeWSA/OtherService.asmx";
            String Namespace = "UpdateLog";
            StringBuilder mainData = new StringBuilder();
            // Sends the login log id with latitude, longitude and imei, any of which may be empty
            // strings when location is not required.
            mainData.append("<MRREQ><REQTYPE>UL</REQTYPE><MOBILENO>").append(ResponseString.getMobno().trim()).append("</MOBILENO><SMSPWD>").append(ResponseString.getSmspwd().trim()).append("</SMSPWD><LID>").append(ResponseString.getLoginlogId()).append("</LID><LAT>").append(latitude).append("</LAT><LONG>").append(longitude).append("</LONG><IMEI>").append(imei).append("</IMEI></MRREQ>");
            String requestData = CommonUtils.soapRequestdata(mainData.toString(), Namespace);
            AndroidNetworking.post(URL)
                    .setContentType("application/soap+xml")
                    .addByteBody(requestData.getBytes())
                    .setTag(Namespace)
                    .setPriority(Priority.HIGH)
                    .build()
                    .getAsString(new StringRequestListener() {
                        @Override
                        public void onResponse(String response) {
                            if (!response.isEmpty()) {
                                try {
                                    String cdata = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);
                                    JSONObject obj1 = new JSONObject(cdata);
                                    Log.d("PayUMoneySDK Sample", "" + obj1);
                                    JSONObject obj = obj1.getJSONObject("MRRESP");
                                    if (obj.getInt("STCODE") == 0) {
                                        hideLoading();
                                        // Marks the login location as recorded, which stops
                                        // onResume from requesting location again.
                                        BaseActivity.permissionNessasory = 1;
                                    } else {
                                        AlertDialog.Builder builder = new AlertDialog.Builder(HomeActivity.this);
                                        builder.setTitle(R.string.app_name);
                                        builder.setMessage(obj.getString("STMSG"));
                                        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialogInterface, int i) {
                                                dialogInterface.dismiss();
                                                // A rejected location update shows the server
                                                // message and returns to login once it is
                                                // acknowledged.
                                                logout(HomeActivity.this);
                                            }
                                        });
                                        hideLoading();
                                        builder.show();
                                    }
                                    hideLoading();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    hideLoading();
                                }
                            }
                        }

                        @Override
                        public void onError(ANError anError) {
                            if (anError.getErrorCode() != 0) {
                                Log.d("PayUMoneySDK Sample", "onError errorCode : " + anError.getErrorCode());
                                Log.d("PayUMoneySDK Sample", "onError errorBody : " + anError.getErrorBody());
                                Log.d("PayUMoneySDK Sample", "onError errorDetail : " + anError.getErrorDetail());
                            } else {
                                Log.d("PayUMoneySDK Sample", "onError errorDetail : " + anError.getErrorDetail());
                            }
                            // Network errors are only logged; permissionNessasory stays 0, so the
                            // next resume will request location again.
                            hideLoading();
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*退出到登录页面*/
    public void logout(Context context) {
        // NEW_TASK with CLEAR_TASK removes every activity in the task, so back cannot return to
        // home after logging out.
        Intent intent = new Intent(HomeActivity.this, LoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
        // Resetting required makes the next HomeActivity load news again.
        required = 0;
    }

    /*註冊廣播*/
    public static void registerBroadCast(Context mContext, BroadcastReceiver mBroadcastReceiver, String event) {
        // Registers through LocalBroadcastManager, so only broadcasts sent inside this app with
        // the matching action reach the receiver.
        LocalBroadcastManager.getInstance(mContext).registerReceiver(mBroadcastReceiver, new IntentFilter(event));
    }

    @Override
    public void onPermissionsGranted(int requestCode, ArrayList<String> grantedPermissionList) {
        // Goes on only when every entry of PERMISSIONS was granted; with fine and coarse that
        // means a list of size 2, and after getlocation narrows the array, size 1 is enough. The
        // repeat call then takes the location-update branch.
        if (PERMISSIONS.length == grantedPermissionList.size()) {
            requestPermission(PERMISSIONS);
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, ArrayList<String> deniedPermissionList) {
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Check if all permissions are granted
        if (hasPermissions(HomeActivity.this, PERMISSIONS)) {
            // all permissions granted
            getlocation();

        } else {
            // not all permissions granted show dialog
            displayNeverAskAgainDialog();
        }
    }

    @SuppressLint("MissingPermission")
    private void getlocation() {
        // Both location permissions are checked again because getLastKnownLocation needs them and
        // this method is reached from several paths.
        if (ActivityCompat.checkSelfPermission(HomeActivity.this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(HomeActivity.this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            LocationManager lm = (LocationManager) HomeActivity.this.getSystemService(Context.LOCATION_SERVICE);
            Criteria criteria = new Criteria();
            criteria.setAccuracy(Criteria.ACCURACY_COARSE);
            criteria.setCostAllowed(false);
            // Passing false lets getBestProvider return a provider that is currently disabled, so
            // the last known location can be null.
            String provider = lm.getBestProvider(criteria, false);
            Location getlocation = lm.getLastKnownLocation(provider);
            if (getlocation != null) {
                // Stored as text for the UpdateLog request and the access-key extras.
                latitude = "" + getlocation.getLatitude();
                longitude = "" + getlocation.getLongitude();
                accuracy = "" + getlocation.getAccuracy();
            } else {
                locationUtility = new EasyLocationUtility(HomeActivity.this);
                // Without a cached fix the array is narrowed to fine location and
                // requestPermission is called; with the permission already held it asks the
                // location utility for live updates.
                PERMISSIONS = new String[]{Manifest.permission.ACCESS_FINE_LOCATION};
                requestPermission(PERMISSIONS);
            }
        }
    }

    /**
     * The dialog cannot be dismissed without pressing its button, which opens this app's settings
     * page; nothing checks the returned code 100, and permissions are read again in onResume.
     */
    private void displayNeverAskAgainDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(HomeActivity.this);
        StringBuilder msg = new StringBuilder();
        msg.append("All Permissions are required for app to work properly.");
        msg.append(" Please permit the permission through Settings screen.\n\nSelect Permissions -> Enable permission");
        builder.setMessage(msg.toString());
        builder.setCancelable(false);
        builder.setPositiveButton("Permit Manually", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                dialog.dismiss();
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.setData(Uri.fromParts("package", getPackageName(), null));
                startActivityForResult(intent, 100);
            }
        });
        builder.show();
    }

    /**
     * If any permission is missing, PermissionHelper asks for the location group and reports back
     * through onPermissionsGranted, which calls this method again; otherwise live updates are
     * started.
     */
    private void requestPermission(String[] permissions) {
        if (!hasPermissions(HomeActivity.this, permissions)) {
            permissionHelper = PermissionHelper.Builder()
                    .with(HomeActivity.this)
                    .requestCode(PERMISSIONS_REQUEST)
                    .setPermissionResultCallback(HomeActivity.this)
                    .askFor(com.somesh.permissionmadeeasy.enums.Permission.LOCATION)
                    .rationalMessage("Permissions are required for app to work properly")
                    .build();
            permissionHelper.requestPermissions();
        } else {
            if (locationUtility.permissionIsGranted()) {
                // Checks device location settings before subscribing to updates.
                locationUtility.checkDeviceSettings(1);
                locationUtility.getCurrentLocationUpdates(new LocationRequestCallback() {
                    @Override
                    public void onLocationResult(Location location) {
                        longitude = String.valueOf(location.getLongitude());
                        latitude = String.valueOf(location.getLatitude());
                        accuracy = String.valueOf(location.getAccuracy());

                        // Updates stop after the first fix, so each call records one location.
                        locationUtility.stopLocationUpdates();
                    }

                    @Override
                    public void onFailedRequest(String result) {

                    }
                });
            }
        }
    }

    /*获取访问密钥*/
    private void GetAccesKey() {
        // Offline, no request is sent and no message is shown.
        try {
            if (isInternetConnected(HomeActivity.this)) {
                showLoading();
                String URL = "https://www.rechargeportal.example/mRechargeWSA/OtherService.asmx";
                String Namespace = "NWLA_GetAccessKey";
                StringBuilder mainData = new StringBuilder();
                // DID carries the notification key from ResponseString along with the login
                // credentials.
                mainData.append("<MRREQ><REQTYPE>NWGAK</REQTYPE><MOBILENO>").append(ResponseString.getMobno()).append("</MOBILENO><SMSPWD>").append(ResponseString.getSmspwd()).append("</SMSPWD><DID>").append(ResponseString.getNotifyKey()).append("</DID></MRREQ>");
                String requestData = CommonUtils.soapRequestdata(mainData.toString(), Namespace);
                AndroidNetworking.post(URL)
                        .setContentType("application/soap+xml")
                        .addByteBody(requestData.getBytes())
                        .setTag(Namespace)
                        .setPriority(Priority.HIGH)
                        .build()
                        .getAsString(new StringRequestListener() {
                            @Override
                            public void onResponse(String response) {
                                hideLoading();
                                if (!response.isEmpty()) {
                                    try {
                                        String cdata = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);
                                        JSONObject obj1 = new JSONObject(cdata);
                                        JSONObject obj = obj1.getJSONObject("MRRESP");
                                        int stcode = obj.getInt("STCODE");
                                        if (stcode == 0) {
                                            String stmsg = obj.getString("STMSG");
                                            sessionid = obj.getString("SESSIONID");
                                            accesskey = obj.getString("ACCESSKEY");
                                            accesstimeout = obj.getString("ACCESSTO");
                                            // colorcode is only set in selectCall, so this check
                                            // is where a missing value leads to the Empty Response
                                            // dialog.
                                            if (sessionid == null || accesskey == null || accesstimeout == null || colorcode == null) {
                                                ShowErrorDialog(HomeActivity.this, "Empty Response", null);
                                            } else {
                                                Intent intent = new Intent(HomeActivity.this, NPHomePage.class);
                                                intent.putExtra("sesionkey", sessionid);             // sesion key
                                                intent.putExtra("app_name", getResources().getString(R.string.app_name));                     // app name
                                                intent.putExtra("accesskey", accesskey);             // user access key
                                                intent.putExtra("Latitude", latitude);               //your lat long
                                                intent.putExtra("Longitude", longitude);
                                                intent.putExtra("Accuracy", accuracy);               // accuracy
                                                intent.putExtra("URL", "https://api.novitypay.com/NPWAPI/");// your api url
                                                intent.putExtra("Colour", "#5984fe");                //you desire colour followed by pound # symbol
                                                // The launched activity receives the stored location
                                                // strings, which may still be empty, plus a fixed
                                                // API URL and colour; its result returns under
                                                // Constants.nps_result_code.
                                                startActivityForResult(intent, Constants.nps_result_code);
                                            }
                                        } else {
                                            ShowErrorDialog(HomeActivity.this, obj.getString("STMSG"), null);
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        // A malformed reply, missing braces or missing keys all
                                        // end in the common error dialog.
                                        ShowErrorDialog(HomeActivity.this, getResources().getString(R.string.common_error), null);
                                    }
                                }
                            }

                            @Override
                            public void onError(ANError anError) {
                                if (anError.getErrorCode() != 0) {
                                    // received error from server
                                    // error.getErrorCode() - the error code from server
                                    // error.getErrorBody() - the error body from server
                                    // error.getErrorDetail() - just an error detail
                                    Log.d("PayUMoneySDK Sample", "onError errorCode : " + anError.getErrorCode());
                                    Log.d("PayUMoneySDK Sample", "onError errorBody : " + anError.getErrorBody());
                                    Log.d("PayUMoneySDK Sample", "onError errorDetail : " + anError.getErrorDetail());
                                } else {
                                    // error.getErrorDetail() : connectionError, parseError, requestCancelledError
                                    Log.d("PayUMoneySDK Sample", "onError errorDetail : " + anError.getErrorDetail());
                                }
                                hideLoading();

                                ShowErrorDialog(HomeActivity.this, getResources().getString(R.string.common_error), null);
                            }
                        });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*存储支付*/
    private class AsyncPaymentModeList extends AsyncTask<Void, Void, Boolean> {

        @Override
        protected Boolean doInBackground(Void... lists) {
            // true means the table is empty; 0 stored rows gives true and 3 rows gives false.
            return DatabaseClient.getInstance(getApplicationContext()).getAppDatabase().paymentmodeModel().getAll().size() <= 0;
        }

        @Override
        protected void onPostExecute(Boolean order) {
            // Starts PaymentModeService only when nothing is stored, so stored payment modes are
            // not fetched again.
            if (order) {
                    Intent paymentMode = new Intent(HomeActivity.this, PaymentModeService.class);
                    startService(paymentMode);
            }
        }
    }

}
