// Stand-in for the Permission Made Easy library: a small working replacement with only the members this app calls.
package com.somesh.permissionmadeeasy.helper;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;

import com.somesh.permissionmadeeasy.enums.Permission;
import com.somesh.permissionmadeeasy.intefaces.PermissionListener;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Asks for a set of runtime permissions. When all are already held, the listener hears
 * onPermissionsGranted at once. Otherwise they are requested through ActivityCompat (after the
 * rationale message, when the system says one should be shown); the activity's
 * onRequestPermissionsResult then receives the answer, and an activity that passes it on to
 * {@link #onRequestPermissionsResult} gets the granted and denied lists through the listener.
 */
public class PermissionHelper {
    private final Activity activity;
    private final int requestCode;
    private final PermissionListener listener;
    private final String[] permissions;
    private final String rationalMessage;

    private PermissionHelper(RequestBuilder builder) {
        this.activity = builder.activity;
        this.requestCode = builder.requestCode;
        this.listener = builder.listener;
        this.permissions = builder.permissions.toArray(new String[0]);
        this.rationalMessage = builder.rationalMessage;
    }

    public static RequestBuilder Builder() {
        return new RequestBuilder();
    }

    public static RequestBuilder Buildernew() {
        return new RequestBuilder();
    }

    public void requestPermissions() {
        ArrayList<String> missing = new ArrayList<>();
        boolean explain = false;
        for (String permission : permissions) {
            if (ActivityCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
                explain |= ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
            }
        }
        if (missing.isEmpty()) {
            if (listener != null) listener.onPermissionsGranted(requestCode, new ArrayList<>(Arrays.asList(permissions)));
            return;
        }
        final String[] ask = missing.toArray(new String[0]);
        if (explain && rationalMessage != null) {
            new AlertDialog.Builder(activity)
                    .setMessage(rationalMessage)
                    .setCancelable(false)
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ActivityCompat.requestPermissions(activity, ask, requestCode);
                        }
                    })
                    .show();
        } else {
            ActivityCompat.requestPermissions(activity, ask, requestCode);
        }
    }

    /** Sorts a permission answer for this helper's request code into granted and denied lists. */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != this.requestCode || listener == null) return;
        ArrayList<String> granted = new ArrayList<>();
        ArrayList<String> denied = new ArrayList<>();
        for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
            (grantResults[i] == PackageManager.PERMISSION_GRANTED ? granted : denied).add(permissions[i]);
        }
        if (!granted.isEmpty()) listener.onPermissionsGranted(requestCode, granted);
        if (!denied.isEmpty()) listener.onPermissionsDenied(requestCode, denied);
    }

    /** Collects the request's settings. */
    public static class RequestBuilder {
        private Activity activity;
        private int requestCode;
        private PermissionListener listener;
        private final ArrayList<String> permissions = new ArrayList<>();
        private String rationalMessage;

        public RequestBuilder with(Activity activity) {
            this.activity = activity;
            return this;
        }

        public RequestBuilder requestCode(int requestCode) {
            this.requestCode = requestCode;
            return this;
        }

        public RequestBuilder setPermissionResultCallback(PermissionListener listener) {
            this.listener = listener;
            return this;
        }

        public RequestBuilder askFor(Permission... groups) {
            for (Permission group : groups) permissions.addAll(Arrays.asList(group.getManifestPermissions()));
            return this;
        }

        public RequestBuilder rationalMessage(String message) {
            this.rationalMessage = message;
            return this;
        }

        public PermissionHelper build() {
            return new PermissionHelper(this);
        }
    }
}
