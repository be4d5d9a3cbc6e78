/*
 * Stand-in for the permissions library: a small working replacement with only the members this
 * app calls. Receives the outcome of Permissions.check.
 */
package com.nabinbhandari.android.permissions;

import android.content.Context;
import android.widget.Toast;

import java.util.ArrayList;

public abstract class PermissionHandler {

    /** Called once every requested permission is held. */
    public abstract void onGranted();

    /** Called when any requested permission is refused; by default it says so in a toast. */
    public void onDenied(Context context, ArrayList<String> deniedPermissions) {
        Toast.makeText(context, "Permission Denied.", Toast.LENGTH_SHORT).show();
    }
}
