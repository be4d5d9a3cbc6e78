/*
 * Stand-in for the permissions library: a small working replacement with only the members this
 * app calls. check() calls onGranted at once when every permission is held; otherwise it shows the
 * rationale (when the system says one is due), asks for the missing permissions through a headless
 * fragment of the calling activity, and reports onGranted or onDenied from the answer.
 */
package com.nabinbhandari.android.permissions;

import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;

public class Permissions {

    private static final String TAG = "standin.permissions";
    private static final int REQUEST_CODE = 6937;

    /** Display options; the callers pass null. */
    public static class Options {
    }

    public static void check(final Context context, String[] permissions, String rationale, Options options, final PermissionHandler handler) {
        final ArrayList<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            handler.onGranted();
            return;
        }
        // A Context that is not a FragmentActivity gets onDenied at once in this stub, and nothing
        // is asked. The library asks from any Context through an activity of its own, while this
        // stub asks through a headless fragment added to the caller.
        if (!(context instanceof FragmentActivity)) {
            handler.onDenied(context, missing);
            return;
        }
        final FragmentActivity activity = (FragmentActivity) context;
        boolean showRationale = false;
        for (String permission : missing) {
            showRationale |= ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
        }
        if (rationale != null && showRationale) {
            new AlertDialog.Builder(activity)
                    .setMessage(rationale)
                    .setCancelable(false)
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            request(activity, missing, handler);
                        }
                    })
                    .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            handler.onDenied(context, missing);
                        }
                    })
                    .show();
        } else {
            request(activity, missing, handler);
        }
    }

    private static void request(FragmentActivity activity, ArrayList<String> missing, PermissionHandler handler) {
        RequestFragment fragment = new RequestFragment();
        fragment.handler = handler;
        activity.getSupportFragmentManager().beginTransaction().add(fragment, TAG).commitNow();
        fragment.requestPermissions(missing.toArray(new String[0]), REQUEST_CODE);
    }

    /** Receives the answer to one request, reports it, and removes itself. */
    public static class RequestFragment extends Fragment {
        PermissionHandler handler;

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
            ArrayList<String> denied = new ArrayList<>();
            for (int i = 0; i < permissions.length; i++) {
                if (i >= grantResults.length || grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    denied.add(permissions[i]);
                }
            }
            Context context = requireContext();
            getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            // When the fragment is rebuilt by the system, for example after a configuration
            // change, the handler is gone and the answer is dropped without a report.
            if (handler == null) {
                return;
            }
            if (denied.isEmpty() && permissions.length > 0) {
                handler.onGranted();
            } else {
                handler.onDenied(context, denied);
            }
        }
    }
}
