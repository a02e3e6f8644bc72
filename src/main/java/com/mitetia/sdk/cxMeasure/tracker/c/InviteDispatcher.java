/*
 * Forwards invite lifecycle events to the invite listener that is registered on the
 * TrackingContext singleton. The listener is always called on the main thread. Events without a
 * prefix call methods of the listener type that is returned directly. Each DEFAULT_,
 * CUSTOM_CONTACT_, CUSTOM_IMMEDIATE_ or CUSTOM_LOCAL_ event first casts the listener to the
 * matching subtype. The registered listener must therefore be of the type its events expect.
 */
package com.mitetia.sdk.cxMeasure.tracker.c;

import android.os.Handler;
import android.os.Looper;

import com.mitetia.sdk.common.configuration.EligibleMeasureConfigurations;
import com.mitetia.sdk.cxMeasure.tracker.TrackingContext;
import com.mitetia.sdk.cxMeasure.tracker.listeners.CustomContactInviteListener;
import com.mitetia.sdk.cxMeasure.tracker.listeners.CustomExitSurveyInviteListener;
import com.mitetia.sdk.cxMeasure.tracker.listeners.CustomInSessionInviteListener;
import com.mitetia.sdk.cxMeasure.tracker.listeners.DefaultInviteListener;

public class InviteDispatcher {
    /**
     * Returns at once and runs the listener call later from the message queue of the main looper.
     * This happens even when dispatch is called on the main thread, so the callback never runs
     * inline.
     */
    public static void dispatch(final InviteEvent event) {
        // A new Handler is made on every call. Binding it to the main looper lets dispatch be
        // called from any thread.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The listener and configuration are read when the posted task runs, not when
                // dispatch is called. If nothing is configured, listeners receive null here.
                EligibleMeasureConfigurations eligibleMeasureConfigurations = null;
                if (isConfigured()) {
                    eligibleMeasureConfigurations = TrackingContext.Instance().getConfiguration().getLastEligibleMeasureConfigurations();
                }
                // With no context or no listener, the event is dropped silently.
                if (hasInviteListener()) {
                    switch (event) {
                        // The first five events call the listener without a cast, so any
                        // registered listener type can receive them.
                        case ON_INVITE_COMPLETE_WITH_ACCEPT:
                            TrackingContext.Instance().getInviteListener().onInviteCompleteWithAccept(eligibleMeasureConfigurations);
                            break;
                        case ON_INVITE_COMPLETE_WITH_DECLINE:
                            TrackingContext.Instance().getInviteListener().onInviteCompleteWithDecline(eligibleMeasureConfigurations);
                            break;
                        case ON_INVITE_NOT_SHOWN_WITH_SAMPLING_FAILED:
                            TrackingContext.Instance().getInviteListener().onInviteNotShownWithSamplingFailed(eligibleMeasureConfigurations);
                            break;
                        case ON_INVITE_NOT_SHOWN_WITH_NETWORK_ERROR:
                            TrackingContext.Instance().getInviteListener().onInviteNotShownWithNetworkError(eligibleMeasureConfigurations);
                            break;
                        case ON_INVITE_NOT_SHOWN_WITH_ELIGIBILITY_FAILED:
                            TrackingContext.Instance().getInviteListener().onInviteNotShownWithEligibilityFailed(eligibleMeasureConfigurations);
                            break;
                        // DEFAULT_ events cast to DefaultInviteListener. Any other listener type
                        // throws ClassCastException here, on the main thread.
                        case DEFAULT_ON_INVITE_PRESENTED:
                            ((DefaultInviteListener) TrackingContext.Instance().getInviteListener()).onInvitePresented(eligibleMeasureConfigurations);
                            break;
                        case DEFAULT_ON_INVITE_CANCELLED_WITH_NETWORK_ERROR:
                            ((DefaultInviteListener) TrackingContext.Instance().getInviteListener()).onInviteCancelledWithNetworkError(eligibleMeasureConfigurations);
                            break;
                        case DEFAULT_ON_SURVEY_PRESENTED:
                            ((DefaultInviteListener) TrackingContext.Instance().getInviteListener()).onSurveyPresented(eligibleMeasureConfigurations);
                            break;
                        case DEFAULT_ON_SURVEY_COMPLETED:
                            ((DefaultInviteListener) TrackingContext.Instance().getInviteListener()).onSurveyCompleted(eligibleMeasureConfigurations);
                            break;
                        case DEFAULT_ON_SURVEY_CANCELLED_BY_USER:
                            ((DefaultInviteListener) TrackingContext.Instance().getInviteListener()).onSurveyCancelledByUser(eligibleMeasureConfigurations);
                            break;
                        case DEFAULT_ON_SURVEY_CANCELLED_WITH_NETWORK_ERROR:
                            ((DefaultInviteListener) TrackingContext.Instance().getInviteListener()).onSurveyCancelledWithNetworkError(eligibleMeasureConfigurations);
                            break;
                        // CUSTOM_CONTACT_ events need a CustomContactInviteListener. Only the
                        // show-invite call receives the configurations; the other three take no
                        // arguments.
                        case CUSTOM_CONTACT_SHOW_INVITE:
                            ((CustomContactInviteListener) TrackingContext.Instance().getInviteListener()).showInvite(eligibleMeasureConfigurations);
                            break;
                        case CUSTOM_CONTACT_ON_CONTACT_FORMAT_ERROR:
                            ((CustomContactInviteListener) TrackingContext.Instance().getInviteListener()).onContactFormatError();
                            break;
                        case CUSTOM_CONTACT_ON_CONTACT_MISSING:
                            ((CustomContactInviteListener) TrackingContext.Instance().getInviteListener()).onContactMissing();
                            break;
                        case CUSTOM_CONTACT_ON_INVITE_CANCELLED_WITH_NETWORK_ERROR:
                            ((CustomContactInviteListener) TrackingContext.Instance().getInviteListener()).onInviteCancelledWithNetworkError();
                            break;
                        // CUSTOM_IMMEDIATE_ events need a CustomInSessionInviteListener. Only
                        // showInvite receives the configurations.
                        case CUSTOM_IMMEDIATE_SHOW_INVITE:
                            ((CustomInSessionInviteListener) TrackingContext.Instance().getInviteListener()).showInvite(eligibleMeasureConfigurations);
                            break;
                        case CUSTOM_IMMEDIATE_ON_SURVEY_PRESENTED:
                            ((CustomInSessionInviteListener) TrackingContext.Instance().getInviteListener()).onSurveyPresented();
                            break;
                        case CUSTOM_IMMEDIATE_ON_SURVEY_COMPLETED:
                            ((CustomInSessionInviteListener) TrackingContext.Instance().getInviteListener()).onSurveyCompleted();
                            break;
                        case CUSTOM_IMMEDIATE_ON_SURVEY_CANCELLED_BY_USER:
                            ((CustomInSessionInviteListener) TrackingContext.Instance().getInviteListener()).onSurveyCancelledByUser();
                            break;
                        case CUSTOM_IMMEDIATE_ON_SURVEY_CANCELLED_WITH_NETWORK_ERROR:
                            ((CustomInSessionInviteListener) TrackingContext.Instance().getInviteListener()).onSurveyCancelledWithNetworkError();
                            break;
                        // CUSTOM_LOCAL_SHOW_INVITE needs a CustomExitSurveyInviteListener.
                        case CUSTOM_LOCAL_SHOW_INVITE:
                            ((CustomExitSurveyInviteListener) TrackingContext.Instance().getInviteListener()).showInvite(eligibleMeasureConfigurations);
                            break;
                    }
                }
            }
        });
    }

    /**
     * Needs a registered listener as well as a current configuration, so dispatch reads
     * configurations only when a listener exists.
     */
    public static boolean isConfigured() {
        return hasInviteListener() && TrackingContext.Instance().getCurrentConfiguration() != null;
    }

    /**
     * Checks the context first; short-circuit evaluation keeps getInviteListener from being called
     * on a null instance.
     */
    public static boolean hasInviteListener() {
        return TrackingContext.Instance() != null && TrackingContext.Instance().getInviteListener() != null;
    }

    /**
     * The prefix of each constant decides which listener subtype dispatch casts to. Each of the 21
     * constants has its own case in the switch.
     */
    public enum InviteEvent {
        ON_INVITE_COMPLETE_WITH_ACCEPT,
        ON_INVITE_COMPLETE_WITH_DECLINE,
        ON_INVITE_NOT_SHOWN_WITH_NETWORK_ERROR,
        ON_INVITE_NOT_SHOWN_WITH_ELIGIBILITY_FAILED,
        ON_INVITE_NOT_SHOWN_WITH_SAMPLING_FAILED,
        DEFAULT_ON_INVITE_PRESENTED,
        DEFAULT_ON_INVITE_CANCELLED_WITH_NETWORK_ERROR,
        DEFAULT_ON_SURVEY_PRESENTED,
        DEFAULT_ON_SURVEY_COMPLETED,
        DEFAULT_ON_SURVEY_CANCELLED_BY_USER,
        DEFAULT_ON_SURVEY_CANCELLED_WITH_NETWORK_ERROR,
        CUSTOM_CONTACT_SHOW_INVITE,
        CUSTOM_CONTACT_ON_CONTACT_FORMAT_ERROR,
        CUSTOM_CONTACT_ON_CONTACT_MISSING,
        CUSTOM_CONTACT_ON_INVITE_CANCELLED_WITH_NETWORK_ERROR,
        CUSTOM_IMMEDIATE_SHOW_INVITE,
        CUSTOM_IMMEDIATE_ON_SURVEY_PRESENTED,
        CUSTOM_IMMEDIATE_ON_SURVEY_COMPLETED,
        CUSTOM_IMMEDIATE_ON_SURVEY_CANCELLED_BY_USER,
        CUSTOM_IMMEDIATE_ON_SURVEY_CANCELLED_WITH_NETWORK_ERROR,
        CUSTOM_LOCAL_SHOW_INVITE
    }
}
