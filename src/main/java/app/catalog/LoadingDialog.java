/*
 * Shows a cancelable dialog holding one image, given as a drawable resource id, that spins around
 * its center while the dialog is shown. The constructor centers the window horizontally and wraps
 * the image in a vertical LinearLayout. Each call to show() attaches a fresh rotation.
 */
package app.catalog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.talravik.catalog.R;

import kotlin.jvm.internal.Intrinsics;

public final class LoadingDialog extends Dialog {
    public final ImageView spinnerView;

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    public void show() {
        super.show();
        // The pivot is 0.5 of the view's own size on both axes, so the image turns about its
        // center.
        RotateAnimation animation = new RotateAnimation(0.0F, 360.0F, Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
        animation.setInterpolator(new LinearInterpolator());
        animation.setRepeatCount(Animation.INFINITE);
        // With linear speed and infinite repeats, the image makes one full 0 to 360 turn every
        // 1000 ms without slowing.
        animation.setDuration(1000L);
        // A new animation on every show() means a dialog shown again starts turning from 0
        // degrees.
        this.spinnerView.setAnimation(animation);
        this.spinnerView.startAnimation(animation);
    }

    public LoadingDialog(Context context, int spinner) {
        super(context, R.style.LoadingDialogTheme);
        // The superclass constructor has already received the context by this point; a null one
        // throws a NullPointerException here.
        if(context == null){
            Intrinsics.throwNpe();
        }
        // getWindow() may return null, in which case the attributes stay null and the gravity
        // change is skipped.
        Window window = this.getWindow();
        WindowManager.LayoutParams attributes;
        if(window != null){
            attributes = window.getAttributes();
        }else{
            attributes = null;
        }

        if(attributes != null){
            attributes.gravity = Gravity.CENTER_HORIZONTAL;
        }

        window = this.getWindow();
        if(window != null){
            window.setAttributes(attributes);
        }

        this.setTitle(null);
        // The user can dismiss it with back, and no listener runs on cancel.
        this.setCancelable(true);
        this.setOnCancelListener(null);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        this.spinnerView = new ImageView(context);
        this.spinnerView.setImageResource(spinner);
        layout.addView(this.spinnerView, params);
        this.addContentView(layout, params);
    }
}
