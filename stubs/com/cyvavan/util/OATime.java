/* Stand-in for the absent com.cyvavan framework: a time of day (kept on 1970-01-01). Written from its callers in this project. */
package com.cyvavan.util;

import java.util.Calendar;
import java.util.Date;

public class OATime extends OADateTime {
    private static final long serialVersionUID = 1L;

    public OATime() {
        super();
    }

    public OATime(long ms) {
        super(ms);
    }

    public OATime(Date date) {
        super(date);
    }

    public OATime(int hour, int minute, int second) {
        super(1970, 0, 1, hour, minute, second);
    }

    @Override
    protected long clean(long ms) {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(ms);
        cal.set(1970, 0, 1);
        return cal.getTimeInMillis();
    }

    @Override
    protected OADateTime create(long ms) {
        return new OATime(ms);
    }

    @Override
    public String getDefaultFormat() {
        return "HH:mm:ss";
    }

    public static OATime valueOf(String s) {
        Date d = parse(s, null);
        return d == null ? null : new OATime(d);
    }

    public static OATime valueOf(String s, String fmt) {
        Date d = parse(s, fmt);
        return d == null ? null : new OATime(d);
    }
}
