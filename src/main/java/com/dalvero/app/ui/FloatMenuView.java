/*
 * Shows a small popup menu with a user-center entry and a service entry, built from the
 * "loginsdk_menu" layout whose resource ids are looked up by name. The layout holds two
 * alternative rows, layout_menu and layout_menu0, and the constructor's type argument decides
 * which one is visible. The clickable icons of both rows share one listener, so onClick sends
 * either variant of an icon to the same Ju6Manager call. FloatView creates a new instance each
 * time it opens the menu and reads viewWidth to place the popup beside its ball.
 */
package com.dalvero.app.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.dalvero.app.Ju6Manager;
import com.dalvero.app.utils.ResourceUtil;

public class FloatMenuView extends PopupWindow implements View.OnClickListener {
    private LinearLayout layout_menu0, layout_menu;
    private View mContentView;
    private LayoutInflater mInflater;
    Context mContext;
    public int viewWidth = 130;

    public FloatMenuView(Context context, int type) {
        super(context);
        mContext = context;
        mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mContentView = mInflater.inflate(ResourceUtil.getLayoutResIDByName(mContext, "loginsdk_menu"), null);
        // The measurement happens before either row is hidden, so viewWidth is the natural width
        // of the layout with its rows as inflated, not of the single row shown later; it replaces
        // the initial 130.
        mContentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        viewWidth = mContentView.getMeasuredWidth();
        setContentView(mContentView);

        layout_menu = mContentView.findViewById(ResourceUtil.getIdResIDByName(mContext, "layout_menu"));
        layout_menu.setVisibility(View.GONE);
        layout_menu0 = mContentView.findViewById(ResourceUtil.getIdResIDByName(mContext, "layout_menu0"));
        layout_menu0.setVisibility(View.GONE);

        mContentView.findViewById(ResourceUtil.getIdResIDByName(mContext, "iv_user")).setOnClickListener(this);
        mContentView.findViewById(ResourceUtil.getIdResIDByName(mContext, "iv_service")).setOnClickListener(this);

        mContentView.findViewById(ResourceUtil.getIdResIDByName(mContext, "iv_user0")).setOnClickListener(this);
        mContentView.findViewById(ResourceUtil.getIdResIDByName(mContext, "iv_service0")).setOnClickListener(this);

        // FloatView passes 0 when its ball sits on the left half of the screen and 1 otherwise;
        // any value other than 0 shows layout_menu0.
        if (type == 0) {
            layout_menu0.setVisibility(View.GONE);
            layout_menu.setVisibility(View.VISIBLE);

        } else {
            layout_menu.setVisibility(View.GONE);
            layout_menu0.setVisibility(View.VISIBLE);
        }
        setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
        setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Because the popup is neither focusable nor outside-touchable, a touch outside it does
        // not dismiss it, so it stays open until dismiss() is called, as FloatView does on the
        // next tap of the ball.
        setFocusable(false);
        setOutsideTouchable(false);
        setTouchable(true);
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        super.showAtLocation(parent, gravity, x, y);
    }

    @Override
    public void onClick(View v) {
        // Ids are resolved by name on every click because they come from ResourceUtil rather than
        // compile-time constants; a view matching none of the four names is ignored.
        int id = v.getId();
        if (id == ResourceUtil.getIdResIDByName(mContext, "iv_user")
                || id == ResourceUtil.getIdResIDByName(mContext, "iv_user0")) {
            Ju6Manager.goUserCenter(mContext);
        } else if (id == ResourceUtil.getIdResIDByName(mContext, "iv_service")
                || id == ResourceUtil.getIdResIDByName(mContext, "iv_service0")) {
            Ju6Manager.goService(mContext);
        }
    }
}
