package util;

import java.util.TimeZone;

public class TimeZoneConfig {
    public static final String TIMEZONE = TimeZone.getDefault().getID();
}
