package com.velviza;

import com.velviza.backend.BackendStandIn;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

/** Each test begins against a backend stand-in in its starting state, as against a new server. */
public class FreshBackend extends RunListener {

    @Override
    public void testStarted(Description description) {
        BackendStandIn.start().reset();
    }
}
