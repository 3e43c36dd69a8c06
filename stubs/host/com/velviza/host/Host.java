package com.velviza.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.velviza.backend.BackendStandIn;
import com.velviza.emails.R;
import com.velviza.emails.SignIn;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.Callable;

/**
 * The host's part of a start under Robolectric (which stands in for a device here): it starts the backend
 * stand-in, points the app's one server setting at it, boots the launcher activity SignIn, types the
 * credentials as a user would and follows the activity that SignIn starts. Tests and the start command share it.
 */
public final class Host {

    private Host() {
    }

    /** Starts the backend stand-in (once per JVM) and points URLConstants.BASE_URL at it. */
    public static void startBackend() {
        String url = BackendStandIn.start().baseUrl();
        if (System.getProperty("velviza.server") == null) {
            System.setProperty("velviza.server", url);
        }
    }

    /** Boots SignIn as the launcher does. */
    public static ActivityController<SignIn> bootSignIn() {
        startBackend();
        return Robolectric.buildActivity(SignIn.class).setup();
    }

    /** Types the credentials into SignIn and taps its button. */
    public static void typeCredentials(Activity signIn, String userName, String password) {
        ((EditText) signIn.findViewById(R.id.et_user_name)).setText(userName);
        ((EditText) signIn.findViewById(R.id.et_password)).setText(password);
        signIn.findViewById(R.id.btn_sign_in).performClick();
    }

    /**
     * Signs in through SignIn and starts the activity it opens (the home page); null when sign-in
     * opened nothing within the wait, e.g. for refused credentials.
     */
    public static Activity signIn(String userName, String password) {
        Activity signIn = bootSignIn().get();
        typeCredentials(signIn, userName, password);
        final Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(signIn).getNextStartedActivity()) != null, 10000);
        if (next[0] == null) {
            return null;
        }
        return startNext(next[0]);
    }

    /** Starts the activity that an intent names, as the system would. */
    @SuppressWarnings("unchecked")
    public static Activity startNext(Intent intent) {
        try {
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            Activity activity = Robolectric.buildActivity(type, intent).setup().get();
            idle();
            return activity;
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Runs what the main looper holds (replies of background requests are posted there). */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper until the condition holds or the time runs out; returns the condition. */
    public static boolean waitFor(Callable<Boolean> condition, long millis) {
        long end = System.currentTimeMillis() + millis;
        try {
            while (true) {
                idle();
                if (condition.call()) {
                    return true;
                }
                if (System.currentTimeMillis() > end) {
                    return false;
                }
                Thread.sleep(20);
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The texts a person sees on the screen, in layout order, one a line. */
    public static String visibleTexts(View view) {
        StringBuilder out = new StringBuilder();
        collect(view, out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.toString().trim().length() > 0) {
                out.append(text.toString().trim()).append('\n');
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }
}
