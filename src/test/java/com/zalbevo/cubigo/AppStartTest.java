/*
 * Starts the app through its manifest launcher entry and checks that it lands on a visible login
 * form, then draws the window into a bitmap and writes it to disk. The server comes from
 * AppTestBase.
 */
package com.zalbevo.cubigo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app as the host does: the manifest's launcher activity under the Application, against
 * the middleware stand-in. Saves what the screen shows as a PNG (system property "screenshot",
 * default target/screenshot.png).
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest extends AppTestBase {

    @Test
    public void launcherShowsLoginForm() throws Exception {
        // setPackage limits the query to this app, so get(0) picks its own launcher; an empty
        // result would throw IndexOutOfBoundsException.
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launch, 0).get(0);
        // The activity class comes from the manifest, not a literal, so the assertEquals below
        // checks which activity the manifest actually launches.
        Class<? extends Activity> type = Class.forName(launcher.activityInfo.name).asSubclass(Activity.class);
        final Activity activity = Robolectric.buildActivity(type, launch).setup().get();
        final View form = activity.findViewById(R.id.login_screen);
        // The form may show only after background work, so the looper is idled until then.
        waitFor(() -> form.getVisibility() == View.VISIBLE);
        assertEquals("LoginActivity", type.getSimpleName());
        assertTrue(activity.findViewById(R.id.login_button).isShown());

        View root = activity.getWindow().getDecorView();
        // createBitmap throws if the decor view has zero width or height.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File(System.getProperty("screenshot", "target/screenshot.png"));
        // getAbsoluteFile first, so a bare file name such as "shot.png" still has a parent
        // directory to create.
        file.getAbsoluteFile().getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value 100 is ignored.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot saved to " + file.getAbsolutePath());
    }
}
