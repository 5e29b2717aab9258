/*
 * Draggable floating ball added straight to the activity's WindowManager at a given top-left
 * position, with a popup menu beside it. The touch listener moves the window by damped finger
 * offsets and clamps it on release. Each release, and creation, (re)starts a two-second timer
 * after which the ball snaps to the nearer edge with 40% of its width showing and its logo fades.
 * A tap pulls the ball fully on screen and toggles a FloatMenuView on whichever side has room. The
 * showMenu flag links these: while the menu is open, dragging and snapping are off. remove() tears
 * everything down.
 */
package com.dalvero.app.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dalvero.app.utils.DensityUtils;
import com.dalvero.app.utils.ResourceUtil;

public class FloatView implements View.OnClickListener {
    private LinearLayout layout_menu0, layout_menu;
    private View mContentView;
    private LayoutInflater mInflater;
    Context mContext;
    private ImageView iv_logo, iv_user0, iv_service0, iv_user, iv_service;
    private WindowManager.LayoutParams mParams;
    private WindowManager mWindowManager;
    private boolean showMenu = false;
    private int X, Y, menuMode = 0;
    private int screenWidth, screenHeight, oneDp, viewHeight, viewWidth;
    private FloatMenuView floatMenuView;
    private int floatState = 0;//0默认，1触摸状态

    private int left_boundary, right_boundary;

    /**
     * 构造函数 (左顶点位置计算)
     *
     * @param x 左顶点X
     * @param y 左顶点Y
     */
    public FloatView(Activity context, int x, int y) {
        mContext = context;
        oneDp = DensityUtils.dip2px(mContext, 1);
        mWindowManager = context.getWindowManager();
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mContentView = mInflater.inflate(ResourceUtil.getLayoutResIDByName(mContext, "loginsdk_floatview"), null);
        mContentView.setOnClickListener(this);
        mContentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        // Both fields are still 0 here, as ints default to 0, so the measured size is always
        // taken.
        if (viewHeight == 0)
            viewHeight = mContentView.getMeasuredHeight();
        if (viewWidth == 0)
            viewWidth = mContentView.getMeasuredWidth();
        // Must run after the size is measured, because the boundaries derive from viewWidth; for
        // example viewWidth 100 and screenWidth 1080 give left_boundary -60 and right_boundary
        // 1040.
        initScreen();
        iv_logo = mContentView.findViewById(ResourceUtil.getIdResIDByName(mContext, "iv_logo"));


        mParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.TYPE_TOAST);
        mParams.width = viewWidth;
        mParams.height = viewHeight;
        mParams.gravity = Gravity.LEFT | Gravity.TOP;

        mParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        // Not focusable keeps key input with the activity, not touch modal lets touches outside
        // the ball reach what lies behind it, and no layout limits lets x go negative so the ball
        // can sit partly off the left edge.
        mParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;
        mParams.format = PixelFormat.TRANSLUCENT;

        // Only x is clamped: negative x becomes left_boundary and x past screenWidth becomes
        // right_boundary, while values in between, and any y, are kept as given.
        if (x < 0) {
            x = left_boundary;
        } else if (x > screenWidth) {
            x = right_boundary;
        }

        mParams.x = x;
        mParams.y = y;

