package com.tortara.login;

import android.content.Context;

import com.awesomedialog.blennersilva.awesomedialoglibrary.interfaces.Closure;

/**
 * What the login presenter asks of its screen. LoginActivity gets the dialog and loading members
 * from BaseActivity.
 */
public interface LoginMvpView {

    /** The password was accepted and an OTP sent: show the OTP field and the message. */
    void openOTP(String message);

    /** The OTP was accepted and the session filled: go to the home screen. */
    void openMainActivity();

    void showLoading();

    void hideLoading();

    void ShowErrorDialog(Context context, String message, Closure onClose);
}
