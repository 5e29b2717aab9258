/*
 * Base dialog that keeps the context it was built with and turns off cancel on outside touch. That
 * context must be an Activity, because getActivity and dismiss cast it. It also gives subclasses a
 * layout helper that widens the window with padding that depends on orientation.
 */
package com.dalvero.app.ui;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;

import com.dalvero.app.utils.DensityUtils;

public class DialogBase  extends Dialog {
    Context mContext;

    public DialogBase(Context context, int theme) {
        super(context, theme);
        mContext = context;
        setCanceledOnTouchOutside(false);
    }

    public Activity getActivity(){
        return (Activity)mContext;
    }

    @Override
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public void dismiss() {
        Activity activity = (Activity) mContext;
        // The dismiss is skipped once the activity is finishing or destroyed. isDestroyed needs
        // API 17, which the TargetApi annotation marks.
        if(!activity.isDestroyed()&&!activity.isFinishing()){
            super.dismiss();
        }
    }

    public void setFullScreen(){
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);// 设置window在对应的gravity
        WindowManager.LayoutParams lp = window.getAttributes();
        // This CENTER replaces the BOTTOM gravity set just above once setAttributes applies lp.
        lp.gravity = Gravity.CENTER;
        lp.width = LayoutParams.MATCH_PARENT;
        // Portrait pads 30dp on every side and wraps the height. Landscape pads 90dp left and
        // right and 30dp top and bottom, and fills the height.
        if(DensityUtils.isScreenOrientationPortrait(mContext)){
            //竖屏
            window.getDecorView().setPadding(DensityUtils.dip2px(mContext, 30), DensityUtils.dip2px(mContext, 30), DensityUtils.dip2px(mContext, 30), DensityUtils.dip2px(mContext, 30));
            lp.height = LayoutParams.WRAP_CONTENT;
        }else{
            //横屏
            window.getDecorView().setPadding(DensityUtils.dip2px(mContext, 90), DensityUtils.dip2px(mContext, 30), DensityUtils.dip2px(mContext, 90), DensityUtils.dip2px(mContext, 30));
            lp.height = LayoutParams.MATCH_PARENT;
        }
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // The width, height and gravity written into lp take effect only when passed back here.
        window.setAttributes(lp);
    }
}
