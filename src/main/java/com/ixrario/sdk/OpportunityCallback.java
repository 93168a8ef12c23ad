/*
 * Delivers an opportunity's outcome: completed and canceled flags, reward, error.
 */
package com.ixrario.sdk;

public interface OpportunityCallback {
    void onOpportunityResult(String token, boolean wasCompleted, boolean wasCanceled,
                             float reward, IxrarioClientException e);
}
