/*
 * Counts launches, page views and significant events for one app and runs its survey invite.
 * prepare builds the single instance and registers it as tracking provider, session observer and
 * receiver of activity callbacks; those callbacks go on to the StateManager, which calls
 * sessionStarted and sessionEnded back. The counts and the accept, decline and complete times sit
 * in one State, written as JSON to private preferences after each change. checkState picks the
 * first eligible measure, asks the pool server unless that is skipped, and shows an invite; an
 * accept opens the survey at once or arms a notification for the session's end.
 */
package com.mitetia.sdk.cxMeasure.tracker;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;

import com.mitetia.sdk.ForeSeeLifecycleCallbacks;
import com.mitetia.sdk.common.Logging;
import com.mitetia.sdk.common.configuration.Configuration;
import com.mitetia.sdk.common.configuration.ContactType;
import com.mitetia.sdk.common.configuration.EligibleMeasureConfigurations;
import com.mitetia.sdk.common.configuration.IConfiguration;
import com.mitetia.sdk.common.configuration.MeasureConfigurationInternal;
import com.mitetia.sdk.common.configuration.MeasureCriteria;
import com.mitetia.sdk.common.configuration.SignificantEvent;
import com.mitetia.sdk.common.constants.Values;
import com.mitetia.sdk.common.eventLogging.EventLogger;
import com.mitetia.sdk.common.eventLogging.model.Event;
import com.mitetia.sdk.common.events.InternalLifecycleObserverSync;
import com.mitetia.sdk.common.network.AsyncHttpRequest;
import com.mitetia.sdk.common.network.Callback;
import com.mitetia.sdk.common.network.HeaderSet;
import com.mitetia.sdk.common.network.HttpPostClient;
import com.mitetia.sdk.common.network.RequestCallback;
import com.mitetia.sdk.common.provider.CoreServiceProviderCollection;
import com.mitetia.sdk.common.provider.TrackingContextServiceProvider;
import com.mitetia.sdk.common.session.SessionEventObserver;
import com.mitetia.sdk.common.stateTracking.StateManager;
import com.mitetia.sdk.common.threading.SequentialExecution;
import com.mitetia.sdk.common.utils.DefaultStringsProvider;
import com.mitetia.sdk.common.utils.StringsProvider;
import com.mitetia.sdk.common.utils.Util;
import com.mitetia.sdk.cxMeasure.R;
import com.mitetia.sdk.cxMeasure.tracker.app.invite.InviteScreen;
import com.mitetia.sdk.cxMeasure.tracker.app.survey.SurveyScreen;
import com.mitetia.sdk.cxMeasure.tracker.c.InviteDispatcher;
import com.mitetia.sdk.cxMeasure.tracker.c.InviteDispatcher.InviteEvent;
import com.mitetia.sdk.cxMeasure.tracker.c.UrlProvider;
import com.mitetia.sdk.cxMeasure.tracker.listeners.BaseInviteListener;
import com.mitetia.sdk.cxMeasure.tracker.listeners.CustomContactInviteListener;
import com.mitetia.sdk.cxMeasure.tracker.listeners.CustomExitSurveyInviteListener;
import com.mitetia.sdk.cxMeasure.tracker.listeners.CustomInSessionInviteListener;
import com.mitetia.sdk.cxMeasure.tracker.listeners.DefaultInviteListener;
import com.mitetia.sdk.cxMeasure.tracker.logging.LogTags;
import com.google.gson.Gson;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * The CX Measure tracker: it counts launches, page views and significant events, keeps them
 * across launches, decides when a measure's invite is due and runs the invite and the survey.
 */
public class TrackingContext implements TrackingContextServiceProvider, SessionEventObserver, InternalLifecycleObserverSync {
    /**
     * Private preferences file; the whole State is stored in it as one JSON string under
     * STATE_KEY.
     */
    private static final String PREFERENCES = "ForeSee-TrackingContext";
    private static final String STATE_KEY = "state";
    /**
     * Channel id, ensured before each survey notification on API level O and later.
     */
    private static final String NOTIFICATION_CHANNEL = "foresee_survey";
    /**
     * A fixed id, so a new survey notification replaces one still shown.
     */
    private static final int NOTIFICATION_ID = 0x5E5;
    /**
     * One day in milliseconds; starting from 24L keeps the product a long, and it stays long when
     * isWithinDays multiplies it by a day count.
     */
    private static final long DAY_MILLIS = 24L * 60 * 60 * Values.MILLIS_IN_A_SECOND;

