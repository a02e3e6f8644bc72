/*
 * Starts the SDK and exposes its public static API, with most measurement calls handed straight to
 * ForeSeeCxMeasure. Each start variant refills the product list with addProducts and runs prepare
 * on the calling thread. prepare builds the facade, a placeholder configuration and the lifecycle
 * callbacks. The configuration load is then submitted to the global sequential executor. There
 * completeInitialization installs the loaded Configuration into the shared static config through
 * updateConfig and lets each product finish initializing. It then notifies the optional listener
 * on the main looper and either submits or discards the runnables queued before start.
 */
package com.mitetia.sdk;

import android.app.Activity;
import android.app.Application;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.mitetia.sdk.common.Logging;
import com.mitetia.sdk.common.configuration.Configuration;
import com.mitetia.sdk.common.configuration.ConfigurationLoader;
import com.mitetia.sdk.common.configuration.ConfigurationStub;
import com.mitetia.sdk.common.configuration.ContactType;
import com.mitetia.sdk.common.configuration.IConfiguration;
import com.mitetia.sdk.common.constants.LogTags;
import com.mitetia.sdk.common.constants.Values;
import com.mitetia.sdk.common.eventLogging.EventLogger;
import com.mitetia.sdk.common.eventLogging.model.Event;
import com.mitetia.sdk.common.exception.ForeSeeUncaughtExceptionHandler;
import com.mitetia.sdk.common.product.ForeSeeProduct;
import com.mitetia.sdk.common.threading.SequentialExecution;
import com.mitetia.sdk.common.utils.Util;
import com.mitetia.sdk.cxMeasure.tracker.TrackingContext;
import com.mitetia.sdk.cxMeasure.tracker.listeners.BaseInviteListener;
import com.mitetia.sdk.internal.ForeSeeFacade;
import com.mitetia.sdk.internal.ForeSeeFacadeStub;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;
import java.util.Locale;
import java.util.Map;

@SuppressWarnings({"DeprecatedIsStillUsed", "unused", "SameReturnValue", "SameParameterValue"})
public class ForeSee extends ForeSeeBase {
    // Values set before start are stored here so prepare can copy them into the placeholder
    // configuration, from which the first loaded configuration takes them over.
    private static boolean skipPoolingCheckFlag;
    private static boolean debugLogEnabledFlag;
    @SuppressWarnings("WeakerAccess")
    protected static ForeSeeFacade instance;
    // Set by the start methods and read on the main thread once loading finishes; a later start
    // replaces it, so only the most recent listener is notified.
    private static ForeSeeSDKConfigurationListener configurationLoaderListener;

    // App Methods

    protected static boolean prepare(Application application) {
        // Returns true only when the class check passes, the API level is supported and every
        // product's prepareProduct returns true. Once the facade exists, result stays false, so a
        // repeated start schedules no second load.
        boolean result = false;
        // If any required class cannot be found by name, nothing below runs and false is returned.
        if (proguardSanityCheck()) {
            // The stub carries only the flags. updateConfig recognises it with instanceof and
            // copies these flags into the first loaded configuration. A later start keeps the
            // loaded configuration.
            if (getSDKConfiguration() == null) {
                config = new ConfigurationStub();
                config.setSkipPooling(skipPoolingCheckFlag);
                config.setDebugLoggingEnabled(debugLogEnabledFlag);

                // When the new stub leaves the perf flag unset (null) it is set to false, and
                // updateConfig later copies it into the loaded configuration.
                if (config.isPerfLoggingEnabled() == null) {
                    config.setPerfLoggingEnabled(false);
                }
            }

            if (application == null) {
                throw new IllegalArgumentException();
            }

            if (instance == null) {
                // On an unsupported API level each product gets its stub instance and result stays
                // false, so no configuration load is scheduled.
                if (Build.VERSION.SDK_INT < Values.MINIMUM_SUPPORTED_ANDROID_VERSION) {
                    Logging.alwaysLog(Logging.LogLevel.ERROR, LogTags.SDK_LIB, "Not initializing ForeSee SDK; Android API level "
                            + Build.VERSION.SDK_INT + " is not supported");
                    instance = new ForeSeeFacadeStub();
                    for (ForeSeeProduct product : productList) {
                        ((ForeSeeBase) product).initStubInstance();
                    }
                } else {
                    result = true;
                    // The &= keeps calling every product's prepareProduct even after one fails,
                    // and any false makes the whole result false: true, false, true gives false.
                    for (ForeSeeProduct product : productList) {
                        result &= ((ForeSeeBase) product).prepareProduct(application, config);
                    }

                    EventLogger.initialize(application);
                    instance = new ForeSeeFacade(application);
                    // Registered inside the instance == null branch, so the callbacks are added to
                    // the application only once.
                    application.registerActivityLifecycleCallbacks(new ForeSeeLifecycleCallbacks());
                }
            }

            // Stores the application's current locale in the facade's static field on every
            // prepare call, including repeated calls and the unsupported-API path.
            ForeSeeFacade.prevLocale = application.getResources().getConfiguration().locale;

            if (result) {
                Logging.alwaysLog(Logging.LogLevel.INFO, LogTags.SDK_COMMON, "Initialized ForeSee SDK");
            } else {
                Logging.foreSeeLog(Logging.LogLevel.DEBUG, com.mitetia.sdk.cxMeasure.tracker.logging.LogTags.TRIGGER_CODE, "Couldn't start using default configuration");
            }
        }

        return result;
    }

