package com.tortara.ImagePickerNew;

import android.app.Activity;

import com.nornenix.NPPickerBuilder;

/**
 * The app's image picker: the payments screens' NPPickerBuilder (type 1 camera, 0 gallery), with
 * its chain methods and its listener interfaces (PickerBuilder.onImageReceivedListener,
 * PickerBuilder.onPermissionRefusedListener).
 */
public class PickerBuilder extends NPPickerBuilder {

    public PickerBuilder(Activity activity, int type) {
        super(activity, type);
    }
}
