package ie.welvitec.welvitec_android.fragment.menu.menu.adapter.data;

import android.text.TextUtils;

import ie.welvitec.welvitec_android.dao.model.MenuSection;

import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

/**
 * Initial state of a section from its availability: open now in the restaurant's time zone, or
 * hidden.
 */
public final class ExpandLogic {

    // availability limited to the section's available times
    private static final int AVAILABLE_AT_TIMES = 1;

    private ExpandLogic() {
    }

    public static SectionState getState(int availabilityMode, List<MenuSection.AvailableTime> availableTimes,
                                        String timeZoneCode) {
        // Any mode other than AVAILABLE_AT_TIMES expands the section whatever its times say.
        if (availabilityMode != AVAILABLE_AT_TIMES) {
            return SectionState.Expanded;
        }

        // An empty code uses the device's zone. TimeZone.getTimeZone gives GMT for an id it does
        // not know.
        final Calendar now = Calendar.getInstance(TextUtils.isEmpty(timeZoneCode)
                ? TimeZone.getDefault()
                : TimeZone.getTimeZone(timeZoneCode));
        // Calendar counts from Sunday (1); the menu from Monday (1) to Sunday (7).
        final int today = (now.get(Calendar.DAY_OF_WEEK) + 5) % 7 + 1;
        // Minutes since midnight, e.g. 13:45 gives 13 * 60 + 45 = 825.
        final int minuteOfDay = now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE);

        // Only windows on today's number are checked. Sunday gives (1 + 5) % 7 + 1 = 7 and Monday
        // (2 + 5) % 7 + 1 = 1.
        for (MenuSection.AvailableTime availableTime : availableTimes) {
            if (availableTime.getDayOfWeek() == today && isWithin(minuteOfDay, availableTime)) {
                return SectionState.Expanded;
            }
        }
        // An empty list, or no window covering now, hides the section.
        return SectionState.Hidden;
    }

    /**
     * An end time not after the start time means the window runs past midnight.
     */
    private static boolean isWithin(int minuteOfDay, MenuSection.AvailableTime availableTime) {
        final int start = toMinuteOfDay(availableTime.getStartTime());
        final int end = toMinuteOfDay(availableTime.getEndTime());
        // A window with an unreadable time never matches.
        if (start < 0 || end < 0) {
            return false;
        }

        // For 22:00 to 02:00, start is 1320 and end is 120; 23:00 (1380) and 01:00 (60) fall
        // inside. When start equals end, every minute matches.
        if (end > start) {
            return minuteOfDay >= start && minuteOfDay < end;
        }
        return minuteOfDay >= start || minuteOfDay < end;
    }

    /**
     * "HH:mm" (seconds, if any, are ignored); -1 when it cannot be read.
     */
    private static int toMinuteOfDay(String time) {
        if (TextUtils.isEmpty(time)) {
            return -1;
        }
        final String[] parts = time.split(":");
        try {
            // "9:05" gives 545, "12" gives 720 and "12:30:15" gives 750.
            return Integer.parseInt(parts[0].trim()) * 60 + (parts.length > 1 ? Integer.parseInt(parts[1].trim()) : 0);
        } catch (NumberFormatException e) {
            return -1;
        }
    }
}
