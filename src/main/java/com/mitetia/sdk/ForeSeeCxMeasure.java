package com.mitetia.sdk;

import android.app.Application;
import android.text.TextUtils;

import com.mitetia.sdk.common.configuration.ConfigurationStub;
import com.mitetia.sdk.common.configuration.ContactType;
import com.mitetia.sdk.common.configuration.IConfiguration;
import com.mitetia.sdk.common.configuration.Invite;
import com.mitetia.sdk.common.eventLogging.EventLogger;
import com.mitetia.sdk.common.eventLogging.model.BaseEvent;
import com.mitetia.sdk.common.eventLogging.model.Event;
import com.mitetia.sdk.common.eventLogging.model.FeatureEvent;
import com.mitetia.sdk.common.product.ForeSeeProduct;
import com.mitetia.sdk.cxMeasure.tracker.TrackingContext;
import com.mitetia.sdk.cxMeasure.tracker.FeatureLogger;
import com.mitetia.sdk.cxMeasure.tracker.listeners.BaseInviteListener;
import com.mitetia.sdk.internal.ForeSeeCxMeasureFacade;
import com.mitetia.sdk.internal.ForeSeeCxMeasureFacadeStub;

import java.util.Map;

/**
 * ForeSee CX Measure product. Calls made before the SDK has started are queued.
 */

public class ForeSeeCxMeasure extends ForeSeeBase implements ForeSeeProduct {

    /**
     * Shared by every static call. It holds the stub before start and the real facade after
     * prepareProduct. Queued runnables read it when they run, not when they are submitted.
     */
    protected static ForeSeeCxMeasureFacade instance;

    /**
     * Returns the version of the ForeSeeCxMeasure SDK.
     *
     * @return The version of the SDK as a String.
     */
    public static String getVersion() {
        // This is a fixed string and is available before the SDK starts.
        return "5.1.1";
    }

    @Override
    protected void initStubInstance() {
        instance = new ForeSeeCxMeasureFacadeStub();
    }

    @Override
    protected boolean prepareProduct(Application application, IConfiguration config) {
        // The tracking context is prepared before the facade is built, so
        // TrackingContext.Instance() hands the facade the prepared context.
        boolean firstInstantiation = TrackingContext.prepare(application, config);
        instance = new ForeSeeCxMeasureFacade(application, TrackingContext.Instance());
        return firstInstantiation;
    }

    /**
     * Starts the tracking context if it was not started before, then updates it with the new configuration.
     */
    @Override
    protected void completeProductInitialization(Application application,
                                                 IConfiguration currentConfiguration,
                                                 IConfiguration newConfiguration) {
        // A stub as the current configuration means no real configuration was applied before. So
        // start() runs only on the first real initialization, while update() runs on every call.
        if (currentConfiguration instanceof ConfigurationStub)
            TrackingContext.start(application);
        TrackingContext.Instance().update(application, newConfiguration);
    }

    @Override
    protected void logFeatures(Application application, IConfiguration configuration) {
        // The invite style event is logged before the feature event on every call.
        sendInviteStyleEventIfNecessary(configuration);

        final BaseEvent featureEvent = new FeatureEvent();
        new FeatureLogger(featureEvent).logFeaturesIfNecessary(application, configuration);
    }


    @Override
    protected void resetProductState() {
        instance.getTracker().resetAll();
    }

    /**
     * Returns whether a real (non-stub) facade with a tracker is in place.
     */
    @Override
    public boolean getIsStarted() {
        // The null and stub checks come first, so getTracker() is never called on a null instance.
        // The result is false until a real facade exists and it has a tracker.
        return !(instance == null ||
                instance instanceof ForeSeeCxMeasureFacadeStub) &&
                instance.getTracker() != null;
    }

    /**
     * Adds the Custom Placement Property with the specified key.
     *
     * @param key   The placement property key.
     * @param value The placement property value.
     */
    public static void addCPPValue(final String key, final String value) {
        // The body is deferred. Before start it waits in the queue and then runs against the
        // facade in place at that time.
        submitRunnableOrAddToQueueIfSdkNotStarted(new Runnable() {
            public void run() {
                instance.addCPPValue(key, value);
            }
        });
    }

    /**
     * Appends a value to the Custom Placement Property with the given key.
     *
     * @param key   The placement property key.
     * @param value The placement property value.
     */
    public static void appendCPPValue(final String key, final String value) {
        submitRunnableOrAddToQueueIfSdkNotStarted(new Runnable() {
            public void run() {
                instance.appendCPPValue(key, value);
                // The event is logged only after the append returns, so an append that throws logs
                // nothing.
                EventLogger.logEvent(new Event(Event.EventType.CustomCPPAppended));
            }
        });
    }

