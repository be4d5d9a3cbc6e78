// Stand-in for the Permission Made Easy library: a small working replacement with only the members this app calls.
package com.somesh.permissionmadeeasy.enums;

import android.Manifest;

/** A group of runtime permissions asked for together. */
public enum Permission {
    CAMERA(Manifest.permission.CAMERA),
    LOCATION(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);

    private final String[] manifestPermissions;

    Permission(String... manifestPermissions) {
        this.manifestPermissions = manifestPermissions;
    }

    /** The manifest permission names of this group. */
    public String[] getManifestPermissions() {
        return manifestPermissions;
    }
}
