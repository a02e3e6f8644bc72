package com.mitetia.sdk.common.configuration;

/**
 * Util tries the types in this order.
 */
public enum ContactType {
    Email,
    PhoneNumber,
    Unknown
}