    /**
     * Signal the tracking engine to check if the user is eligible for a prompt.
     */
    public static void checkIfEligibleForSurvey() {
        submitRunnableOrAddToQueueIfSdkNotStarted(new Runnable() {
            public void run() {
                instance.getTracker().checkState();
            }
        });
    }

    /**
     * Tell SDK that user has accepted proprietary invite.
     */
    public static void customInviteAccepted() {
        submitRunnableOrAddToQueueIfSdkNotStarted(new Runnable() {
            public void run() {
                instance.getTracker().customInviteAccepted();
            }
        });
    }

    /**
     * Tell SDK that user has declined proprietary invite.
     */
    public static void customInviteDeclined() {
        submitRunnableOrAddToQueueIfSdkNotStarted(new Runnable() {
            public void run() {
                // Here the event is logged before the decline is passed to the tracker, unlike the
                // CPP calls above.
                EventLogger.logEvent(new Event(Event.EventType.CustomInviteDeclined));
                instance.getTracker().declineInvitation();
            }
        });
    }

    /**
     * Returns all {@link ForeSeeCxMeasure} Custom Placement Properties.
     *
     * @return A map of String key/value pairs of all the Custom Placement Properties.
     */
    public static Map<String, String> getAllCPPs() {
        // Getters are not queued. Before start they return null at once instead of waiting.
        if (!isForeSeeStarted())
            return null;

        return instance.getTracker().getCurrentConfiguration().getCpps();
    }

    /**
     * Returns all Contact details available in the {@link ForeSeeCxMeasure} configuration, for all contact types
     *
     * @return A map of ContactType key & contact value pairs of all contact details
     */
    public static Map<ContactType, String> getAllContactDetails() {
        if (!isForeSeeStarted())
            return null;
        return instance.getTracker().getCurrentConfiguration().getAllContactDetails();
    }

    /**
     * Returns the value of a {@link ForeSeeCxMeasure} Custom Placement Property.
     *
     * @param key The key of the Custom Placement Property to return.
     * @return The value of the Custom Placement Property with key 'key' if it
     * exists. Null otherwise.
     */
    public static String getCPPValue(String key) {
        // A null key returns null without touching the map. A missing key also yields null through
        // Map.get.
        if (!isForeSeeStarted() || key == null)
            return null;

        return instance.getTracker().getCurrentConfiguration().getCpps().get(key);
    }

    /**
     * @deprecated replaced by {@link #getContactDetails(ContactType)}
     */
    @Deprecated
    public static String getContactDetails() {
        if (!isForeSeeStarted())
            return null;

        return instance.getTracker().getCurrentConfiguration().getContactDetails();
    }

    /**
     * Returns the contact details of the specified type from the current configuration.
     *
     * @return The contact details of the given contact type, or null if the SDK has not started.
     */
    public static String getContactDetails(ContactType contactType) {
        if (!isForeSeeStarted())
            return null;

        return instance.getTracker().getCurrentConfiguration().getContactDetails(contactType);
    }

    /**
     * Returns the preferred contact type from the current configuration, or null if the SDK has not started.
     */
    public static ContactType getPreferredContactType() {
        if (!isForeSeeStarted())
            return null;

        return instance.getTracker().getCurrentConfiguration().getPreferredContactType();
    }

    /**
     * Informs {@link ForeSeeCxMeasure} that the user has viewed an Activity.
     */
    public static void incrementPageViews() {
        submitRunnableOrAddToQueueIfSdkNotStarted(new Runnable() {
            public void run() {
                instance.getTracker().incrementPageViews();
            }
        });
    }

    /**
     * Informs {@link ForeSeeCxMeasure} that the user has triggered a significant event with the specified name.
     */
    public static void incrementSignificantEventCountWithKey(final String key) {
        submitRunnableOrAddToQueueIfSdkNotStarted(new Runnable() {
            public void run() {
                instance.getTracker().incrementSignificantEventsCountWithKey(key);
            }
        });
    }

    /**
     * Removes the Custom Placement Property with key 'key' from the {@link ForeSeeCxMeasure} Custom Placement Properties dictionary.
     *
     * @param key The key of the Custom Placement Property to remove.
     */
    public static void removeCPPValue(final String key) {
        submitRunnableOrAddToQueueIfSdkNotStarted(new Runnable() {
            public void run() {
                instance.removeCPPValue(key);
            }
        });
    }

