/* Stand-in for the absent com.cyvavan framework: a time of day (kept on 1970-01-01). Written from its callers in this project. */
package com.cyvavan.util;

import java.util.Calendar;

public class OATime extends OADateTime {
    private static final long serialVersionUID = 1L;

    public OATime() {
        super();
    }

    public OATime(long ms) {
        super(ms);
    }

    @Override
    protected long clean(long ms) {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(ms);
        cal.set(1970, Calendar.JANUARY, 1);
        return cal.getTimeInMillis();
    }

    @Override
    public String getDefaultFormat() {
        return "HH:mm:ss";
    }

}
