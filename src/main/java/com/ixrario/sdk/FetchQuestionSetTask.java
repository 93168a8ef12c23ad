package com.ixrario.sdk;

import com.ixrario.sdk.json.QuestionSet;

import java.util.HashMap;

/**
 *  Task for fetching a question set
 */
final class FetchQuestionSetTask extends BackgroundTask {
	/** Back reference to the creating QuestionFetchListener */
	final QuestionFetchListener parent;

	/** Impression this relates to */
	final ImpressionHolder impression;
	
	/**
	 * Create the task
	 * @param parent Back reference to the creating QuestionFetchListener
	 * @param impression Impression this relates to
	 */
	FetchQuestionSetTask(QuestionFetchListener parent, ImpressionHolder impression) {
		this.parent = parent;
		this.impression = impression;
	}
	/**
	 * Requests the question set for the impression from the portal.
	 */
	private Void fetchQuestionSet() {
		// Any exception while building or sending the request ends here, and the task returns
		// null.
		try {
			// Copying the extras keeps the request from sharing the listener's map. Null extras
			// become an empty map.
			HashMap extras = null;
			if(parent.extras == null) {
				extras = new HashMap();
			} else {
				extras = new HashMap(parent.extras);
			}
			// Example: opportunityId x, not incentivized gives
			// "...?opportunityId=x&incentivized=false".
			parent.owner.apiClient.putJson(TokenType.AUTH_TOKEN, "opportunity/" + impression.getImpressionId() + "?opportunityId=" + parent.opportunityId + "&incentivized=" + (parent.incentivized ? "true" : "false"), extras, QuestionSet.class, new QuestionSetErrorCallback(this));
		} catch (Exception e) {
		}
		return null;
	}

	@Override
	protected final Object doInBackground() {
		return fetchQuestionSet();
	}
}
