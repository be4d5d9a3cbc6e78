package com.tortara.home;

/**
 * Implemented by the home screen. A home page's AEPS tile calls onClearControl to fetch the AEPS
 * gateway parameters and open the gateway.
 */
public interface ClearControl {
    void onClearControl();
}
