/*
 * Holds one process-wide user profile whose setters record contact details under fixed keys.
 * Because the inherited container appends, calling a setter twice keeps both values rather than
 * overwriting the first.
 */
package com.mitetia.sdk.common.eventLogging.model;

@SuppressWarnings({"TemplateName"})
public class UserProfile extends PropertiesContainer {

    private static UserProfile instance;

    public static UserProfile Instance() {
        // The instance is created on the first call, and every later call returns that same
        // object.
        if (null == instance)
            instance = new UserProfile();

        return instance;
    }

    public void setEmail(String email) {
        this.addProperty("fs_email", email);
    }

    public void setFacebookHandle(String handle) {
        this.addProperty("fs_facebookHandle", handle);
    }

    public void setPhoneNumber(String phone) {
        this.addProperty("fs_phoneNumber", phone);
    }

    public void setTwitterHandle(String handle) {
        this.addProperty("fs_twitterHandle", handle);
    }

    public void setUserId(String userId) {
        this.addProperty("fs_userId", userId);
    }
}