    // Looks up three classes by name; the first one missing logs an error and makes prepare return
    // false without touching any state.
    private static boolean proguardSanityCheck() {
        String[] classes = {"com.mitetia.sdk.ForeSee",
                "com.mitetia.sdk.ForeSeeCxMeasure",
                "com.mitetia.sdk.common.configuration.Configuration"};
        for (String className : classes) {
            if (!Util.checkClassExistence(className)) {
                Logging.alwaysLog(Logging.LogLevel.ERROR, LogTags.SDK_LIB, "It appears your Proguard settings for the ForeSee SDK are not set correctly. To fix this, please follow the instructions described in https://developer.sdkvendor.example/docs/proguard.");
                return false;
            }
        }

        return true;
    }

    // Setters

    public static void setSkipPoolingCheck(boolean skipPoolingCheck) {
        // The event is logged only when skipping is turned on; turning it off is not recorded.
        if (skipPoolingCheck) {
            EventLogger.logEvent(new Event(Event.EventType.SkipPoolingCheck));
        }

        skipPoolingCheckFlag = skipPoolingCheck;
        // Before start there is no configuration yet, and prepare later applies the stored flag to
        // the placeholder instead.
        if (config != null) {
            config.setSkipPooling(skipPoolingCheckFlag);
        }
    }

    // Keeps the stored flag, the current configuration and the facade in step; each target is
    // skipped while it does not exist yet.
    public static void setDebugLogEnabled(boolean debugLoggingEnabled) {
        debugLogEnabledFlag = debugLoggingEnabled;
        if (config != null) {
            config.setDebugLoggingEnabled(debugLogEnabledFlag);
        }
        if (instance != null) {
            instance.setDebugLogEnabled(debugLogEnabledFlag);
        }
    }

    public static void setCPPValueFromArray(final String name, final String[] value) {
        ForeSeeCxMeasure.setCPPValueFromArray(name, value);
    }

    public static void addCPPValue(final String name, final String value) {
        ForeSeeCxMeasure.addCPPValue(name, value);
    }

    public static void appendCPPValue(final String name, final String value) {
        ForeSeeCxMeasure.appendCPPValue(name, value);
    }

    public static void removeCPPValue(final String name) {
        ForeSeeCxMeasure.removeCPPValue(name);
    }

    public static String getCPPValue(final String name) {
        return ForeSeeCxMeasure.getCPPValue(name);
    }

    public static Map<String, String> getAllCPPs() {
        return ForeSeeCxMeasure.getAllCPPs();
    }

    public static void incrementPageViews() {
        ForeSeeCxMeasure.incrementPageViews();
    }

    public static void incrementSignificantEventCountWithKey(final String key) {
        ForeSeeCxMeasure.incrementSignificantEventCountWithKey(key);
    }

    public static void setPreferredContactType(final ContactType preferredContactType) {
        ForeSeeCxMeasure.setPreferredContactType(preferredContactType);
    }

    public static ContactType getPreferredContactType() {
        return ForeSeeCxMeasure.getPreferredContactType();
    }

