// Stand-in for the Awesome Dialog library: a small working replacement with only the members this app calls.
package com.awesomedialog.blennersilva.awesomedialoglibrary;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.view.Gravity;
import android.widget.Button;

import com.awesomedialog.blennersilva.awesomedialoglibrary.interfaces.Closure;

/**
 * A modal information dialog (android.app.AlertDialog) with a title, a message, an icon tinted
 * with the icon colour on the coloured-circle colour, and up to two buttons in their own colours.
 * A tap on a button runs its Closure, if one was set, and dismisses the dialog. Colours and the
 * icon are resource ids.
 */
public class AwesomeInfoDialog {
    private final Context context;
    private CharSequence title;
    private CharSequence message;
    private int circleColorRes;
    private int iconRes;
    private int iconColorRes;
    private boolean cancelable = true;
    private String positiveText;
    private String negativeText;
    private int positiveBackgroundRes;
    private int negativeBackgroundRes;
    private int positiveTextColorRes;
    private int negativeTextColorRes;
    private Closure positiveClick;
    private Closure negativeClick;

    public AwesomeInfoDialog(Context context) {
        this.context = context;
    }

    public AwesomeInfoDialog setTitle(int titleRes) {
        this.title = context.getString(titleRes);
        return this;
    }

    public AwesomeInfoDialog setTitle(CharSequence title) {
        this.title = title;
        return this;
    }

    public AwesomeInfoDialog setMessage(CharSequence message) {
        this.message = message;
        return this;
    }

    public AwesomeInfoDialog setColoredCircle(int colorRes) {
        this.circleColorRes = colorRes;
        return this;
    }

    public AwesomeInfoDialog setDialogIconAndColor(int drawableRes, int colorRes) {
        this.iconRes = drawableRes;
        this.iconColorRes = colorRes;
        return this;
    }

    public AwesomeInfoDialog setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        return this;
    }

    public AwesomeInfoDialog setPositiveButtonText(String text) {
        this.positiveText = text;
        return this;
    }

    public AwesomeInfoDialog setNegativeButtonText(String text) {
        this.negativeText = text;
        return this;
    }

    public AwesomeInfoDialog setPositiveButtonbackgroundColor(int colorRes) {
        this.positiveBackgroundRes = colorRes;
        return this;
    }

    public AwesomeInfoDialog setNegativeButtonbackgroundColor(int colorRes) {
        this.negativeBackgroundRes = colorRes;
        return this;
    }

    public AwesomeInfoDialog setPositiveButtonTextColor(int colorRes) {
        this.positiveTextColorRes = colorRes;
        return this;
    }

    public AwesomeInfoDialog setNegativeButtonTextColor(int colorRes) {
        this.negativeTextColorRes = colorRes;
        return this;
    }

    public AwesomeInfoDialog setPositiveButtonClick(Closure closure) {
        this.positiveClick = closure;
        return this;
    }

    public AwesomeInfoDialog setNegativeButtonClick(Closure closure) {
        this.negativeClick = closure;
        return this;
    }

    /**
     * Shows a platform AlertDialog, with the circle and the tinted icon drawn as its title icon
     * and the button colours set once the buttons exist. The library itself inflates its own
     * dialog layout with a coloured circle header.
     */
    public AlertDialog show() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(cancelable);
        if (iconRes != 0) builder.setIcon(icon());
        if (positiveText != null) builder.setPositiveButton(positiveText, runner(positiveClick));
        if (negativeText != null) builder.setNegativeButton(negativeText, runner(negativeClick));
        AlertDialog dialog = builder.create();
        dialog.show();
        colour(dialog.getButton(DialogInterface.BUTTON_POSITIVE), positiveBackgroundRes, positiveTextColorRes);
        colour(dialog.getButton(DialogInterface.BUTTON_NEGATIVE), negativeBackgroundRes, negativeTextColorRes);
        return dialog;
    }

    /** The icon, tinted with the icon colour, on a circle of the circle colour. */
    private Drawable icon() {
        int size = (int) (40 * context.getResources().getDisplayMetrics().density);
        Drawable icon = context.getDrawable(iconRes).mutate();
        if (iconColorRes != 0) icon.setTint(context.getColor(iconColorRes));
        ShapeDrawable circle = new ShapeDrawable(new OvalShape());
        circle.getPaint().setColor(circleColorRes != 0 ? context.getColor(circleColorRes) : Color.TRANSPARENT);
        circle.setIntrinsicWidth(size);
        circle.setIntrinsicHeight(size);
        LayerDrawable layers = new LayerDrawable(new Drawable[]{circle, icon});
        layers.setLayerSize(1, size * 2 / 3, size * 2 / 3);
        layers.setLayerGravity(1, Gravity.CENTER);
        return layers;
    }

    private DialogInterface.OnClickListener runner(final Closure closure) {
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (closure != null) closure.exec();
            }
        };
    }

    private void colour(Button button, int backgroundRes, int textColorRes) {
        if (button == null) return;
        if (backgroundRes != 0) button.setBackgroundColor(context.getColor(backgroundRes));
        if (textColorRes != 0) button.setTextColor(context.getColor(textColorRes));
    }
}
