package com.ixrario.sdk;

/**
 * One question as the dialogs show it: its type, the key its answer is saved under, the label,
 * preset value, hint, options, validation pattern, whether it is required, and the texts above and
 * below it.
 */
public final class AlertMessage {

    /** The 1-based question types. */
    public static final class MessageType {
        public static final int TEXT = 1;
        public static final int TEXT_AREA = 2;
        public static final int MULTILINE_TEXT = TEXT_AREA;
        public static final int TEXT_MULTI = TEXT_AREA;
        public static final int RADIO = 3;
        public static final int DROPDOWN = 4;
        public static final int AUTO_ANSWER = 5;
        public static final int HIDDEN = AUTO_ANSWER;
        public static final int TEXT_ONLY = AUTO_ANSWER;
        public static final int ALERT = 6;

        static int[] values() {
            return new int[] {TEXT, TEXT_AREA, RADIO, DROPDOWN, AUTO_ANSWER, ALERT};
        }
    }

    final int type;
    final String key;
    final String label;
    final String value;
    final String hint;
    final String[] options;
    final String pattern;
    final boolean required;
    final String header;
    final String footer;

    public AlertMessage(int type, String key, String label, String value, String hint, String[] options,
            String pattern, boolean required, String header, String footer) {
        this.type = type;
        this.key = key;
        this.label = label;
        this.value = value;
        this.hint = hint;
        this.options = options;
        this.pattern = pattern;
        this.required = required;
        this.header = header;
        this.footer = footer;
    }
}
