/*
 * Turns Google Play services connection codes and sign-in activity result codes into readable
 * labels. Each method switches on the code to pick a constant's name, then appends the raw number
 * in parentheses, so a code with no case still shows its value.
 */
package unnamed;

import android.app.Activity;

import com.google.android.gms.common.ConnectionResult;

/**
 * Names of Google Play services error codes and of sign-in activity results, for
 * SignInFailureReason.toString.
 */
public final class ErrorCodeStrings {
    public static String fromServiceError(int code) {
        String name;
        switch (code) {
        case ConnectionResult.SUCCESS: name = "SUCCESS"; break;
        case ConnectionResult.SERVICE_MISSING: name = "SERVICE_MISSING"; break;
        case ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED: name = "SERVICE_VERSION_UPDATE_REQUIRED"; break;
        case ConnectionResult.SERVICE_DISABLED: name = "SERVICE_DISABLED"; break;
        case ConnectionResult.SIGN_IN_REQUIRED: name = "SIGN_IN_REQUIRED"; break;
        case ConnectionResult.INVALID_ACCOUNT: name = "INVALID_ACCOUNT"; break;
        case ConnectionResult.RESOLUTION_REQUIRED: name = "RESOLUTION_REQUIRED"; break;
        case ConnectionResult.NETWORK_ERROR: name = "NETWORK_ERROR"; break;
        case ConnectionResult.INTERNAL_ERROR: name = "INTERNAL_ERROR"; break;
        case ConnectionResult.SERVICE_INVALID: name = "SERVICE_INVALID"; break;
        case ConnectionResult.DEVELOPER_ERROR: name = "DEVELOPER_ERROR"; break;
        case ConnectionResult.LICENSE_CHECK_FAILED: name = "LICENSE_CHECK_FAILED"; break;
        // A code with no case still yields a string, never null or an exception.
        default: name = "Unknown service error"; break;
        }
        // The number is always appended, so an unlisted code 99 gives "Unknown service error(99)".
        return name + "(" + code + ")";
    }

    /**
     * The 10001 and later codes are Google Play games' own activity results.
     */
    public static String fromActivityResult(int code) {
        String name;
        switch (code) {
        case Activity.RESULT_OK: name = "RESULT_OK"; break;
        case Activity.RESULT_CANCELED: name = "RESULT_CANCELED"; break;
        // For example, fromActivityResult(10002) yields "RESULT_SIGN_IN_FAILED(10002)".
        case 10001: name = "RESULT_RECONNECT_REQUIRED"; break;
        case 10002: name = "RESULT_SIGN_IN_FAILED"; break;
        case 10003: name = "RESULT_LICENSE_FAILED"; break;
        case 10004: name = "RESULT_APP_MISCONFIGURED"; break;
        case 10006: name = "RESULT_NETWORK_FAILURE"; break;
        // Any other value, such as 42, gives "Unknown activity result(42)", keeping the raw code
        // visible for diagnosis.
        default: name = "Unknown activity result"; break;
        }
        return name + "(" + code + ")";
    }
}
