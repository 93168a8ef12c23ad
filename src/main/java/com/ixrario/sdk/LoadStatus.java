/*
 * Load stages of a question set. The order of declaration matters, because
 * QuestionSetState.advanceStatus compares ordinals.
 */
package com.ixrario.sdk;

enum LoadStatus {
    LOADING,
    LOADED,
    ACTIVE,
    COMPLETED
}
