/* Stand-in for the absent com.cyvavan framework: an immutable date and time value, formatted with SimpleDateFormat patterns. Written from its callers in this project. */
package com.cyvavan.util;

import java.io.Serializable;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;

public class OADateTime implements Comparable<Object>, Serializable {
    private static final long serialVersionUID = 1L;
    private static final String[] PARSE_FORMATS = {
        "yyyy-MM-dd'T'HH:mm:ss.SSS", "yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd HH:mm:ss.SSS", "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm",
        "yyyy/MM/dd HH:mm:ss", "MM/dd/yyyy HH:mm:ss", "MM/dd/yyyy hh:mm a", "yyyy-MM-dd", "yyyy/MM/dd", "MM/dd/yyyy", "yyyyMMddHHmmss",
        "yyyyMMdd", "HH:mm:ss.SSS", "HH:mm:ss", "HH:mm", "hh:mm:ssa", "hh:mma"
    };

    protected final long time;

    public OADateTime() {
        this(System.currentTimeMillis());
    }

    public OADateTime(long ms) {
        this.time = clean(ms);
    }

    public OADateTime(Date date) {
        this(date == null ? System.currentTimeMillis() : date.getTime());
    }

    /** What a subclass keeps of a point in time (OADate the day, OATime the time of day). */
    protected long clean(long ms) {
        return ms;
    }

    public String getDefaultFormat() {
        return "yyyy-MM-dd HH:mm:ss";
    }

    public long getTime() {
        return time;
    }

    @Override
    public String toString() {
        return toString(getDefaultFormat());
    }

    public String toString(String fmt) {
        if (fmt == null || fmt.length() == 0) fmt = getDefaultFormat();
        return new SimpleDateFormat(fmt).format(new Date(time));
    }

    /** Parses text with the given pattern; null when it does not fit. */
    public static OADateTime valueOf(String s, String fmt) {
        Date d = parse(s, fmt);
        return d == null ? null : new OADateTime(d);
    }

    /** Parses text in any of the common patterns; null when none fits. */
    public static OADateTime valueOf(String s) {
        Date d = parse(s, null);
        return d == null ? null : new OADateTime(d);
    }

    protected static Date parse(String s, String fmt) {
        if (s == null || s.trim().length() == 0) return null;
        s = s.trim();
        for (String f : (fmt != null && fmt.length() > 0) ? new String[] { fmt } : PARSE_FORMATS) {
            SimpleDateFormat sdf = new SimpleDateFormat(f);
            sdf.setLenient(false);
            ParsePosition pp = new ParsePosition(0);
            Date d = sdf.parse(s, pp);
            if (d != null && pp.getIndex() == s.length()) return d;
        }
        return null;
    }

    @Override
    public int compareTo(Object obj) {
        if (obj == null) return 1;
        long t;
        if (obj instanceof OADateTime dt) t = dt.time;
        else if (obj instanceof Date d) t = d.getTime();
        else return toString().compareTo(obj.toString());
        return Long.compare(time, t);
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) return true;
        if (!(obj instanceof OADateTime) && !(obj instanceof Date)) return false;
        return compareTo(obj) == 0;
    }

    @Override
    public int hashCode() {
        return Long.hashCode(time);
    }
}
