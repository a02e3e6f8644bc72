/*
 * Shows a survey page and maps each way it can end to one tracker call. onCreate reads the URL,
 * the survey id and the notification flag from the launching Intent, then records SurveyShown and
 * starts loading. Reaching a process URL, a load error and back each send their own event type
 * along with a default and a custom-immediate invite event. All of these share the surveyId read
 * in onCreate.
 */
package com.mitetia.sdk.cxMeasure.tracker.app.survey;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.mitetia.sdk.common.eventLogging.EventLogger;
import com.mitetia.sdk.common.eventLogging.model.Event;
import com.mitetia.sdk.common.utils.StringsProvider;
import com.mitetia.sdk.cxMeasure.tracker.TrackingContext;
import com.mitetia.sdk.cxMeasure.tracker.c.InviteDispatcher.InviteEvent;
import com.mitetia.sdk.cxMeasure.tracker.c.SurveyUrlHolder;

/**
 * Shows the survey in a WebView. Reaching the process URL completes it; a load error or back
 * ends it.
 */
public class SurveyScreen extends Activity {
    /**
     * Keys the launching Intent fills. The URL and the survey id are read as strings, and
     * FROM_NOTIFICATION is an optional boolean that defaults to false.
     */
    public static final String EXTRA_URL = "com.mitetia.sdk.SURVEY_URL";
    public static final String EXTRA_SURVEY_ID = "com.mitetia.sdk.SURVEY_ID";
    public static final String EXTRA_FROM_NOTIFICATION = "com.mitetia.sdk.FROM_NOTIFICATION";

    private String surveyId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getStringExtra returns null when the extra is absent, and that null is then passed to
        // every event.
        surveyId = getIntent().getStringExtra(EXTRA_SURVEY_ID);
        WebView webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Checked when any page starts, including redirects, so completion is recorded and
                // the screen closes before the process page renders.
                if (SurveyUrlHolder.getInstance().containsProcessUrl(url)) {
                    tracker().surveyEvent(Event.EventType.SurveyCompleted, surveyId,
                            InviteEvent.DEFAULT_ON_SURVEY_COMPLETED, InviteEvent.CUSTOM_IMMEDIATE_ON_SURVEY_COMPLETED);
                    finish();
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // Any error reported here shows the dialog and records SurveyFailedToShow.
                showLoadError();
            }
        });
        setContentView(webView);
        // When opened from a notification, NotificationSurveyShown is logged in addition to
        // SurveyShown.
        if (getIntent().getBooleanExtra(EXTRA_FROM_NOTIFICATION, false)) {
            EventLogger.logEvent(new Event(Event.EventType.NotificationSurveyShown, surveyId));
        }
        // Recorded before loading begins, so a failed load shows up as SurveyShown followed by
        // SurveyFailedToShow.
        tracker().surveyEvent(Event.EventType.SurveyShown, surveyId,
                InviteEvent.DEFAULT_ON_SURVEY_PRESENTED, InviteEvent.CUSTOM_IMMEDIATE_ON_SURVEY_PRESENTED);
        webView.loadUrl(getIntent().getStringExtra(EXTRA_URL));
    }

    @Override
    public void onBackPressed() {
        // Back never moves through the WebView's history. It always records SurveyAbandoned and
        // closes.
        tracker().surveyEvent(Event.EventType.SurveyAbandoned, surveyId,
                InviteEvent.DEFAULT_ON_SURVEY_CANCELLED_BY_USER, InviteEvent.CUSTOM_IMMEDIATE_ON_SURVEY_CANCELLED_BY_USER);
        finish();
    }

    private void showLoadError() {
        StringsProvider strings = tracker().getStringsProvider();
        // The screen closes only when the user taps the button, but the failure is recorded as
        // soon as the dialog appears.
        new AlertDialog.Builder(this)
                .setTitle(strings.getSurveyNotLoadedTitle())
                .setMessage(strings.getSurveyNotLoadedMessage())
                .setCancelable(false)
                .setPositiveButton(strings.getAlertButtonText(), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                })
                .show();
        tracker().surveyEvent(Event.EventType.SurveyFailedToShow, surveyId,
                InviteEvent.DEFAULT_ON_SURVEY_CANCELLED_WITH_NETWORK_ERROR, InviteEvent.CUSTOM_IMMEDIATE_ON_SURVEY_CANCELLED_WITH_NETWORK_ERROR);
    }

    private static TrackingContext tracker() {
        return TrackingContext.Instance();
    }
}
