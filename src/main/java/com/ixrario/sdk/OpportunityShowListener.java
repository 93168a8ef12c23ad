package com.ixrario.sdk;

/**
 * What OpportunityCache asks of a caller: a new state when it holds none for the opportunity, or
 * what to do with the one it holds.
 */
interface OpportunityShowListener {
    QuestionSetState fetch();

    QuestionSetState update(QuestionSetState state);
}
