/*
 * Static shortcut to the tracking provider that TrackingContext.prepare registers in
 * CoreServiceProviderCollection.
 */
package com.mitetia.sdk.common.provider;

public class ServiceProviderFactory {
    public static TrackingContextServiceProvider getTrackingContextServiceProvider() {
        return CoreServiceProviderCollection.getInstance().getTrackingContextServiceProvider();
    }
}
