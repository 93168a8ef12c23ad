package com.ixrario.sdk;

final class ImpressionHolder {

    String token;
    float alpha;
    QuestionSetState adSession;
    boolean cancelable;
    boolean closeable;
    OpportunityCallback state;

    public ImpressionHolder(String token, boolean closeable, boolean cancelable, QuestionSetState adSession, OpportunityCallback state) {
        this.closeable = closeable;
        this.alpha = 0;
        this.cancelable = cancelable;
        this.state = state;
        this.adSession = adSession;
        this.token = token;
    }

    public String getImpressionId() {
        return adSession.questionSet.getImpressionId();
    }
}
