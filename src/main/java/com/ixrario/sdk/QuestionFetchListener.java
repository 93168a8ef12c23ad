package com.ixrario.sdk;

import com.ixrario.sdk.json.Question;

import java.util.Map;

/**
 * This class is used asynchronously to load a QuestionSet (actually an Impression + QuestionSet) from the portal.
 * It is also opportunistic and will pull an additional QuestionSet in the background after it has started the next ad question. 
 */
final class QuestionFetchListener implements QuestionCallback {
	/** Back reference to the OpportunityManager that owns this */
	final OpportunityManager owner;
	
	/** Extra parameters to send to the portal */
	final Map extras;
	
	/** Opportunity id */
	final String opportunityId;
	
	/** Incentivized flag */
	final boolean incentivized;
	
	/**
	 * Constructor
	 * @param extras Extra parameters
	 * @param opportunityId Opportunity id
	 * @param incentivized Incentivized flag
	 */
	QuestionFetchListener(OpportunityManager owner, Map extras, String opportunityId, boolean incentivized) {
		this.owner = owner;
		this.extras = extras;
		this.opportunityId = opportunityId;
		this.incentivized = incentivized;
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.ixrario.sdk.QuestionCallback#onQuestion(com.ixrario.sdk.json.Question, com.ixrario.sdk.ImpressionHolder)
	 */
	@Override
	public final void onQuestion(Question question, ImpressionHolder impression) {
		// A null question means nothing more to ask. The loading flag is set, the session is
		// marked COMPLETED, and a failed result is reported with a null error and 0.0.
		if (question != null) {
			// The next question set is fetched in the background before this question is shown, so
			// it can be ready when this one finishes.
			new FetchQuestionSetTask(this, impression).execute();
			owner.showQuestionDialog(question, impression);
		}  else {
			// react to no question found
			PopupManager.setSuspended(true);
			impression.adSession.advanceStatus(LoadStatus.COMPLETED);
			if(impression.callback != null)
				impression.callback.onOpportunityResult(opportunityId, false, false, 0.0f, null);				
		}
	}
}
