/*
 * Builds the host Activity, which makes Robolectric create ExampleApp and start the SDK in its
 * onCreate, then waits for the start result and feeds the SDK contact data, a CPP value and two
 * page views. After SdkTestSupport.drain it prints what the SDK reports back, then runs the survey
 * check and prints the class of the Activity it opened.
 */
package com.mitetia.sdk.example;

import com.mitetia.sdk.ForeSee;
import com.mitetia.sdk.SdkTestSupport;
import com.mitetia.sdk.common.configuration.ContactType;
import com.mitetia.sdk.cxMeasure.tracker.TrackingContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Runs the example host under Robolectric (not a test: mvn -B test -Dtest=ExampleHost). Its
 * Activity is started and resumed, it makes a few calls and prints the SDK's answers.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ExampleApp.class)
public class ExampleHost {
    @Test
    public void run() throws Exception {
        // setup() takes the Activity through create, start and resume; the application named in
        // @Config has already been created, so the SDK start has begun.
        Robolectric.buildActivity(ExampleApp.MainActivity.class).setup();
        // Waits until one of the two listener callbacks has set startResult, which is volatile so
        // a write from another thread is seen here.
        SdkTestSupport.await(() -> ExampleApp.startResult != null);
        System.out.println("SDK " + ExampleApp.startResult + ", version " + ForeSee.getVersion());

        ForeSee.addCPPValue("plan", "trial");
        ForeSee.setContactDetails(ContactType.Email, "user@example.com");
        ForeSee.setPreferredContactType(ContactType.Email);
        ForeSee.incrementPageViews();
        ForeSee.incrementPageViews();
        SdkTestSupport.drain();
        System.out.println("CPPs: " + ForeSee.getAllCPPs());
        System.out.println("Contact details: " + ForeSee.getAllContactDetails() + ", preferred " + ForeSee.getPreferredContactType());
        System.out.println("Launch count: " + TrackingContext.Instance().getLaunchCount());

        ForeSee.checkIfEligibleForSurvey();
        // getComponent() gives null for an Intent without an explicit component, so this line
        // expects the started Intent to name its Activity class.
        System.out.println("The SDK opened: " + SdkTestSupport.nextStartedActivity().getComponent().getClassName());
    }
}