    /**
     * Set once by prepare; Instance() returns null before that.
     */
    private static TrackingContext instance;

    private final Application application;
    private final StringsProvider stringsProvider;
    private final UrlProvider urlProvider = new UrlProvider();
    private final Gson gson = new Gson();
    /**
     * Starts as what prepare received, possibly a ConfigurationStub, and is replaced by update;
     * the methods that use getConfiguration() need a loaded Configuration here.
     */
    private IConfiguration configuration;
    private BaseInviteListener inviteListener;
    /**
     * Weak, so remembering the last resumed activity does not keep it from being collected; empty
     * until the first resume.
     */
    private WeakReference<Activity> currentActivity = new WeakReference<>(null);
    /**
     * New at construction and at every session start; served as the event ingestion session id.
     */
    private String sessionId = UUID.randomUUID().toString();
    /**
     * Guarded by this; each change is followed by save(), and resetAll replaces the whole object.
     */
    private State state;
    /**
     * Makes start act only once.
     */
    private boolean started;
    // The measure of the invite or survey being shown, and the exit survey armed for the end of
    // the session.
    private MeasureConfigurationInternal currentMeasure;
    /**
     * sessionEnded takes and clears it, so one accepted exit invite gives at most one
     * notification.
     */
    private MeasureConfigurationInternal exitSurveyMeasure;

    /**
     * What is kept across launches. Dates are milliseconds; null means never.
     */
    static class State {
        /**
         * Drawn when a State is created, so it survives launches through the preferences and
         * changes only after resetAll or when nothing is saved; sent as rid to the servers.
         */
        String respondentId = UUID.randomUUID().toString();
        int launchCount;
        int pageViews;
        /**
         * firstLaunch is set once, and at each session start lastLaunch takes the old
         * currentLaunch: sessions at t1 and then t2 leave lastLaunch t1 and currentLaunch t2.
         */
        Long firstLaunch;
        Long lastLaunch;
        Long currentLaunch;
        /**
         * Times of the last accept, decline and survey completion; isEligible measures the
         * repeat-day windows from them.
         */
        Long lastAccept;
        Long lastDecline;
        Long lastComplete;
        /**
         * Keyed by the app's event key; an entry appears on that key's first increment.
         */
        Map<String, SignificantEvent> significantEvents = new HashMap<>();
    }

    private TrackingContext(Application application, IConfiguration configuration) {
        this.application = application;
        this.configuration = configuration;
        this.stringsProvider = new DefaultStringsProvider(application);
        // Gson returns null for the null default when nothing is saved, which gives a fresh State;
        // a saved State keeps its respondent id and counts.
        State kept = gson.fromJson(preferences().getString(STATE_KEY, null), State.class);
        state = kept == null ? new State() : kept;
    }

    /**
     * Creates the tracker and joins it to the activity lifecycle; true when it was created now.
     */
    public static synchronized boolean prepare(Application application, IConfiguration configuration) {
        // A later call returns false and keeps the first configuration; update is the way to
        // replace it.
        if (instance != null) {
            return false;
        }
        instance = new TrackingContext(application, configuration);
        // The one instance takes three roles: tracking provider for the common parts, observer of
        // StateManager sessions, and receiver of the forwarded activity callbacks.
        CoreServiceProviderCollection.getInstance().setTrackingContextProvider(instance);
        StateManager.getInstance(application).addSessionEventObserver(instance);
        ForeSeeLifecycleCallbacks.registerActivityLifecycleCallbacks(instance);
        return true;
    }

    public static TrackingContext Instance() {
        return instance;
    }

    /**
     * Called on the first real configuration, twice; only the first call acts.
     */
    public static synchronized void start(Application application) {
        // Does nothing before prepare, or after the first call that acts.
        if (instance != null && !instance.started) {
            instance.started = true;
            Logging.foreSeeLog(Logging.LogLevel.INFO, LogTags.TRIGGER_CODE, "Tracker started for " + application.getPackageName());
        }
    }

