/*
 * Builds a Calendar from the Date that B returns for the parser and context. A null Date gives a
 * null Calendar. When field a is null, context.a creates the Calendar; otherwise an instance of
 * that subclass is built by reflection and given the Date's milliseconds.
 */
package com.flurry.sdk;

import java.util.Calendar;
import java.util.Date;

@kb
public class ll extends mc {
    protected final Class<? extends Calendar> a;

    public ll() {
        this(null);
    }

    public ll(Class<? extends Calendar> type) {
        super(Calendar.class);
        a = type;
    }

    @Override
    public Object a(hj parser, iz context) {
        return b(parser, context);
    }

    public Calendar b(hj parser, iz context) {
        Calendar          calendar;
        Date              value;
        value = B(parser, context);

        if(value == null)
            calendar = null;
        else
        if(a == null)
            calendar = context.a(value);
        else {
            // Reflection needs an accessible no-argument constructor; any failure is rethrown as
            // what context.a builds from the type and cause.
            try {
                calendar = a.newInstance();
                calendar.setTimeInMillis(value.getTime());
            } catch (Exception exception) {
                throw context.a(a, exception);
            }
        }

        return calendar;
    }
}
