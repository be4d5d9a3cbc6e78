package com.tortara;

/**
 * Constants shared by the app's screens.
 */
public class Constants {

    /** Request code with which the home screen starts the payments screens (NPHomePage). */
    public static final int nps_result_code = 1122;
}