    public synchronized void update(Application application, IConfiguration newConfiguration) {
        // Width and height go in twice, divided by density and truncated to dp, and raw in pixels;
        // 1080 px at density 2.625 gives screen_width 411 and resolution_width 1080.
        DisplayMetrics metrics = application.getResources().getDisplayMetrics();
        // The new configuration's own map is changed before it becomes current, so survey URLs and
        // contact requests carry these entries; a ConfigurationStub hands out a new map and keeps
        // none of them.
        Map<String, String> cpps = newConfiguration.getCpps();
        cpps.put("screen_width", String.valueOf((int) (metrics.widthPixels / metrics.density)));
        cpps.put("screen_height", String.valueOf((int) (metrics.heightPixels / metrics.density)));
        cpps.put("resolution_width", String.valueOf(metrics.widthPixels));
        cpps.put("resolution_height", String.valueOf(metrics.heightPixels));
        cpps.put("brand_name", Build.BRAND);
        cpps.put("model_name", Build.MODEL);
        cpps.put("os", "Android");
        cpps.put("os_version", Build.VERSION.RELEASE);
        configuration = newConfiguration;
        // An unset flag leaves the global logging switch as it was.
        if (newConfiguration.isDebugLoggingEnabled() != null) {
            Logging.setDebugLogEnabled(newConfiguration.isDebugLoggingEnabled());
        }
    }

    /**
     * The current configuration when it is a loaded one, else null.
     */
    public Configuration getConfiguration() {
        return configuration instanceof Configuration ? (Configuration) configuration : null;
    }

    @Override
    public IConfiguration getCurrentConfiguration() {
        return configuration;
    }

    public StringsProvider getStringsProvider() {
        return stringsProvider;
    }

    public BaseInviteListener getInviteListener() {
        return inviteListener;
    }

    public void setInviteListener(BaseInviteListener inviteListener) {
        this.inviteListener = inviteListener;
    }

    public Activity getCurrentActivity() {
        return currentActivity.get();
    }

    public synchronized int getLaunchCount() {
        return state.launchCount;
    }

    // Counting

    public synchronized void incrementPageViews() {
        state.pageViews++;
        save();
    }

    public synchronized void incrementSignificantEventsCountWithKey(String key) {
        // A key's first increment creates its entry, so it reads 1 after one call.
        SignificantEvent event = state.significantEvents.get(key);
        if (event == null) {
            event = new SignificantEvent();
            state.significantEvents.put(key, event);
        }
        event.increment();
        save();
    }

    public synchronized void resetAll() {
        // A new State also draws a new respondent id and clears every date and count.
        state = new State();
        save();
    }

    @Override
    public synchronized void sessionStarted() {
        long now = System.currentTimeMillis();
        // Each session gets its own ingestion id.
        sessionId = UUID.randomUUID().toString();
        // Counted per session start, so coming back after a session timeout counts as another
        // launch.
        state.launchCount++;
        if (state.firstLaunch == null) {
            state.firstLaunch = now;
        }
        state.lastLaunch = state.currentLaunch;
        state.currentLaunch = now;
        save();
    }

