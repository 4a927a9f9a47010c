/* Stand-in for the absent com.cyvavan framework: a date without time of day (local midnight). Written from its callers in this project. */
package com.cyvavan.util;

import java.util.Calendar;

public class OADate extends OADateTime {
    private static final long serialVersionUID = 1L;

    public OADate() {
        super();
    }

    public OADate(long ms) {
        super(ms);
    }

    @Override
    protected long clean(long ms) {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(ms);
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        return cal.getTimeInMillis();
    }

    @Override
    public String getDefaultFormat() {
        return "yyyy-MM-dd";
    }

}
