/*
 * Static helpers shared across the SDK: reflection lookups, null-safe comparisons, URL encoding,
 * hashing and escaping, reading app version and name from the package manager, resolving the web
 * user agent, and checking contact details as email or phone. Most methods catch their expected
 * exceptions and return a fallback (null, -1, false, an empty string or the input) instead of
 * throwing, and some of them log the case. getPredefinedAppName and getUserAgent try several
 * sources in turn until one gives a usable value.
 */
package com.mitetia.sdk.common.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Patterns;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.mitetia.sdk.common.Logging;
import com.mitetia.sdk.common.configuration.ContactType;
import com.mitetia.sdk.common.configuration.IConfiguration;
import com.mitetia.sdk.common.constants.LogTags;

import java.io.Closeable;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.InvocationTargetException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.MissingFormatArgumentException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Util {

    private static String predefinedAppName;

    /**
     * Provides a way to check if a given class exists
     *
     * @param className Class name to be checked
     * @return True if class exists, false otherwise
     */
    public static boolean checkClassExistence(String className) {
        // Only ClassNotFoundException maps to false; when the class is found, Class.forName also
        // loads and initializes it.
        boolean exist = true;
        try {
            Class.forName(className);
        } catch (ClassNotFoundException e) {
            exist = false;
        }
        return exist;
    }

    public static void closeResource(Closeable objectToClose) {
        // Logs under the SDK library tag.
        closeResource(objectToClose, LogTags.SDK_LIB);
    }

    public static void closeResource(Closeable objectToClose, String logTag) {
        // A null argument is skipped; a failing close is logged at error level and not rethrown.
        if (objectToClose != null) {
            try {
                objectToClose.close();
            } catch (IOException e) {
                Logging.log(Logging.LogLevel.ERROR, logTag, e.getMessage(), e);
            }
        }
    }

    public static boolean compareIntegers(Integer left, Integer right) {

        // Null-safe equality: two nulls are equal, a single null is unequal, and otherwise equals
        // decides.
        return left == null ? right == null : left.equals(right);
    }

    public static boolean compareStrings(String left, String right) {
        return left == null ? right == null : left.equals(right);
    }

    public static boolean compareStringsIgnoreCase(String left, String right) {
        return left == null ? right == null : left.equalsIgnoreCase(right);
    }

    public static Object createInstanceByClassName(String className) {
        Object artifact;
        try {
            // The class needs a public no-argument constructor. A null className makes forName
            // throw NullPointerException, which is caught like the other failures and gives null.
            artifact = Class.forName(className).getConstructor().newInstance();
        } catch (ClassNotFoundException | NoSuchMethodException | IllegalAccessException |
                InstantiationException | InvocationTargetException | NullPointerException e) {
            artifact = null;
            Logging.alwaysLog(Logging.LogLevel.WARN, LogTags.SDK_LIB, "Caught an exception while creating a " +
                    "new instance by class name: " + className + " . Exception: " + e.getMessage());
        }

        return artifact;
    }

    public static String encode(String arg) {
        String returnString = arg;
        try {
            if (arg != null) {
                // After form encoding each space is "+", and the replace turns it into "%20". A
                // literal "+" is already "%2B". Example: "a b" gives "a%20b". Null input returns
                // null, and an encoding failure returns the input unchanged.
                returnString = URLEncoder.encode(arg, "UTF-8").replace("+", "%20");
            }
        } catch (UnsupportedEncodingException e) {
            Logging.log(Logging.LogLevel.WARN, LogTags.SDK_COMMON, String.format("Unable to encode %s. Using original argument.", arg));
        }
        return returnString;

    }

    /**
     * Formats the given string with provided details or returns the same string if it can't format.
     */
    public static String formatStringIfPossible(String inputFormat, Object... args) {
        String resultString;
        try {
            // Only a missing argument falls back to the raw format: "%s and %s" with one argument
            // returns "%s and %s", while other format errors still throw.
            resultString = String.format(inputFormat, args);
        } catch (MissingFormatArgumentException e) {
            resultString = inputFormat;
        }
        return resultString;
    }

    /**
     * Extracts the application version code from the Android Manifest.
     *
     * @return If found the version code, otherwise -1.
     */
    public static int getAppBuildVersion(Context context) {
        int version = -1;
        try {
            // The value stays -1 when the package manager cannot find this app's own package.
            version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return version;
    }

    /**
     * Extracts the application version name from the Android Manifest.
     *
     * @return If found the version name, otherwise null.
     */
    public static String getAppVersionName(Context context) {
        String version = null;
        try {
            version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return version;
    }

    public static int getColorFromResource(Context context, int colorId) {
        // Above API 23, the overload taking a theme is used, with null for no theme; API 23 and
        // below use the older single-argument call.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            return context.getResources().getColor(colorId, null);
        } else {
            return context.getResources().getColor(colorId);
        }
    }

    public static ContactType getContactTypeForString(String contactDetails) {
        // Stays Unknown for blank input; otherwise the first non-Unknown type, in enum declaration
        // order, whose pattern matches wins.
        ContactType result = ContactType.Unknown;

        if (!isBlank(contactDetails)) {
            ContactType[] contactTypes = ContactType.values();
            for (ContactType contactType : contactTypes) {
                if (contactType == ContactType.Unknown) {
                    continue;
                }

                if (isContactDetailsValidForType(contactType, contactDetails)) {
                    result = contactType;
                    break;
                }
            }
        }

        return result;
    }

    public static String getPredefinedAppName(Context context, IConfiguration config, StringsProvider stringsProvider) {

        // Fallback order: the configured name, then the strings provider unless its value is blank
        // or "[PLACEHOLDER]", then the application label from the package manager, and finally
        // "[Unknown]" when the app info cannot be read.
        String result = config.getAppName();
        if (isBlank(result)) {
            //if config name is empty try the strings provider
            result = stringsProvider.getAppName();
            if (isBlank(result) || "[PLACEHOLDER]".equals(result)) {

                PackageManager pm = context.getPackageManager();
                ApplicationInfo appInfo = null;
                try {
                    appInfo = pm.getApplicationInfo(context.getPackageName(), 0);
                } catch (PackageManager.NameNotFoundException e) {
                    //ignore
                }
                result = (String) (appInfo != null ? pm.getApplicationLabel(appInfo) : "[Unknown]");
            }
        }

        return result;
    }

    public static String getUserAgent(Context context) {
        // Tries the static WebSettings default first and builds a WebView only when that returns
        // null or throws; the result is null when both fail.
        String result = getUserAgentFromWebSettings(context);
        if (null == result) {
            result = getUserAgentFromWebView(context);
        }

        return result;
    }

    /* package local */
    static String getUserAgentFromWebSettings(Context context) {
        String result = null;
        try {
            result = WebSettings.getDefaultUserAgent(context);
        } catch (Exception e) {
        }

        return result;
    }

    /* package local */
    static String getUserAgentFromWebView(Context context) {
        String result = null;

        try {
            // The WebView exists only to read its default user agent and is destroyed right after.
            WebView webView = new WebView(context);
            result = webView.getSettings().getUserAgentString();
            webView.destroy();
        } catch (Exception e) {
        }
        return result;
    }

    public static boolean isBlank(CharSequence cs) {
        int strLen;
        // Null, empty and whitespace-only input all count as blank: " \t" gives true, while " a "
        // gives false.
        if (cs == null || (strLen = cs.length()) == 0) {
            return true;
        }
        for (int i = 0; i < strLen; i++) {
            if (!Character.isWhitespace(cs.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    public static boolean isContactDetailsValidForType(ContactType contactType, String contactDetails) {
        boolean result = false;
        if (!isBlank(contactDetails)) {
            // Uses the Android email and phone patterns with matches(), so the whole string must
            // fit the pattern; other types and blank input give false.
            switch (contactType) {
                case Email:
                    Matcher matcher = Patterns.EMAIL_ADDRESS.matcher(contactDetails);
                    result = matcher.matches();
                    break;
                case PhoneNumber:
                    Matcher phoneMatcher = Patterns.PHONE.matcher(contactDetails);
                    result = phoneMatcher.matches();
                    break;
                default:
                    break;
            }
        }
        return result;
    }

    /**
     * Parse the UA for the webkit version.
     */
    public static String parseBrowserVersion(String userAgent) {
        String version = null;

        // Null input gives null, and a user agent without a WebKit token gives an empty string.
        // Lowercasing lets "AppleWebKit/537.36 (KHTML)" match and return "537.36", since only
        // digits and dots are captured.
        if (userAgent != null) {
            version = "";
            Matcher matcher = Pattern.compile("applewebkit/([\\d.]*)").matcher(userAgent.toLowerCase());
            if (matcher.find()) {
                version = matcher.group(1);
            }
        }

        return version;
    }

    public static String sanitize(String value) {
        // Escapes newline, tab, backspace, carriage return, form feed and both quote kinds with a
        // backslash, so a real line break becomes the two characters \n; value must not be null.
        return value.replace("\n", "\\n")
                .replace("\t", "\\t")
                .replace("\b", "\\b")
                .replace("\r", "\\r")
                .replace("\f", "\\f")
                .replace("'", "\\'")
                .replace("\"", "\\\"");
    }

    public static String sha256(String input) {
        StringBuilder sb = new StringBuilder();
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-256");
            byte byteData[] = md.digest(input.getBytes(StandardCharsets.UTF_8));
            for (int i = 0; i < byteData.length; i++) {
                // Masking with 0xff turns a signed byte such as -1 into 255, giving "ff".
                // Single-digit values such as 0x0a give "a" and get a leading zero, so a
                // successful 32-byte digest yields 64 hex characters.
                String hex = Integer.toHexString(0xff & byteData[i]);
                if (hex.length() == 1)
                    sb.append('0');
                sb.append(hex);
            }
        } catch (NoSuchAlgorithmException e) {
            Logging.alwaysLog(Logging.LogLevel.ERROR, LogTags.SDK_LIB, "Caught an exception while calculating " +
                    "SHA-256 hash. Exception: " + e.getMessage());
        }
        // Returns an empty string if SHA-256 is unavailable.
        return sb.toString();
    }
}
