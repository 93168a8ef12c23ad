package com.ixrario.sdk;

import com.ixrario.sdk.json.Answer;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Callback for handling the presentation of an ad result. 
 */
final class AnswerHandler implements ServerCallback {

	/** Back reference to the OpportunityManager that owns this */
	final OpportunityManager owner;
	
	/** Stores field to value mappings */
	final HashMap fieldMap;
	
	/** Opportunity this relates to */
	final QuestionSetState opportunity;
	
	/** Impression this relates to */
	final ImpressionHolder impression;
	
	/** Callback to pass the result */
	final QuestionCallback callback;

	/** Answer used when the server returns no value */
	final Answer defaultAnswer;
	
	/**
	 * Create the callback
	 * @param owner Back reference to the OpportunityManager that owns this
	 * @param fieldMap Field to value mappings
	 * @param callback QuestionCallback that will receive the result
	 */
	AnswerHandler(OpportunityManager owner, HashMap fieldMap, QuestionSetState opportunity, ImpressionHolder impression, QuestionCallback callback, Answer defaultAnswer) {
		this.owner = owner;
		this.fieldMap = fieldMap;
		this.opportunity = opportunity;
		this.impression = impression;
		this.callback = callback;
		this.defaultAnswer = defaultAnswer;
	}
	/*
	 * (non-Javadoc)
	 * @see com.ixrario.sdk.ServerCallback#onServerResult(java.lang.String)
	 */
	@Override
	public final void onServerResult(String aValue) {
		// With a null value, defaultAnswer advances the flow and nothing is saved locally.
		if (aValue != null) {
			// Surrounding whitespace and every double quote are removed. For example, a reply of
			// "yes"  becomes yes.
			aValue = aValue.trim().replace("\"", "");

			// Every key in fieldMap is saved with the same value, tagged with the current
			// question's category id and version.
			for(Map.Entry<String, String> e : (Set<Map.Entry<String,String>>)(Set)fieldMap.entrySet()) {
				owner.saveLocalAnswer(e.getKey(), aValue, aValue, opportunity.getCurrentQuestion().getCategoryId(), opportunity.getCurrentQuestion().getVersion());
			}
			Answer answer = owner.findAnswerByValue(opportunity.getCurrentQuestion(), aValue);
			owner.advanceFlow(answer, false, impression, callback);
		} else {
			owner.advanceFlow(defaultAnswer, false, impression, callback);
		}
	}
}