    /**
     * Posts the armed exit survey's notification after the configured delay.
     */
    @Override
    public synchronized void sessionEnded() {
        // Read and cleared under the lock, so a second session end does not post again.
        final MeasureConfigurationInternal measure = exitSurveyMeasure;
        exitSurveyMeasure = null;
        if (measure != null) {
            // Runs postSurveyNotification on the main thread after the delay in seconds times
            // 1000: 30 gives 30 000 ms, unset gives 0; getConfiguration() must be a loaded
            // Configuration here.
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    postSurveyNotification(measure);
                }
            }, getConfiguration().getLocalNotificationDelay() * 1000L);
        }
    }

    private SharedPreferences preferences() {
        // MODE_PRIVATE keeps the file to this app.
        return application.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    private void save() {
        // Serializes the whole State each time; apply() updates the in-memory preferences at once
        // and writes to disk in the background.
        preferences().edit().putString(STATE_KEY, gson.toJson(state)).apply();
    }

    // Eligibility and the invite

    /**
     * Finds the measures whose criteria are met, then asks the sampling server unless the pooling
     * check is skipped, and shows the invite of the first one.
     */
    public void checkState() {
        // Logged before anything else, so each request is counted even when no measure qualifies.
        EventLogger.logEvent(new Event(Event.EventType.EligibilityCheckRequested));
        Configuration config = getConfiguration();
        List<MeasureConfigurationInternal> eligible = new ArrayList<>();
        // Keeps file order; the first eligible measure is the one offered.
        for (MeasureConfigurationInternal measure : config.getMeasures()) {
            if (isEligible(measure, config)) {
                eligible.add(measure);
            }
        }
        if (eligible.isEmpty()) {
            EventLogger.logEvent(new Event(Event.EventType.EligibilityFailed));
            // An empty measure list also ends here.
            InviteDispatcher.dispatch(InviteEvent.ON_INVITE_NOT_SHOWN_WITH_ELIGIBILITY_FAILED);
            return;
        }
        EventLogger.logEvent(new Event(Event.EventType.EligibilityMet));
        // Recorded before the pool check, so it lists the eligible measures even if sampling then
        // refuses.
        config.setLastEligibleMeasureConfigurations(new EligibleMeasureConfigurations(eligible));
        final MeasureConfigurationInternal measure = eligible.get(0);
        // Null, meaning unset, counts as false, so the pool check runs by default.
        if (Boolean.TRUE.equals(config.shouldSkipPoolingCheck())) {
            showInvite(measure);
            return;
        }
        // cid, sid and rid go through Util.encode; the platform code and version are appended as
        // UrlProvider gives them.
        String url = urlProvider.getBaseUrl() + "/pool?cid=" + Util.encode(config.getClientId())
                + "&sid=" + Util.encode(measure.getSurveyId()) + "&rid=" + Util.encode(getCurrentStateRespondentId())
                + "&platform=" + urlProvider.getPlatformCode() + "&version=" + urlProvider.getVersion();
        new AsyncHttpRequest(new RequestCallback() {
            @Override
            public void onSuccess(String result) {
                // Only a body of 1 after trimming puts the user in the pool: 1 followed by a
                // newline qualifies, 0 or an empty body does not.
                if ("1".equals(result.trim())) {
                    EventLogger.logEvent(new Event(Event.EventType.UserInSamplingPool, measure.getSurveyId()));
                    showInvite(measure);
                } else {
                    InviteDispatcher.dispatch(InviteEvent.ON_INVITE_NOT_SHOWN_WITH_SAMPLING_FAILED);
                }
            }

            @Override
            public void onFailure(int statusCode) {
                // Any failure, whatever its status code, is reported as a network error.
                EventLogger.logEvent(new Event(Event.EventType.EligibilityFailedWithNetworkError, measure.getSurveyId()));
                InviteDispatcher.dispatch(InviteEvent.ON_INVITE_NOT_SHOWN_WITH_NETWORK_ERROR);
            }
        }).execute(url);
    }

    private synchronized boolean isEligible(MeasureConfigurationInternal measure, Configuration config) {
        // Every MeasureCriteria check must pass and none of the three repeat windows may still be
        // open; synchronized because it reads State.
        return new MeasureCriteria(measure, state.launchCount, toDate(state.firstLaunch), state.significantEvents,
                state.pageViews, toDate(state.lastLaunch)).meetsAllCriteria()
                && !isWithinDays(state.lastAccept, config.getRepeatDaysAfterAccept())
                && !isWithinDays(state.lastDecline, config.getRepeatDaysAfterDecline())
                && !isWithinDays(state.lastComplete, config.getRepeatDaysAfterComplete());
    }

    private static boolean isWithinDays(Long date, Integer days) {
        // A null time or null day count never blocks. Example: an accept at day 0 with 5 repeat
        // days blocks until just before day 5, and 0 days blocks no later moment.
        return date != null && days != null && System.currentTimeMillis() < date + days * DAY_MILLIS;
    }

    private static Date toDate(Long millis) {
        return millis == null ? null : new Date(millis);
    }

    public void triggerInvitation(String surveyId) {
        // Skips the criteria, the repeat windows and the pool check; an unknown survey id shows
        // nothing.
        MeasureConfigurationInternal measure = findForcedMeasure(surveyId, Event.EventType.ForceShowInvite);
        if (measure != null) {
            showInvite(measure);
        }
    }

    public void triggerSurvey(String surveyId) {
        MeasureConfigurationInternal measure = findForcedMeasure(surveyId, Event.EventType.ForceShowSurvey);
        if (measure != null) {
            // The survey opens without an invite, but currentMeasure is still set for later calls
            // that read it.
            currentMeasure = measure;
            showSurvey(measure);
        }
    }

    private MeasureConfigurationInternal findForcedMeasure(String surveyId, Event.EventType eventType) {
        Configuration config = getConfiguration();
        for (MeasureConfigurationInternal measure : config.getMeasures()) {
            // The first measure whose survey id matches wins and becomes the only last-eligible
            // measure.
            if (Util.compareStrings(measure.getSurveyId(), surveyId)) {
                EventLogger.logEvent(new Event(eventType, surveyId));
                config.setLastEligibleMeasureConfigurations(new EligibleMeasureConfigurations(Collections.singletonList(measure)));
                return measure;
            }
        }
        // Reached only when no measure matches, an empty list included.
        EventLogger.logEvent(new Event(Event.EventType.InviteMeasureNotFound, surveyId));
        return null;
    }

    /**
     * A custom listener for the configured notification type shows the app's own invite;
     * otherwise the SDK's invite screen opens.
     */
    private void showInvite(MeasureConfigurationInternal measure) {
        // Set before either path; inviteAccepted and sendContactDetails read it later.
        currentMeasure = measure;
        InviteEvent customShowInvite;
        // A listener that does not match the type falls back to the SDK screen: EXIT_SURVEY with a
        // CustomInSessionInviteListener opens InviteScreen.
        switch (configuration.getNotificationType()) {
            case EXIT_SURVEY:
                customShowInvite = inviteListener instanceof CustomExitSurveyInviteListener ? InviteEvent.CUSTOM_LOCAL_SHOW_INVITE : null;
                break;
            case CONTACT:
                customShowInvite = inviteListener instanceof CustomContactInviteListener ? InviteEvent.CUSTOM_CONTACT_SHOW_INVITE : null;
                break;
            default:
                customShowInvite = inviteListener instanceof CustomInSessionInviteListener ? InviteEvent.CUSTOM_IMMEDIATE_SHOW_INVITE : null;
                break;
        }
        if (customShowInvite != null) {
            // The custom path logs no InviteShown and starts no activity; the app's listener shows
            // the invite.
            InviteDispatcher.dispatch(customShowInvite);
            return;
        }
        EventLogger.logEvent(new Event(Event.EventType.InviteShown, measure.getSurveyId()));
        // NEW_TASK is needed because the activity is started from the Application context, not
        // from an activity.
        application.startActivity(new Intent(application, InviteScreen.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        // With no custom event given, only a DefaultInviteListener hears of the presentation.
        dispatchToListener(InviteEvent.DEFAULT_ON_INVITE_PRESENTED, null);
    }

    /**
     * The invite was accepted: IN_SESSION opens the survey, EXIT_SURVEY arms its notification.
     */
    public void inviteAccepted() {
        // Reads currentMeasure, so an invite or forced survey must have set it first.
        EventLogger.logEvent(new Event(Event.EventType.InviteAccepted, currentMeasure.getSurveyId()));
        synchronized (this) {
            // Opens the accept repeat window used by isEligible.
            state.lastAccept = System.currentTimeMillis();
            save();
        }
        // Listeners hear of the accept before the survey opens or the exit survey is armed.
        InviteDispatcher.dispatch(InviteEvent.ON_INVITE_COMPLETE_WITH_ACCEPT);
        switch (configuration.getNotificationType()) {
            case IN_SESSION:
                // CONTACT needs nothing more here: customInviteAccepted sent the contact detail
                // before calling this.
                showSurvey(currentMeasure);
                break;
            case EXIT_SURVEY:
                synchronized (this) {
                    // Only armed here; sessionEnded posts the notification.
                    exitSurveyMeasure = currentMeasure;
                }
                break;
            default:
                break;
        }
    }

    public void declineInvitation() {
        // A null currentMeasure is logged with a null survey id.
        EventLogger.logEvent(new Event(Event.EventType.InviteDeclined, currentMeasure == null ? null : currentMeasure.getSurveyId()));
        synchronized (this) {
            // Opens the decline repeat window.
            state.lastDecline = System.currentTimeMillis();
            save();
        }
        InviteDispatcher.dispatch(InviteEvent.ON_INVITE_COMPLETE_WITH_DECLINE);
    }

    /**
     * The app accepted its own invite. For CONTACT the preferred contact detail is checked and
     * sent; the contact server's success is the accept.
     */
    public void customInviteAccepted() {
        // For the other types a custom accept is handled like the default one.
        if (configuration.getNotificationType() != IConfiguration.NotificationType.CONTACT) {
            inviteAccepted();
            return;
        }
        // Checks run in order: a blank detail, which is null when no type is preferred, then a
        // format mismatch for the type, then the send.
        ContactType contactType = configuration.getPreferredContactType();
        String contactDetails = contactType == null ? null : configuration.getContactDetails(contactType);
        if (Util.isBlank(contactDetails)) {
            InviteDispatcher.dispatch(InviteEvent.CUSTOM_CONTACT_ON_CONTACT_MISSING);
        } else if (!Util.isContactDetailsValidForType(contactType, contactDetails)) {
            InviteDispatcher.dispatch(InviteEvent.CUSTOM_CONTACT_ON_CONTACT_FORMAT_ERROR);
        } else {
            // On success the accept is recorded through inviteAccepted; on failure the listener
            // hears of a network cancellation and no accept time is stored.
            sendContactDetails(contactType, contactDetails, new Callback() {
                @Override
                public void onFailure(TransmitError error, String message, boolean willRetry) {
                    InviteDispatcher.dispatch(InviteEvent.CUSTOM_CONTACT_ON_INVITE_CANCELLED_WITH_NETWORK_ERROR);
                }

                @Override
                public void onSuccess() {
                    inviteAccepted();
                }
            });
        }
    }

    /**
     * Posts the contact detail to the contact server, off the calling thread.
     */
    public void sendContactDetails(final ContactType contactType, final String contactDetails, final Callback callback) {
        // Built on the calling thread with a copy of the cpp map, so later changes do not reach
        // this request; currentMeasure must be set.
        final Map<String, Object> body = new HashMap<>();
        body.put("cid", configuration.getClientId());
        body.put("sid", currentMeasure.getSurveyId());
        body.put("rid", getCurrentStateRespondentId());
        // Any type other than Email, Unknown included, is sent as sms.
        body.put("type", contactType == ContactType.Email ? "email" : "sms");
        body.put("contact", contactDetails);
        body.put("cpps", new HashMap<>(configuration.getCpps()));
        // Submitted to the shared executor from SequentialExecution, so the caller does not wait
        // for the POST.
        SequentialExecution.getGlobalSequentialExecutor().submit(new Runnable() {
            @Override
            public void run() {
                // Posted as JSON to the survey base URL plus contact; the callback receives the
                // outcome.
                new HttpPostClient().execute(urlProvider.getSurveyBaseUrl() + "contact", body, callback,
                        new HeaderSet().addContentType("application/json"), false);
            }
        });
    }

    /**
     * Sends a DEFAULT_ event to a DefaultInviteListener, or the CUSTOM_IMMEDIATE_ one (when given)
     * to a CustomInSessionInviteListener; other listeners hear nothing.
     */
    public void dispatchToListener(InviteEvent defaultEvent, InviteEvent customInSessionEvent) {
        // Checked first, so a DefaultInviteListener never gets the custom event; a null listener
        // gets neither.
        if (inviteListener instanceof DefaultInviteListener) {
            InviteDispatcher.dispatch(defaultEvent);
        } else if (customInSessionEvent != null && inviteListener instanceof CustomInSessionInviteListener) {
            InviteDispatcher.dispatch(customInSessionEvent);
        }
    }

    // The survey

    private void showSurvey(MeasureConfigurationInternal measure) {
        // NEW_TASK for the same reason as the invite: the start comes from the Application
        // context.
        application.startActivity(surveyIntent(measure).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    private Intent surveyIntent(MeasureConfigurationInternal measure) {
        // The query order is sid, cid, rid, then one cpp[key]=value per entry with only the value
        // encoded; the entry os Android adds &cpp[os]=Android.
        StringBuilder url = new StringBuilder(urlProvider.getSurveyUrl(measure.getSurveyStyle()))
                .append("sid=").append(Util.encode(measure.getSurveyId()))
                .append("&cid=").append(Util.encode(configuration.getClientId()))
                .append("&rid=").append(Util.encode(getCurrentStateRespondentId()));
        for (Map.Entry<String, String> cpp : configuration.getCpps().entrySet()) {
            url.append("&cpp[").append(cpp.getKey()).append("]=").append(Util.encode(cpp.getValue()));
        }
        return new Intent(application, SurveyScreen.class)
                .putExtra(SurveyScreen.EXTRA_URL, url.toString())
                .putExtra(SurveyScreen.EXTRA_SURVEY_ID, measure.getSurveyId());
    }

    /**
     * Logs what happened to the survey and tells the listener.
     */
    public void surveyEvent(Event.EventType eventType, String surveyId, InviteEvent defaultEvent, InviteEvent customInSessionEvent) {
        EventLogger.logEvent(new Event(eventType, surveyId));
        // Only a completion opens the complete repeat window; other survey events just log and
        // notify.
        if (eventType == Event.EventType.SurveyCompleted) {
            synchronized (this) {
                state.lastComplete = System.currentTimeMillis();
                save();
            }
        }
        dispatchToListener(defaultEvent, customInSessionEvent);
    }

    private void postSurveyNotification(MeasureConfigurationInternal measure) {
        // Creating a channel that already exists only updates its name and description, so the
        // channel is ensured on every post for API level O and later; older versions build without
        // one.
        NotificationManager manager = (NotificationManager) application.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(NOTIFICATION_CHANNEL,
                    stringsProvider.getNotificationChannelName(), NotificationManager.IMPORTANCE_DEFAULT);
            channel.setDescription(stringsProvider.getNotificationChannelDescription());
            manager.createNotificationChannel(channel);
            builder = new Notification.Builder(application, NOTIFICATION_CHANNEL);
        } else {
            builder = new Notification.Builder(application);
        }
        String iconName = getConfiguration().getNotificationIcon();
        // The configured icon is looked up by drawable name in the app's package; unset or not
        // found gives 0, and then the app's own icon is used.
        int icon = iconName == null ? 0 : application.getResources().getIdentifier(iconName, "drawable", application.getPackageName());
        // Marks the survey intent as opened from the notification.
        Intent intent = surveyIntent(measure).putExtra(SurveyScreen.EXTRA_FROM_NOTIFICATION, true)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Request code 0 with FLAG_UPDATE_CURRENT means a later notification's extras replace
        // those of an earlier pending intent.
        builder.setSmallIcon(icon != 0 ? icon : application.getApplicationInfo().icon)
                .setContentTitle(stringsProvider.getLocalNotificationSurveyLinkTitle())
                .setContentText(stringsProvider.getLocalNotificationSurveyLinkText())
                .setStyle(new Notification.BigTextStyle().bigText(stringsProvider.getLocalNotificationSurveyLinkBigText()))
                .setAutoCancel(true)
                .setContentIntent(PendingIntent.getActivity(application, 0, intent,
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        manager.notify(NOTIFICATION_ID, builder.build());
    }

    // TrackingContextServiceProvider

    @Override
    public String getEventIngestionSessionId() {
        // Read without the lock; sessionStarted replaces it.
        return sessionId;
    }

    @Override
    public synchronized String getCurrentStateRespondentId() {
        // Synchronized because resetAll can replace the State and with it the id.
        return state.respondentId;
    }

    @Override
    public boolean getIsTablet() {
        return application.getResources().getBoolean(R.bool.isTablet);
    }

    // InternalLifecycleObserverSync: forwards to the StateManager, which calls sessionStarted and
    // sessionEnded.

    @Override
    public void activityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void activityStarted(Activity activity) {
        StateManager.getInstance(application).onActivityStarted(activity);
    }

    @Override
    public void activityResumed(Activity activity) {
        // Remembered before forwarding, so getCurrentActivity returns the activity most recently
        // resumed.
        currentActivity = new WeakReference<>(activity);
        StateManager.getInstance(application).onActivityResumed(activity);
    }

    @Override
    public void activityPaused(Activity activity) {
        StateManager.getInstance(application).onActivityPaused(activity);
    }

    @Override
    public void activityStopped(Activity activity) {
        StateManager.getInstance(application).onActivityStopped(activity);
    }

    @Override
    public void activitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void activityDestroyed(Activity activity) {
    }
}
