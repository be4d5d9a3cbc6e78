/*
 * Callback that receives a list of strings through run.
 */
package com.tortara;

import java.util.ArrayList;

public interface NotificationCallback {

    void run(ArrayList<String> arrayList);
}