        mWindowManager.addView(mContentView, mParams);
        mContentView.setOnTouchListener(new View.OnTouchListener() {
            // These fields live across events of a gesture; oldOffsetX/Y are captured only while
            // floatState is 0, which in practice means at ACTION_DOWN, since DOWN then sets
            // floatState to 1.
            float lastX, lastY, x, y;
            int oldOffsetX, newOffsetX, oldOffsetY, newOffsetY;

            public boolean onTouch(View v, MotionEvent event) {
                x = event.getX();
                y = event.getY();
                if (floatState == 0) {
                    oldOffsetX = mParams.x;
                    oldOffsetY = mParams.y;
                }
                switch (event.getAction()) {
                    case MotionEvent.ACTION_MOVE:
                        if (isMoveable()) {
                            // event x/y are relative to the view, which moves with the window, and
                            // lastX/Y stay at the down point, so each MOVE adds a third of the
                            // finger's current offset from that point (30 px gives 10 px, 2 px
                            // gives 0 after the int division); as the window follows, the offset
                            // shrinks.
                            mParams.x += (int) (x - lastX) / 3;
                            mParams.y += (int) (y - lastY) / 3;
                            floatState = 1;
                            mWindowManager.updateViewLayout(mContentView, mParams);
                            // Returning false lets the view's own touch handling continue, which
                            // is what later turns a short tap into onClick.
                            return false;
                        }
                        break;
                    case MotionEvent.ACTION_DOWN:
                        lastX = x;
                        lastY = y;
                        // Setting floatState to 1 makes any pending snap runnable do nothing while
                        // the finger is down, and the logo is restored to full opacity.
                        floatState = 1;
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                            iv_logo.setAlpha(1.0f);
                        } else {
                            iv_logo.setAlpha(255);
                        }
                        return false;
                    case MotionEvent.ACTION_UP:
                        newOffsetX = mParams.x;
                        newOffsetY = mParams.y;
                        if (isMoveable()) {
                            int nx = mParams.x;
                            int ny = mParams.y;
                            boolean needMove = false;
                            // Horizontally the ball is pulled back only on the side of the screen
                            // its x falls in, and vertically it is kept within 0 to screenHeight -
                            // viewHeight; with screenWidth 1080 and viewWidth 100, a release at x
                            // -90 becomes -60 and at 1060 becomes 1040.
                            if (newOffsetX <= screenWidth / 2) {
                                if (newOffsetX < left_boundary) {
                                    needMove = true;
                                    nx = left_boundary;
                                }
                            } else {
                                if (newOffsetX > right_boundary) {
                                    needMove = true;
                                    nx = right_boundary;
                                }
                            }

                            if (newOffsetY < 0) {
                                needMove = true;
                                ny = 0;
                            } else {
                                if (newOffsetY > screenHeight - viewHeight) {
                                    needMove = true;
                                    ny = screenHeight - viewHeight;
                                }
                            }
                            if (needMove) {
                                mParams.x = nx;
                                mParams.y = ny;
                                mWindowManager.updateViewLayout(mContentView, mParams);
                            }
                        }
                        // Resetting floatState lets the runnable act again, and removing the
                        // earlier post restarts the two-second timer instead of queueing several
                        // snaps.
                        floatState = 0;
                        handler.removeCallbacks(runnable);
                        handler.postDelayed(runnable, 2000);
                        // The distance uses the unclamped release position; moving more than 5 px
                        // on either axis consumes ACTION_UP so no click fires, while a smaller
                        // movement falls through to onClick.
                        if (Math.abs(oldOffsetX - newOffsetX) > 5 || Math.abs(oldOffsetY - newOffsetY) > 5) {
                            return true;
                        }
                        return false;
                }
                return false;
            }
        });
        // Schedules the first snap and fade two seconds after the ball appears.
        handler.postDelayed(runnable, 2000);
    }

    /**
     * Field initializers run before the constructor body, so handler and runnable already exist
     * when the constructor posts the runnable; the Handler uses the looper of the thread that
     * builds the view.
     */
    Handler handler = new Handler();
    Runnable runnable = new Runnable() {
        public void run() {
            // Does nothing while the menu is open or a finger is down.
            if (null != mContentView && isMoveable() && floatState == 0) {
                int[] location = new int[2];
                mContentView.getLocationOnScreen(location);
                // Snaps to the nearer edge, leaving 40% of the width visible: with viewWidth 100,
                // left x is -60 and right x is screenWidth-40. y is the window's own offset, which
                // the screen location would shift by the status bar, so it stays.
                if (location[0] <= screenWidth / 2) {
                    mParams.x = left_boundary;
                } else {
                    mParams.x = right_boundary;
                }
                Log.w("FloatView", mParams.x + "____" + mParams.y);
                mWindowManager.updateViewLayout(mContentView, mParams);
                // Fades the idle ball to half opacity, using the float alpha on newer API levels
                // and the 0 to 255 int alpha before them.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    iv_logo.setAlpha(0.5f);
                } else {
                    iv_logo.setAlpha(127);
                }
            }
        }
    };

    private void initScreen() {
        screenWidth = DensityUtils.getScreenWidth(mContext);
        screenHeight = DensityUtils.getScreenHeight(mContext);
        left_boundary = -(int) (viewWidth * 0.6);
        right_boundary = (int) (screenWidth - viewWidth * 0.4);
    }

    private void onMove(int x, int y) {
        Log.w("FloatView", x + "_" + y);
        mParams.x = x;
        mParams.y = y;
        if (mWindowManager != null) {
            mWindowManager.updateViewLayout(mContentView, mParams);
        }
    }

    /**
     * Throws if the view was never added or was already removed. Also cancels the pending
     * snap-and-fade timer and menu opening, and closes the menu, so a removed view leaves nothing.
     */
    public void remove() {
        handler.removeCallbacksAndMessages(null);
        if (floatMenuView != null) {
            floatMenuView.dismiss();
        }
        if (mWindowManager != null) {
            mWindowManager.removeView(mContentView);
        }
    }

    /**
     * Dragging, release clamping and the idle snap all depend on this, so none of them run while
     * the menu is open.
     */
    private boolean isMoveable() {
        return (!showMenu);
    }

    @Override
    public void onClick(View v) {
        // The listener is set on mContentView, so this matches when the content root has one of
        // these two ids.
        int id = v.getId();
        if (id == ResourceUtil.getIdResIDByName(mContext, "iv_logo")
                || id == ResourceUtil.getIdResIDByName(mContext, "layout_main")) {
            int[] location = new int[2];
            mContentView.getLocationOnScreen(location);
            int delayTime = 1;
            // If the ball is partly off screen it is first moved fully on screen and the menu
            // waits 300 ms so showMenu reads the moved position; for example with viewWidth 100 a
            // location of -60 becomes x 0, otherwise the menu opens after 1 ms.
            if (location[0] < 0) {
                delayTime = 300;
                mParams.x = 0;
                mWindowManager.updateViewLayout(mContentView, mParams);
            } else if (location[0] > screenWidth - viewWidth) {
                delayTime = 300;
                mParams.x = screenWidth - viewWidth;
                mWindowManager.updateViewLayout(mContentView, mParams);
            }
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showMenu();
                }
            }, delayTime);
        }
    }

    private void showMenu() {
        int[] location = new int[2];
        mContentView.getLocationOnScreen(location);
        // Acts as a toggle: a tap while the menu is open dismisses it and re-enables dragging and
        // snapping.
        if (showMenu) {
            if (floatMenuView != null)
                floatMenuView.dismiss();
            showMenu = false;
        } else {
            // On the left half the menu opens to the right of the ball at x + viewWidth; on the
            // right half it opens to the left at x minus the menu's measured width, so a ball at
            // 980 with a 300 px menu puts the menu at 680.
            if (location[0] > screenWidth / 2) {
                menuMode = 1;
            } else {
                menuMode = 0;
            }
            if (menuMode == 0) {
                floatMenuView = new FloatMenuView(mContext, 0);
                Log.w("FloatView", X + viewWidth + "");
                floatMenuView.showAtLocation(((Activity) mContext).getWindow().getDecorView(),
                        Gravity.TOP | Gravity.LEFT, location[0] + viewWidth, location[1]);
            } else {
                floatMenuView = new FloatMenuView(mContext, 1);
                floatMenuView.showAtLocation(((Activity) mContext).getWindow().getDecorView(),
                        Gravity.TOP | Gravity.LEFT, location[0] - floatMenuView.viewWidth, location[1]);
            }
            showMenu = true;
        }
    }
}
