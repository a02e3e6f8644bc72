/*
 * Holds the static state shared by the SDK facade: the product list, the current configuration and
 * a queue of runnables held back until start. The subclass fills the list through addProducts and
 * reads and replaces config. isForeSeeStarted combines each product's started flag with whether
 * config is a full Configuration. Work queued before start waits until completeInitialization
 * submits it in order or clears it.
 */
package com.mitetia.sdk;

import android.app.Application;

import com.mitetia.sdk.common.Logging;
import com.mitetia.sdk.common.configuration.Configuration;
import com.mitetia.sdk.common.configuration.IConfiguration;
import com.mitetia.sdk.common.constants.LogTags;
import com.mitetia.sdk.common.product.ForeSeeProduct;
import com.mitetia.sdk.common.threading.SequentialExecution;
import com.mitetia.sdk.common.utils.Util;

import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CopyOnWriteArrayList;

@SuppressWarnings({"NewApi", "unused"})
abstract class ForeSeeBase {

    private static final String PRODUCT_CLASS_CXMEASURE = "com.mitetia.sdk.ForeSeeCxMeasure";
    private static final String PRODUCT_CLASS_REPLAY = "com.mitetia.sdk.ForeSeeReplay";

    private static ConcurrentLinkedQueue<Runnable> unsubmittedRunnableQueue = new ConcurrentLinkedQueue<>();
    protected static List<ForeSeeProduct> productList = new CopyOnWriteArrayList<>();

    // Holds either the placeholder stub or a loaded Configuration; getSDKConfiguration exposes
    // only the latter.
    protected static IConfiguration config;

    protected abstract boolean prepareProduct(Application application, IConfiguration mConfig);
    protected abstract void completeProductInitialization(Application application, IConfiguration oldConfig, IConfiguration mConfig);
    protected abstract void logFeatures(Application application, IConfiguration builtConfiguration);
    protected abstract void initStubInstance();
    protected abstract void resetProductState();

    // Cleared first so repeated starts do not add duplicates. The product is added only when its
    // class exists, so the list may be empty.
    static void addProducts() {
        productList.clear();
        if (Util.checkClassExistence(PRODUCT_CLASS_CXMEASURE)) {
            productList.add((ForeSeeProduct) Util.createInstanceByClassName(PRODUCT_CLASS_CXMEASURE));
        }
    }

    protected static Configuration getSDKConfiguration() {
        Configuration result = null;
        try {
            // Class.cast throws for the placeholder stub, so that reads as null; a null config
            // also gives null.
            result = Configuration.class.cast(config);
        } catch (ClassCastException e) {
            // not the instance we're looking for.
        }

        return result;
    }

    // Shares the class lock with submitUnsubmittedRunnableQueue, so a check-and-queue here and a
    // drain there cannot interleave.
    static synchronized void submitRunnableOrAddToQueueIfSdkNotStarted(Runnable runnable) {
        if (!isForeSeeStarted()) {
            unsubmittedRunnableQueue.add(runnable);
        } else {
            SequentialExecution.getGlobalSequentialExecutor().submit(runnable);
        }
    }

    /**
     * Submits every queued runnable to the global sequential executor. Used by ForeSee.completeInitialization.
     */
    static synchronized void submitUnsubmittedRunnableQueue() {
        // poll takes runnables from the head, so they are submitted in the order they were queued.
        while (!unsubmittedRunnableQueue.isEmpty()) {
            SequentialExecution.getGlobalSequentialExecutor().submit(unsubmittedRunnableQueue.poll());
        }
    }

    static void clearUnsubmittedRunnableQueue() {
        unsubmittedRunnableQueue.clear();
    }

    public static boolean isForeSeeStarted() {
        boolean result = false;
        // An empty product list skips the loop and leaves the answer to config alone. Any product
        // not started returns false and logs a warning, so calls checked before start produce that
        // warning.
        for (ForeSeeProduct product : productList) {
            if (!product.getIsStarted()) {
                Logging.alwaysLog(Logging.LogLevel.WARN, LogTags.SDK_LIB, "The ForeSee SDK has not been started. Please check the documentation for the correct way to initialize the SDK.");
                return result;
            }
        }

        result = getSDKConfiguration() != null;
        return result;
    }
}
