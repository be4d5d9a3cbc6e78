/*
 * Login screen acting as the view for LoginPresenter. Button clicks are passed to the presenter,
 * which calls back openOTP or openMainActivity through LoginMvpView. The flag isOTPSend makes the
 * same login button run two steps: credentials first, then OTP verification. Credentials stored in
 * AppPreferencesHelper prefill the fields and tick the remember box.
 */
package com.tortara.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.tortara.MemberRegistration;
import com.tortara.R;
import com.tortara.base.BaseActivity;
import com.tortara.data.prefs.AppPreferencesHelper;
import com.tortara.home.HomeActivity;

public class LoginActivity extends BaseActivity implements LoginMvpView {

    private LoginPresenter mPresenter;
    private EditText mUsernameEditText, mPasswordEditText, mOtpEditText;
    private Button btnLogin;
    private TextView txtForgotPwd, btnregister, txtVersion;
    private AppPreferencesHelper session;
    private CheckBox chkRm;

    /**
     * Set true only by openOTP and reset by openMainActivity. It chooses which presenter call the
     * login button makes.
     */
    private boolean isOTPSend = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        mUsernameEditText = (EditText) findViewById(R.id.et_email);
        mPasswordEditText = (EditText) findViewById(R.id.et_password);
        mOtpEditText = (EditText) findViewById(R.id.et_otp);
        btnLogin = (Button) findViewById(R.id.btn_server_login);
        chkRm = (CheckBox) findViewById(R.id.checkBox);
        txtForgotPwd = (TextView) findViewById(R.id.txt_forgot_pwd);
        btnregister = (TextView) findViewById(R.id.signup);
        txtVersion = (TextView) findViewById(R.id.version_detail);

        txtVersion.setText("Version : 5.1");

        // The presenter holds this activity as its view. It is created before any click can reach
        // it and set to null in onDestroy.
        mPresenter = new LoginPresenter(this, new LoginInteractor());

        session = new AppPreferencesHelper(this);

        mUsernameEditText.setText(session.getStrValue("PREF_KEY_CURRENT_USER_NAME"));
        mPasswordEditText.setText(session.getStrValue("PREF_KEY_CURRENT_USER_PASSWORD"));

        // A stored username counts as "remembered". The box is ticked and focus moves to the login
        // button so the prefilled credentials can be submitted at once.
        if (session.getStrValue("PREF_KEY_CURRENT_USER_NAME").isEmpty()) {
            chkRm.setChecked(false);
        } else {
            chkRm.setChecked(true);
            btnLogin.requestFocus();
        }

        btnLogin.setOnClickListener(v -> {
            if (!isOTPSend) {
                // The remember flag goes with the credentials, leaving the presenter to decide
                // whether they are stored.
                mPresenter.onServerLoginClick(LoginActivity.this, mUsernameEditText.getText().toString(), mPasswordEditText.getText().toString(), chkRm.isChecked());
            } else {
                // In the OTP step only the username and the entered OTP are passed; the password
                // field is not sent.
                mPresenter.onOTPClick(this, mUsernameEditText.getText().toString(), mOtpEditText.getText().toString());
            }
        });

        txtForgotPwd.setOnClickListener(v -> startActivity(new Intent(LoginActivity.this, ForgotPwdActivity.class)));

        btnregister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(LoginActivity.this, MemberRegistration.class);
                startActivity(i);
            }
        });

    }

    @Override
    public void openMainActivity() {
        // The OTP state is reset before leaving. finish() then removes this screen, so Back from
        // HomeActivity does not return here.
        isOTPSend = false;
        mOtpEditText.setText("");
        mOtpEditText.setVisibility(View.GONE);

        startActivity(new Intent(LoginActivity.this, HomeActivity.class));
        finish();

    }

    @Override
    public void openOTP(String mOTP) {
        // Switches the button to the OTP step and reveals the OTP field. The passed text is shown
        // as the dialog message.
        isOTPSend = true;
        mOtpEditText.setVisibility(View.VISIBLE);
        ShowSuccessDialog(LoginActivity.this, mOTP, null);
    }

    @Override
    protected void onDestroy() {
        mPresenter = null;
        super.onDestroy();
    }

    /**
     * Takes a View so it matches the signature a layout onClick attribute requires.
     */
    public void openEnquiry(View v) {
        startActivity(new Intent(LoginActivity.this, EnquiryActivity.class));
    }

}
