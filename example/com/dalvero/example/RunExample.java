/*
 * Builds and starts ExampleActivity under Robolectric and waits for init to answer. It pumps the
 * main looper in 10 ms steps until initAnswered is set or 1000 rounds pass, about ten seconds of
 * sleep. It then prints whether the latest dialog is a showing DialogLogin, and whether the window
 * manager holds a view with the layout_main id.
 */
package com.dalvero.example;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.dalvero.app.ui.DialogLogin;
import com.dalvero.app.utils.ResourceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/**
 * Runs ExampleActivity under Robolectric (the host of Android code here) until the init answer
 * came, then prints what shows.
 */
@RunWith(RobolectricTestRunner.class)
public class RunExample {

    @Test
    public void run() throws InterruptedException {
        ExampleActivity activity = Robolectric.buildActivity(ExampleActivity.class).setup().get();
        // The sleep gives background work time to finish. Each idle then runs whatever that work
        // posted to the main looper, which is where onInitSDK can set the flag.
        for (int i = 0; i < 1000 && !activity.initAnswered; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // One more idle runs anything posted after the flag was seen, such as showing a dialog,
        // before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("login dialog showing: " + (ShadowDialog.getLatestDialog() instanceof DialogLogin
                && ShadowDialog.getLatestDialog().isShowing()));
        ShadowWindowManagerImpl windowManager = Shadow.extract(activity.getWindowManager());
        // getIdentifier gives 0 for an unknown name, so a missing layout_main id would match only
        // views whose id is 0.
        int floatId = ResourceUtil.getIdResIDByName(activity, "layout_main");
        System.out.println("floating button added: "
                + windowManager.getViews().stream().anyMatch(view -> view.getId() == floatId));
    }
}
