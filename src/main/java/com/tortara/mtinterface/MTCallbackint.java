package com.tortara.mtinterface;

/**
 * Receives the index of the entry chosen in a selection dialog (for example 0 for "Camera").
 */
public interface MTCallbackint {
    void callMethod(int which);
}
