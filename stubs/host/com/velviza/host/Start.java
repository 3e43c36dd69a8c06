package com.velviza.host;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/**
 * The start command: starts the backend stand-in and boots SignIn under Robolectric (the app's host here)
 * through JUnitCore, signs in with the credentials given on the command line and shows the result: the visible
 * texts of the screen it reaches, and a screenshot.
 * Usage: Start &lt;user name&gt; &lt;password&gt; [screenshot.png]
 */
public final class Start {

    private Start() {
    }

    public static void main(String[] args) {
        System.setProperty("velviza.user", args.length > 0 ? args[0] : "");
        System.setProperty("velviza.password", args.length > 1 ? args[1] : "");
        System.setProperty("velviza.screenshot", args.length > 2 ? args[2] : "target/screen.png");
        Result result = JUnitCore.runClasses(StartRun.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
