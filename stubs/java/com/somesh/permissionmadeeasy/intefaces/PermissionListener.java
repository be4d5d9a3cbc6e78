// Stand-in for the Permission Made Easy library: a small working replacement with only the members this app calls.
package com.somesh.permissionmadeeasy.intefaces;

import java.util.ArrayList;

/** Told which of the asked permissions were granted and which were denied. */
public interface PermissionListener {
    void onPermissionsGranted(int requestCode, ArrayList<String> acceptedPermissionList);

    void onPermissionsDenied(int requestCode, ArrayList<String> deniedPermissionList);
}
