/*
 * Popup sized from the screen that reports its show and dismiss events to an AirPop listener. The
 * constructor reads the screen size, then builds the window in findView and configures it in
 * initView. show also calls popShow, and every dismissal, whatever its cause, reaches popDismiss
 * through the dismiss listener. airPop must be non-null, because both paths call it without a
 * check.
 */
package com.hm.op.air.View;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.widget.PopupWindow;

import com.hm.op.air.Activity_UI.R;
import com.hm.op.air.Utils.ToolsUtils;

public class AirKnowledagePop extends AbsPop {


    /**
     * findView reads index 0 as width and index 1 as height; a value of 0 keeps the 650 by 550
     * fallback.
     */
    private int[] screes = {0,0};

    private LayoutInflater inflater;


    private AirPop airPop;

    public AirKnowledagePop(Activity context, int mode,AirPop airPop) {
        super(context, mode);
        screes = ToolsUtils.getScreenSize(context);
        this.inflater = LayoutInflater.from(context);
        this.airPop = airPop;
        // findView must run before initView, because initView configures the popupWindow that
        // findView creates.
        findView();
        initView();
    }

    @Override
    public void findView() {
        int w = 650;
        int h = 550;
        if(screes[0]>0){
            // For example, a 1080 by 1920 screen gives a window of 864 by 1280 pixels.
            w = screes[0]*4/5;
        }
        if(screes[1]>0){
            h = screes[1]*2/3;
        }
        this.popupView = inflater.inflate(R.layout.air_know, null);
        if (this.popupWindow == null) {
            this.popupWindow = new PopupWindow(this.popupView,
                   w,h );
        }

    }

    @Override
    public void initView() {
        popupWindow.setFocusable(true);
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(false);
        popupWindow.setAnimationStyle(R.style.PopupAnimation);
        this.popupWindow.setBackgroundDrawable(new ColorDrawable(
                Color.TRANSPARENT));
        this.popupWindow.setClippingEnabled(false);
        this.popupWindow
                .setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                       airPop.popDismiss();
                    }
                });
        popupWindow.update();
    }

    @Override
    public void show() {
        // popShow runs even when super.show skipped an already-showing window, so the listener can
        // receive it more than once.
        super.show();
        airPop.popShow();

    }

    @Override
    public void dismiss() {
        super.dismiss();
    }


    public interface AirPop{
        void popDismiss();
        void popShow();
    }
}
