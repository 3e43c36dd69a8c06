package com.velviza.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.velviza.emails.SignIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.OutputStream;

/** What Start boots under Robolectric: SignIn, the typed credentials, then the screen SignIn opens. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartRun {

    @Test
    public void start() throws Exception {
        Activity signIn = Host.bootSignIn().get();
        Host.typeCredentials(signIn, System.getProperty("velviza.user"), System.getProperty("velviza.password"));
        final Activity[] shown = {signIn};
        Host.waitFor(() -> {
            android.content.Intent next = shadowOf(signIn).getNextStartedActivity();
            if (next != null) {
                shown[0] = Host.startNext(next);
                return true;
            }
            return false;
        }, 10000);
        Host.waitFor(() -> false, 1500);
        View root = shown[0].getWindow().getDecorView();
        System.out.println("== " + shown[0].getClass().getSimpleName() + (shown[0] instanceof SignIn ? " (not signed in)" : ""));
        System.out.print(Host.visibleTexts(root));
        int width = 480;
        int height = 800;
        root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        String file = System.getProperty("velviza.screenshot");
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== screenshot: " + file);
    }
}
