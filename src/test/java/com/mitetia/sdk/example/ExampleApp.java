package com.mitetia.sdk.example;

import android.app.Activity;
import android.app.Application;

import com.mitetia.sdk.ForeSee;
import com.mitetia.sdk.SdkTestSupport;

/**
 * The example host app: it starts the SDK in onCreate, as an app would, against the stand-in
 * servers of stubs/.
 */
public class ExampleApp extends Application {
    static volatile String startResult;

    @Override
    public void onCreate() {
        super.onCreate();
        SdkTestSupport.useServers(SdkTestSupport.SERVERS);
        ForeSee.startWithConfiguration(this, "cx_configuration.json", new ForeSee.ForeSeeSDKConfigurationListener() {
            @Override
            public void onSDKReady() {
                startResult = "ready";
            }

            @Override
            public void onFailedInitializingSDK() {
                startResult = "failed";
            }
        });
    }

    /**
     * The host's one screen.
     */
    public static class MainActivity extends Activity {
    }
}
