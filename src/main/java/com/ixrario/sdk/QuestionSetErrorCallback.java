package com.ixrario.sdk;

import com.ixrario.sdk.json.QuestionSet;

/**
 * Handler for when an ad session's QuestionSet is error.
 */
final class QuestionSetErrorCallback implements ResponseCallback<QuestionSet> {

	/** Back reference to the creating FetchQuestionSetTask */
	final FetchQuestionSetTask parent;
	
	/**
	 * Create the callback
	 * @param parent Back reference to the creating FetchQuestionSetTask
	 */
	QuestionSetErrorCallback(FetchQuestionSetTask parent) {
		this.parent = parent;
	}

	/**
	 * Neither outcome changes any state here, and nothing about the result is passed on.
	 */
	@Override
	public final void onResponse(Response<QuestionSet> response) {
		if (!response.success) {
			ApiException error = response.error;
		}
	}

}
