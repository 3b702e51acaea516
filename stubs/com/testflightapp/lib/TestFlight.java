// Stand-in for the TestFlight SDK (an analytics service that can't be had here): records nothing.
package com.testflightapp.lib;

import android.app.Application;

public class TestFlight {

    public static void takeOff(Application application, String appToken) {
    }

    public static void passCheckpoint(String checkpointName) {
    }
}
