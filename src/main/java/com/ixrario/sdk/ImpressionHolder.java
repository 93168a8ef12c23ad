/*
 * Holds the state of one impression: its token, the incentivized and cancelable flags, the
 * question-set session and the callback, with reward starting at zero.
 */
package com.ixrario.sdk;

final class ImpressionHolder {

    String token;
    float reward;
    QuestionSetState adSession;
    boolean cancelable;
    boolean incentivized;
    OpportunityCallback callback;

    public ImpressionHolder(String token, boolean incentivized, boolean cancelable, QuestionSetState adSession, OpportunityCallback callback) {
        this.incentivized = incentivized;
        this.reward = 0;
        this.cancelable = cancelable;
        this.callback = callback;
        this.adSession = adSession;
        this.token = token;
    }

    /**
     * Reads the id through the session's question set, so adSession and its questionSet must be
     * non-null.
     */
    public String getImpressionId() {
        return adSession.questionSet.getImpressionId();
    }
}
