package com.zalbevo.cubigo.activities;

import com.zalbevo.cubigo.AppTestBase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;


import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

public class LoginTest extends AppTestBase {

    @Test
    public void loginWithValidCredentialsOpensMainScreen() throws Exception {
        ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class).setup();
        final LoginActivity activity = controller.get();
        waitFor(() -> activity.loginScreen.getVisibility() == View.VISIBLE);
        activity.loginUserName.setText("demo");
        activity.loginPassword.setText("demo1234");
        activity.loginButton.performClick();
        final Application app = RuntimeEnvironment.getApplication();
        waitFor(() -> {
            Intent next = shadowOf(app).peekNextStartedActivity();
            return next != null;
        });
        Intent next = shadowOf(app).getNextStartedActivity();
        System.out.println("started: " + next.getComponent());
        assertTrue(settings.sessionToken.length() > 0);
        assertEquals("demo", settings.username);
    }
}
