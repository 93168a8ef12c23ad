/*
 * Lets the game set up the SDK with its app id and key, bracket play sessions with onStart and
 * onStop, and fetch or show opportunities by id. Fetch and show calls wrap the game's callback in
 * an adapter and are run on the main thread. Initialization, setUseActivity and the session calls
 * run on the calling thread.
 */
package com.ixrario.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.Map;

/**
 * The SDK's public API. Each call is handed on to the shared OpportunityManager.
 */
public final class IxrarioClient {

    public interface OpportunityLoadedCallback {
        void OnLoaded(String opportunityId, boolean isAvailable, IxrarioClientException exception);
    }

    public interface OpportunityCompletedCallback {
        void OnCompleted(String opportunityId, boolean isAvailable, boolean isCompleted, IxrarioClientException exception);
    }

    public interface IncentivizedOpportunityCompletedCallback {
        void OnCompleted(String opportunityId, boolean isAvailable, boolean isIncentiveAwarded, float incentiveAmount, IxrarioClientException exception);
    }

    private IxrarioClient() {
    }

    public static void initialize(Activity activity, String appId, String sdkKey) {
        try {
            OpportunityManager.getInstance().initialize(activity, appId, sdkKey);
        } catch (IxrarioClientException e) {
            // A failed initialization is only printed to the log; the caller gets no exception and
            // no other signal.
            e.printStackTrace();
        }
    }

    /** With true, dialogs are shown in PopupActivity; with false, over the game's activity. */
    public static void setUseActivity(boolean useActivity) {
        // The flag is written directly on the calling thread, with no hop to the main thread.
        OpportunityManager.getInstance().usePopupActivity = useActivity;
    }

    public static void onStart() {
        OpportunityManager.getInstance().startSession();
    }

    public static void onStop() {
        OpportunityManager.getInstance().stopSession();
    }

    public static void fetchOpportunity(String opportunityId, OpportunityLoadedCallback callback) {
        // A plain prefetch: not incentivized, with no extras map.
        onUiThread(() -> OpportunityManager.getInstance().preFetchOpportunity(opportunityId, false, null, new OpportunityLoadedAdapter(callback)));
    }

    public static void showOpportunity(String opportunityId, OpportunityCompletedCallback callback) {
        // The arguments are incentivized false and cancelable true, with no params map.
        onUiThread(() -> OpportunityManager.getInstance().showOpportunity(opportunityId, false, true, null, new OpportunityCompletedAdapter(callback)));
    }

    public static void showIncentivizedOpportunity(String opportunityId, Map<String, String> params, IncentivizedOpportunityCompletedCallback callback) {
        // The same show path with incentivized true; the game's params map is passed on as it is.
        onUiThread(() -> OpportunityManager.getInstance().showOpportunity(opportunityId, true, true, params, new IncentivizedOpportunityCompletedAdapter(callback)));
    }

    /** The game calls from its engine thread: the opportunity's work and dialogs run on the UI thread. */
    private static void onUiThread(Runnable work) {
        // On the main thread the work runs at once and ends before this returns; on any other
        // thread it is queued on the main looper and this returns first.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            work.run();
        } else {
            new Handler(Looper.getMainLooper()).post(work);
        }
    }
}
