/* Stand-in for the absent com.cyvavan framework: a date without time of day (local midnight). Written from its callers in this project. */
package com.cyvavan.util;

import java.util.Calendar;
import java.util.Date;

public class OADate extends OADateTime {
    private static final long serialVersionUID = 1L;

    public OADate() {
        super();
    }

    public OADate(long ms) {
        super(ms);
    }

    public OADate(Date date) {
        super(date);
    }

    /** month is 0-based, as in Calendar. */
    public OADate(int year, int month, int day) {
        super(year, month, day, 0, 0, 0);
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
    protected OADateTime create(long ms) {
        return new OADate(ms);
    }

    @Override
    public String getDefaultFormat() {
        return "yyyy-MM-dd";
    }

    public static OADate valueOf(String s) {
        Date d = parse(s, null);
        return d == null ? null : new OADate(d);
    }

    public static OADate valueOf(String s, String fmt) {
        Date d = parse(s, fmt);
        return d == null ? null : new OADate(d);
    }
}