    public static void setContactDetails(final ContactType contactType, final String contactDetails) {
        ForeSeeCxMeasure.setContactDetails(contactType, contactDetails);
    }

    /**
     * Sets the contact details of the user relative to the preferred communication method.
     *
     * @deprecated Use {@link #setContactDetails(ContactType, String)} instead, specifying the {@link ContactType}
     * @see #getPreferredContactType()
     * @see #setPreferredContactType(ContactType)
     */
    @Deprecated
    public static void setContactDetails(final String contactDetails) {
        ForeSeeCxMeasure.setContactDetails(contactDetails);
    }

    public static String getContactDetails(final ContactType contactType) {
        return ForeSeeCxMeasure.getContactDetails(contactType);
    }

    public static Map<ContactType, String> getAllContactDetails() {
        return ForeSeeCxMeasure.getAllContactDetails();
    }

    /**
     * Repurposes the previous `getContactDetails` method for developers who were using the previous version of the method
     *
     * @deprecated Use {@link #getContactDetails(ContactType)} or {@link #getAllContactDetails()} instead
     */
    @Deprecated
    public static String getContactDetails() {
        // The warning is logged on every call, not only the first.
        Logging.alwaysLog(Logging.LogLevel.WARN, LogTags.CONFIG, "getContactDetails() is now deprecated. Please call getContactDetails(contactType) or getAllContactDetails() instead.");
        return ForeSeeCxMeasure.getContactDetails();
    }

    public static void checkIfEligibleForSurvey() {
        ForeSeeCxMeasure.checkIfEligibleForSurvey();
    }

    public static void setInviteListener(BaseInviteListener baseInviteListener) {
        ForeSeeCxMeasure.setInviteListener(baseInviteListener);
    }

    public static void customInviteAccepted() {
        ForeSeeCxMeasure.customInviteAccepted();
    }

    public static void customInviteDeclined() {
        ForeSeeCxMeasure.customInviteDeclined();
    }

    public static void showInviteForSurveyID(String surveyId) {
        ForeSeeCxMeasure.showInviteForSurveyID(surveyId);
    }

    public static void showSurveyForSurveyID(String surveyId) {
        ForeSeeCxMeasure.showSurveyForSurveyID(surveyId);
    }

    // The activity is ignored; lifecycle events reach the SDK through the callbacks that prepare
    // registers, so this and the next two hooks only log a warning.
    public static void activityPaused(Activity activity) {
        showLifecycleWarning();
    }

    public static void activityStarted(Activity activity) {
        showLifecycleWarning();
    }

    public static void activityResumed(Activity activity) {
        showLifecycleWarning();
    }

    private static void showLifecycleWarning() {
        Logging.alwaysLog(Logging.LogLevel.WARN, LogTags.SDK_LIB, "Lifecycle hooks are no longer required. Please remove" +
                " all references to activityStarted, activityResumed and activityPaused");
    }

    public static void registerFragmentView(View mainView) {
        // A no-op.
    }

    // Getters

    public static String getVersion() {
        return "5.1.1";
    }

    public static boolean isDebugLogEnabled() {
        // Returns the flag last passed to setDebugLogEnabled, which can differ from the loaded
        // configuration because updateConfig keeps a file value that is not null.
        return debugLogEnabledFlag;
    }

    // Start

    public static void start(final Application application) {
        start(application, null);
    }

    public static void start(final Application application,
                             final ForeSeeSDKConfigurationListener configurationListener) {
        Logging.foreSeeLog(Logging.LogLevel.DEBUG, com.mitetia.sdk.cxMeasure.tracker.logging.LogTags.TRIGGER_CODE, "Starting SDK...");
        // The product list is cleared and rebuilt on every start, before prepare iterates it.
        addProducts();
        // Loading is scheduled only when prepare succeeds, so a repeated start or an unsupported
        // device submits nothing.
        if (prepare(application)) {
            configurationLoaderListener = configurationListener;
            // Loading and completeInitialization run as one executor task, so start returns before
            // the configuration exists and callers learn the outcome through the listener.
            SequentialExecution.getGlobalSequentialExecutor().submit(new Runnable() {
                @Override
                public void run() {
                    Configuration builtConfiguration = ConfigurationLoader.getInstance().loadFromConfigFile(application);
                    completeInitialization(application, builtConfiguration);
                    // A null default configuration still goes through completeInitialization,
                    // which then leaves the SDK unstarted; only the logged event differs.
                    if (builtConfiguration == null) {
                        EventLogger.logEvent(new Event(Event.EventType.SDKNotStarted)
                                .addProperty(Event.keyReason, Event.reasonConfigError)
                        );
                    } else {
                        EventLogger.logEvent(new Event(Event.EventType.SDKStarted)
                                .addProperty(Event.keyConfigurationMethod, Event.valueDefault)
                        );
                    }
                }
            });
        }
    }

