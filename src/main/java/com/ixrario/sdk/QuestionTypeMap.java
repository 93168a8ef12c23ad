/*
 * Maps a question's type constant to the case number 1 to 4 that RegistrationDialog's switches use
 * for TEXT, TEXT_AREA, RADIO and DROPDOWN; the slot index is the constant minus one.
 */
package com.ixrario.sdk;

final class QuestionTypeMap {
    static final int [] questionTypeOrdinals;

    static {
        questionTypeOrdinals = new int [ AlertMessage.MessageType.values().length ];
        // A constant absent at run time throws NoSuchFieldError, which is caught so that slot
        // stays 0, a value no switch case matches.
        try {
            questionTypeOrdinals[ AlertMessage.MessageType.TEXT - 1 ]      = 1;
        } catch ( NoSuchFieldError nsfe ) {}
        try {
            questionTypeOrdinals[ AlertMessage.MessageType.TEXT_AREA - 1 ] = 2;
        } catch ( NoSuchFieldError nsfe ) {}
        try {
            questionTypeOrdinals[ AlertMessage.MessageType.RADIO - 1 ]     = 3;
        } catch ( NoSuchFieldError nsfe ) {}
        try {
            questionTypeOrdinals[ AlertMessage.MessageType.DROPDOWN - 1 ]  = 4;
        } catch ( NoSuchFieldError nsfe ) {}
    };
}
