/*
 * Reports how a transmission ended: onSuccess, or onFailure with a TransmitError and whether the
 * sender will retry. The two-argument overload passes a null message. The SerializedName labels
 * set the text Gson writes for each error.
 */
package com.mitetia.sdk.common.network;

import android.support.annotation.Nullable;

import com.google.gson.annotations.SerializedName;

public abstract class Callback {

    public void onFailure(TransmitError error, boolean willRetry) {
        onFailure(error, null, willRetry);
    }

    public abstract void onFailure(TransmitError error, @Nullable String message, boolean willRetry);

    public abstract void onSuccess();

    public enum TransmitError {
        @SerializedName("Client error")
        ClientError,
        @SerializedName("Server error")
        ServerError,
        @SerializedName("Connection Refused")
        ConnectionRefused,
        @SerializedName("Network Restricted")
        NetworkRestricted,
        @SerializedName("Bad Response")
        BadResponse,
        @SerializedName("Unknown error")
        UnknownError
    }
}