    public static void startWithConfiguration(final Application application, final String configPath) {
        startWithConfiguration(application, configPath, null);
    }

    public static void startWithConfiguration(final Application application, final String configPath, final ForeSeeSDKConfigurationListener foreSeeSDKConfigurationListener) {
        addProducts();
        if (prepare(application)) {
            ForeSee.configurationLoaderListener = foreSeeSDKConfigurationListener;
            SequentialExecution.getGlobalSequentialExecutor().submit(new Runnable() {
                @Override
                public void run() {
                    Configuration builtConfiguration;
                    try {
                        // A missing file ends in null and then the no-measures load, while
                        // malformed JSON first tries the default config file. Example: bad syntax
                        // in configPath and no default file leads to loadWithoutMeasures.
                        builtConfiguration = ConfigurationLoader.getInstance().loadFromConfigFile(application, configPath);
                    } catch (IOException e) {
                        Logging.alwaysLog(Logging.LogLevel.ERROR, LogTags.CONFIG, "Configuration file " + configPath + " not found");
                        builtConfiguration = null;
                    } catch (JsonSyntaxException e) {
                        builtConfiguration = fallBackToLocalConfig(application, "Malformed JSON supplied");
                    }

                    // Runs after both catch paths; on the malformed-JSON path the fallback has
                    // already been validated, so this only retries the no-measures load if it is
                    // still null.
                    builtConfiguration = validateConfiguration(builtConfiguration);

                    completeInitialization(application, builtConfiguration);
                    // Any non-null result, including a fallback or no-measures configuration, is
                    // recorded as started from a file.
                    if (builtConfiguration == null) {
                        EventLogger.logEvent(new Event(Event.EventType.SDKNotStarted)
                                .addProperty(Event.keyReason, Event.reasonConfigError)
                        );
                    } else {
                        EventLogger.logEvent(new Event(Event.EventType.SDKStarted)
                                .addProperty(Event.keyConfigurationMethod, Event.valueFile)
                        );
                    }
                }
            });
        }
    }

    public static void startWithConfigurationJSON(final Application application, final String JSON) {
        startWithConfigurationJSON(application, JSON, null);
    }

    public static void startWithConfigurationJSON(final Application application, final String JSON, final ForeSeeSDKConfigurationListener foreSeeSDKConfigurationListener) {
        addProducts();
        if (prepare(application)) {
            ForeSee.configurationLoaderListener = foreSeeSDKConfigurationListener;
            SequentialExecution.getGlobalSequentialExecutor().submit(new Runnable() {
                @Override
                public void run() {
                    Configuration builtConfiguration;
                    try {
                        builtConfiguration = ConfigurationLoader.getInstance().loadFromJSON(JSON);
                    } catch (Exception e) {
                        builtConfiguration = fallBackToLocalConfig(application, "Malformed JSON supplied");
                    }

                    completeInitialization(application, builtConfiguration);
                    // A configuration parsed from the supplied JSON reaches here without going
                    // through validateConfiguration.
                    if (builtConfiguration == null) {
                        EventLogger.logEvent(new Event(Event.EventType.SDKNotStarted)
                                .addProperty(Event.keyReason, Event.reasonConfigError)
                        );
                    } else {
                        EventLogger.logEvent(new Event(Event.EventType.SDKStarted)
                                .addProperty(Event.keyConfigurationMethod, Event.valueJson)
                        );
                    }
                }
            });
        }
    }

    // Logs the reason, then tries the default config file and, through validateConfiguration, the
    // no-measures configuration; it returns null only when both fail.
    private static Configuration fallBackToLocalConfig(Application application, String reason) {
        Logging.alwaysLog(Logging.LogLevel.ERROR, LogTags.SDK_LIB, reason + "; Attempting to fall back to local configuration file.");
        Configuration builtConfiguration = ConfigurationLoader.getInstance().loadFromConfigFile(application);
        return validateConfiguration(builtConfiguration);
    }