    /**
     * A non-null Invite makes this "modern" mode, which reports logo, color and banner. Otherwise
     * it is "legacy" mode, which reports only the logo, taken from the custom logo path.
     */
    private static void sendInviteStyleEventIfNecessary(IConfiguration sdkConfig) {
        BaseEvent event = new Event(Event.EventType.InviteStyle);
        Invite inviteConfig = sdkConfig.getInvite();
        if (inviteConfig != null) {
            // TextUtils.isEmpty treats both null and "" as absent. The base color only needs to be
            // non-null.
            event.addProperty(Event.keyMode, "modern")
                    .addProperty(Event.keyCustomLogoPresent,
                            !TextUtils.isEmpty(inviteConfig.getLogo()))
                    .addProperty(Event.keyCustomColorPresent,
                            inviteConfig.getBaseColor() != null)
                    .addProperty(Event.keyCustomBannerPresent,
                            !TextUtils.isEmpty(inviteConfig.getHeader()));
            EventLogger.logEvent(event);
        } else {
            event.addProperty(Event.keyMode, "legacy")
                    .addProperty(Event.keyCustomLogoPresent,
                            !TextUtils.isEmpty(sdkConfig.getCustomLogoPath()));
            EventLogger.logEvent(event);
        }
    }


    public static void setCPPValueFromArray(final String key, final String[] values) {
        submitRunnableOrAddToQueueIfSdkNotStarted(new Runnable() {
            public void run() {
                instance.setCPPValueFromArray(key, values);
                EventLogger.logEvent(new Event(Event.EventType.CustomCPPSetFromArray));
            }
        });
    }

    /**
     * Set the contact details of the given type for this app.
     *
     * @param contactDetails The contact details.
     */
    public static void setContactDetails(final ContactType contactType, final String contactDetails) {
        submitRunnableOrAddToQueueIfSdkNotStarted(new Runnable() {
            @Override
            public void run() {
                // The event is logged before the value is stored in the current configuration.
                EventLogger.logEvent(new Event(Event.EventType.SetContactDetails));
                instance.getTracker().getCurrentConfiguration().setContactDetails(contactType, contactDetails);
            }
        });
    }


    /**
     * Set the contact details for this app.
     *
     * @param contactDetails
     * @deprecated - replaced with {@link #setContactDetails(ContactType, String)}
     */
    @Deprecated
    public static void setContactDetails(final String contactDetails) {

        submitRunnableOrAddToQueueIfSdkNotStarted(new Runnable() {
            @Override
            public void run() {
                EventLogger.logEvent(new Event(Event.EventType.SetContactDetails));
                instance.getTracker().getCurrentConfiguration().setContactDetails(contactDetails);
            }
        });
    }

    /**
     * Sets the {@link BaseInviteListener} on the tracker.
     *
     * @param inviteListener The {@link BaseInviteListener} to be notified of invite events.
     */
    public static void setInviteListener(final BaseInviteListener inviteListener) {
        submitRunnableOrAddToQueueIfSdkNotStarted(new Runnable() {
            public void run() {
                instance.getTracker().setInviteListener(inviteListener);
            }
        });
    }

    /**
     * Sets the preferred contact type in the current configuration.
     */
    public static void setPreferredContactType(final ContactType contactType) {

        submitRunnableOrAddToQueueIfSdkNotStarted(new Runnable() {
            @Override
            public void run() {
                instance.getTracker().getCurrentConfiguration().setPreferredContactType(contactType);
            }
        });
    }

    /**
     * Triggers the invite associated with the provided survey id, on the UI thread of the current activity.
     *
     * @param surveyId The id of the survey whose invite is shown.
     */
    public static void showInviteForSurveyID(final String surveyId) {
        submitRunnableOrAddToQueueIfSdkNotStarted(new Runnable() {
            @Override
            public void run() {

                // The queued runnable hops again to the UI thread of whatever activity
                // getCurrentActivity() returns at that moment. The trigger itself runs later still
                // and reads instance again.
                instance.getTracker().getCurrentActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        instance.getTracker().triggerInvitation(surveyId);
                    }
                });
            }
        });
    }

    /**
     * Triggers the survey associated with the provided survey id, on the UI thread of the current activity.
     *
     * @param surveyId The id of the survey to show.
     */
    public static void showSurveyForSurveyID(final String surveyId) {
        submitRunnableOrAddToQueueIfSdkNotStarted(new Runnable() {
            @Override
            public void run() {

                instance.getTracker().getCurrentActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        instance.getTracker().triggerSurvey(surveyId);
                    }
                });
            }
        });
    }
}
