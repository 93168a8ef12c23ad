// Stand-in for the deserialization context of the Flurry SDK's bundled JSON library: not the real Flurry.
package com.flurry.sdk;

import java.util.Calendar;
import java.util.Date;

public class iz {
    public Calendar a(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return calendar;
    }

    public RuntimeException a(Class<?> type, Exception cause) {
        return new IllegalArgumentException("Can not construct instance of " + type.getName(), cause);
    }
}
