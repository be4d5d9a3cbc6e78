package com.tortara.login;

import android.content.Context;

import com.tortara.Beans.ResponseString;
import com.tortara.R;
import com.tortara.data.prefs.AppPreferencesHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Two-stage login. onServerLoginClick sends user and password; when they are accepted the server
 * sends an OTP and the screen shows the OTP field (openOTP). onOTPClick sends the OTP; when it is
 * accepted the session (ResponseString) is filled from the reply, the remembered user and password
 * are saved or cleared, and the screen moves on (openMainActivity).
 */
public class LoginPresenter {

    private final LoginMvpView mView;
    private final LoginInteractor mInteractor;
    /** Kept from the first stage for the remember-me choice after the OTP. */
    private String mPassword = "";
    private boolean mRemember;

    public LoginPresenter(LoginMvpView view, LoginInteractor interactor) {
        mView = view;
        mInteractor = interactor;
    }

    public void onServerLoginClick(final Context context, String user, String password, boolean remember) {
        if (user.trim().isEmpty()) {
            mView.ShowErrorDialog(context, "Enter User Name", null);
            return;
        }
        if (password.isEmpty()) {
            mView.ShowErrorDialog(context, "Enter Password", null);
            return;
        }
        mPassword = password;
        mRemember = remember;
        // The push token saved by the messaging service identifies this device to the server.
        ResponseString.setNotifyKey(new AppPreferencesHelper(context).getStrValue("PREF_KEY_ACCESS_TOKEN"));

        mView.showLoading();
        mInteractor.doServerLogin(user.trim(), password, ResponseString.getNotifyKey(), new Listener(context) {
            @Override
            public void onSuccess(JSONObject MRRESP) {
                mView.hideLoading();
                mView.openOTP(MRRESP.optString("STMSG"));
            }
        });
    }

    public void onOTPClick(final Context context, final String user, String otp) {
        if (otp.trim().isEmpty()) {
            mView.ShowErrorDialog(context, "Enter OTP", null);
            return;
        }

        mView.showLoading();
        mInteractor.doVerifyOTP(user.trim(), otp.trim(), new Listener(context) {
            @Override
            public void onSuccess(JSONObject MRRESP) {
                mView.hideLoading();
                try {
                    fillSession(MRRESP.getJSONObject("STMSG"));
                } catch (JSONException e) {
                    e.printStackTrace();
                    mView.ShowErrorDialog(context, "Data Parsing Error", null);
                    return;
                }
                AppPreferencesHelper session = new AppPreferencesHelper(context);
                session.setStrValue("PREF_KEY_CURRENT_USER_NAME", mRemember ? user : "");
                session.setStrValue("PREF_KEY_CURRENT_USER_PASSWORD", mRemember ? mPassword : "");
                mView.openMainActivity();
            }
        });
    }

    /** A stage's reply listener: a refusal or a lost request closes the loading indicator and shows the error. */
    private abstract class Listener implements LoginInteractor.OnLoginFinishedListener {
        private final Context context;

        Listener(Context context) {
            this.context = context;
        }

        @Override
        public void onFailure(String message) {
            mView.hideLoading();
            mView.ShowErrorDialog(context, message, null);
        }

        @Override
        public void onNetworkError() {
            onFailure(context.getResources().getString(R.string.api_default_error));
        }
    }

    /** The member's session data from the OTP reply's STMSG. */
    private static void fillSession(JSONObject member) throws JSONException {
        ResponseString.setMobno(member.getString("MOBILENO"));
        ResponseString.setSmspwd(member.getString("SMSPWD"));
        ResponseString.setMemberId(member.getInt("MEMBERID"));
        ResponseString.setMemberName(member.getString("MEMBERNAME"));
        ResponseString.setMemberType(member.getInt("MEMBERTYPE"));
        ResponseString.setRTLevel(member.getInt("RTLEVEL"));
        ResponseString.setBal(member.getString("BALANCE"));
        ResponseString.setCommision(member.getString("DISCOUNT"));
        ResponseString.setLocation(member.getInt("LOCATION"));
        ResponseString.setLoginlogId(member.getString("LOGINLOGID"));
        ResponseString.setRequiredSmsPin(member.getInt("SMSPIN") == 1);
    }
}
