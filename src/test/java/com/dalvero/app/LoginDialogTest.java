package com.dalvero.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import com.dalvero.app.ui.DialogLogin;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class LoginDialogTest extends SdkTestBase {

    @Test
    public void emptyNameToastsAndSendsNothing() {
        Ju6Manager.showLoginUI(activity);
        Dialog dialog = latestDialog();
        assertTrue(dialog instanceof DialogLogin);
        assertNotNull(view(dialog, "et_user_name"));
        assertNotNull(view(dialog, "et_user_password"));
        type(dialog, "et_user_password", "secret");
        click(dialog, "btn_login");
        assertEquals("请输入用户名！", ShadowToast.getTextOfLatestToast());
        assertTrue(requests.isEmpty());
        assertTrue(dialog.isShowing());
    }
}
