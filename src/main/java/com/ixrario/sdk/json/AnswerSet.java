package com.ixrario.sdk.json;

import java.util.HashMap;

/**
 * JSON model for the answers sent for one question, by field name.
 */
public class AnswerSet extends HashMap<String, String> {
}
