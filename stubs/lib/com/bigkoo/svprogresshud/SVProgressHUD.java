/*
 * Stand-in for the SVProgressHUD library (com.bigkoo:svprogresshud), which is not served by any
 * registry. Written for this app, with only the members the app calls.
 */
package com.bigkoo.svprogresshud;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

/** Shows a short status text in a small dialog that hides itself after about 2 seconds. */
public class SVProgressHUD {

    public enum SVProgressHUDMaskType {
        /** No dimming; touches pass through to the screen below. */
        None,
        /** Dims the screen; a tap dismisses the HUD. */
        BlackCancel
    }

    private static final long SHOW_MILLIS = 2000;

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable autoDismiss = new Runnable() {
        @Override
        public void run() {
            dismiss();
        }
    };
    private Dialog dialog;

    public SVProgressHUD(Context context) {
        this.context = context;
    }

    /**
     * Shows the status text alone in a plain dark box, unlike the SVProgressHUD library, whose
     * info HUD also draws an info icon above the text.
     */
    public void showInfoWithStatus(final String status, final SVProgressHUDMaskType maskType) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    showInfoWithStatus(status, maskType);
                }
            });
            return;
        }
        dismiss();
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        float density = context.getResources().getDisplayMetrics().density;
        int pad = (int) (16 * density);

        TextView text = new TextView(context);
        text.setId(android.R.id.message);
        text.setText(status);
        text.setTextColor(Color.WHITE);
        text.setTextSize(15);
        text.setGravity(Gravity.CENTER);
        text.setPadding(pad, pad, pad, pad);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(0xCC000000);
        bg.setCornerRadius(8 * density);
        text.setBackground(bg);

        final Dialog d = new Dialog(context);
        d.requestWindowFeature(Window.FEATURE_NO_TITLE);
        d.setContentView(text);
        Window window = d.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            if (maskType == SVProgressHUDMaskType.BlackCancel) {
                window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                window.setDimAmount(0.5f);
            } else {
                window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                window.addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                        | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            }
        }
        boolean cancelable = maskType == SVProgressHUDMaskType.BlackCancel;
        d.setCancelable(cancelable);
        d.setCanceledOnTouchOutside(cancelable);
        if (cancelable) {
            text.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        }
        dialog = d;
        d.show();
        handler.postDelayed(autoDismiss, SHOW_MILLIS);
    }

    public void dismiss() {
        handler.removeCallbacks(autoDismiss);
        Dialog d = dialog;
        dialog = null;
        if (d == null || !d.isShowing()) {
            return;
        }
        if (context instanceof Activity && ((Activity) context).isDestroyed()) {
            return;
        }
        d.dismiss();
    }
}