    // A non-null configuration is returned unchanged and a null one is replaced by the no-measures
    // load. If that load throws JsonSyntaxException the result stays null and the SDK remains
    // unstarted.
    private static Configuration validateConfiguration(Configuration builtConfiguration) {
        if (builtConfiguration == null) {
            Logging.alwaysLog(Logging.LogLevel.ERROR, LogTags.CONFIG, "Unable to load local configuration file. Starting SDK with no measures.");
            try {
                builtConfiguration = ConfigurationLoader.getInstance().loadWithoutMeasures();
            } catch (JsonSyntaxException e) {
                Logging.alwaysLog(Logging.LogLevel.ERROR, LogTags.CONFIG, "Unable to load configuration file with no measures.");
            }
        }

        return builtConfiguration;
    }

    static void completeInitialization(Application application, Configuration builtConfiguration) {
        // Runs on the executor thread, so this names that worker thread for later tasks and logs.
        Thread.currentThread().setName("ForeSee sequential tasks");

        // Must come first, because isForeSeeStarted below is true only once config holds a real
        // Configuration and every product reports it has started.
        updateConfig(application, builtConfiguration);
        Logging.alwaysLog(Logging.LogLevel.INFO, LogTags.SDK_COMMON, String.format(Locale.CANADA,"Loaded configuration and state for ForeSee SDK v%s", instance.getVersion()));

        if (configurationLoaderListener != null) {
            // The listener runs on the main looper after this task has posted it; isForeSeeStarted
            // is evaluated again when the posted runnable runs.
            Handler mainHandler = new Handler(Looper.getMainLooper());
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (isForeSeeStarted()) {
                        configurationLoaderListener.onSDKReady();
                    } else {
                        configurationLoaderListener.onFailedInitializingSDK();
                    }
                }
            });
        }

        // On success the uncaught exception handler is installed and the queued runnables are
        // submitted behind this task. On failure the queue is emptied, so that work never runs
        // even if a later start succeeds.
        if (isForeSeeStarted()) {
            Thread.setDefaultUncaughtExceptionHandler(ForeSeeUncaughtExceptionHandler.getInstance());
            submitUnsubmittedRunnableQueue();
        } else {
            clearUnsubmittedRunnableQueue();
        }
    }

    // Works only while the SDK is started and returns null otherwise. Malformed JSON keeps and
    // returns the current configuration.
    public static Configuration updateConfig(Application application, String JSON) {
        Configuration builtConfiguration = null;
        if (isForeSeeStarted()) {
            try {
                builtConfiguration = updateConfig(application, ConfigurationLoader.getInstance().loadFromJSON(JSON));
            } catch (JsonSyntaxException e) {
                Logging.alwaysLog(Logging.LogLevel.ERROR, LogTags.CONFIG, "Malformed JSON supplied. Reverting to previous configuration.");
                builtConfiguration = getSDKConfiguration();
            }
        }

        return builtConfiguration;
    }

    // Reloads the default config file while started. If the file cannot be loaded, the current
    // configuration is kept and returned; when not started, null is returned.
    public static Configuration useLocalConfig(Application application) {
        Configuration builtConfiguration = null;
        if (isForeSeeStarted()) {
            Configuration localConfig = ConfigurationLoader.getInstance().loadFromConfigFile(application);
            if (localConfig != null) {
                builtConfiguration = updateConfig(application, localConfig);
            } else {
                Logging.alwaysLog(Logging.LogLevel.ERROR, LogTags.CONFIG, "Unable to load local configuration file. Reverting to previous configuration.");
                builtConfiguration = getSDKConfiguration();
            }
        }

        return builtConfiguration;
    }

    private static Configuration updateConfig(Application application, Configuration builtConfiguration) {
        // A null configuration changes nothing, and the current one is returned.
        if (builtConfiguration != null) {
            // Kept so each product can compare the old and new configuration in
            // completeProductInitialization.
            IConfiguration oldConfig = config;
            Logging.foreSeeLog(Logging.LogLevel.DEBUG, LogTags.CONFIG, "New configuration valid");
            // Replacing the placeholder stub copies all three stub flags over whatever the loaded
            // configuration says, and starts tracking only on that swap. Later updates keep an old
            // flag only where the new configuration leaves it null. Example: with stub skipPooling
            // true and the file saying false, the result is true.
            if (ForeSee.config instanceof ConfigurationStub) {
                builtConfiguration.setSkipPooling(config.shouldSkipPoolingCheck());
                builtConfiguration.setDebugLoggingEnabled(config.isDebugLoggingEnabled());
                builtConfiguration.setPerfLoggingEnabled(config.isPerfLoggingEnabled());

                TrackingContext.start(application);
            } else {
                if (ForeSee.config.shouldSkipPoolingCheck() != null && builtConfiguration.shouldSkipPoolingCheck() == null) {
                    builtConfiguration.setSkipPooling(ForeSee.config.shouldSkipPoolingCheck());
                }
                if (ForeSee.config.isDebugLoggingEnabled() != null && builtConfiguration.isDebugLoggingEnabled() == null) {
                    builtConfiguration.setDebugLoggingEnabled(ForeSee.config.isDebugLoggingEnabled());
                }
                if (ForeSee.config.isPerfLoggingEnabled() != null && builtConfiguration.isPerfLoggingEnabled() == null) {
                    builtConfiguration.setPerfLoggingEnabled(ForeSee.config.isPerfLoggingEnabled());
                }
            }

            // Assigned before products are notified, so anything they read through
            // getSDKConfiguration sees the new configuration.
            ForeSee.config = builtConfiguration;

            // Products are visited in list order; each finishes initialization with the old and
            // new configuration, then logs its features.
            for (ForeSeeProduct product : productList) {
                ((ForeSeeBase) product).completeProductInitialization(application, oldConfig, builtConfiguration);
                ((ForeSeeBase) product).logFeatures(application, builtConfiguration);
            }
        }

        // Returns the stored config through the cast in getSDKConfiguration.
        return getSDKConfiguration();
    }

    /**
     * Logs a tracker reset event and resets the state of every product, if the SDK has been started.
     */
    public static void resetState() {
        if (ForeSee.isForeSeeStarted()) {
            EventLogger.logEvent(new Event(Event.EventType.TrackerReset));
            for (ForeSeeProduct product : productList) {
                ((ForeSeeBase) product).resetProductState();
            }
        }
    }

    // These overrides of the abstract product hooks only log an info message, and prepareProduct
    // returns false.
    @Override
    protected void completeProductInitialization(Application application, IConfiguration oldConfig, IConfiguration newConfig) {
        Logging.alwaysLog(Logging.LogLevel.INFO, LogTags.SDK_COMMON, "ForeSee.completeProductInitialization - empty method. We shouldn't be here.");
    }

    @Override
    protected void initStubInstance() {
        Logging.alwaysLog(Logging.LogLevel.INFO, LogTags.SDK_COMMON, "ForeSee.initStubInstance - empty method. We shouldn't be here.");
    }

    @Override
    protected void logFeatures(Application application, IConfiguration configuration) {
        Logging.alwaysLog(Logging.LogLevel.INFO, LogTags.SDK_COMMON, "ForeSee.logFeatures - empty method. We shouldn't be here.");
    }

    @Override
    protected boolean prepareProduct(Application application, IConfiguration configuration) {
        Logging.alwaysLog(Logging.LogLevel.INFO, LogTags.SDK_COMMON, "ForeSee.prepareProduct - empty method. We shouldn't be here.");
        return false;
    }

    @Override
    protected void resetProductState() {
        Logging.alwaysLog(Logging.LogLevel.INFO, LogTags.SDK_COMMON, "ForeSee.resetProductState - empty method. We shouldn't be here.");
    }

    // Instance method that returns the static flag set through setSkipPoolingCheck, not the value
    // in the current configuration.
    public boolean shouldSkipPoolingCheck() {
        return skipPoolingCheckFlag;
    }

    // Interface

    public interface ForeSeeSDKConfigurationListener {
        /**
         * Posted to the main thread from completeInitialization when the SDK ended up started.
         */
        void onSDKReady();
        /**
         * Posted instead of onSDKReady when, at the time the post runs, the SDK is not started.
         */
        void onFailedInitializingSDK();
    }
}
