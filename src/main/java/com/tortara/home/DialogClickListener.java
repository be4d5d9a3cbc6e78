package com.tortara.home;

/**
 * Implemented by the home screen. selectCall opens the payments screens for the tapped tab;
 * onFinishEditDialog is called once a home dialog has stored its status and message in
 * ResponseString.
 */
public interface DialogClickListener {
    void selectCall(int tabType);

    void onFinishEditDialog();
}
