package com.ixrario.sdk;

import com.ixrario.sdk.json.Question;

/**
 * Shows the next question of an impression, or finishes the impression when there is none.
 */
final class ActiveQuestionListener implements QuestionCallback {
	/** Back reference to the owning ImpressionCreator */
	final ImpressionCreator parent;
	
	/**
	 * Basic constructor
	 * @param parent Back reference to the owning ImpressionCreator
	 */
	ActiveQuestionListener(ImpressionCreator parent) {
		this.parent = parent;
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.ixrario.sdk.QuestionCallback#onQuestion(com.ixrario.sdk.json.Question, com.ixrario.sdk.ImpressionHolder)
	 */
	@Override
	public final void onQuestion(Question question, ImpressionHolder impression) {
		// Unlike QuestionFetchListener, no further question set is fetched here. With no question
		// left, the session ends COMPLETED and a failed result keyed by the impression token is
		// reported.
		if(question != null) {
			parent.owner.showQuestionDialog(question, impression);	
		} else {
			// react to no question found
			PopupManager.setSuspended(true);
			impression.adSession.advanceStatus(LoadStatus.COMPLETED);
			if(impression.callback != null)
				impression.callback.onOpportunityResult(impression.token, false, false, 0.0f, null);
		}
	}
}
