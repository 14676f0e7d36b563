/*
 * Pairs a day's display name and numeric id with a selected flag, each behind plain accessors;
 * selected starts false, so no day counts as chosen until setSelected(true) is called.
 */
package best.free.apps.wirelessfmradio.BestFmModel;

public class AlarmSelectedDaysModel
{
    private String dayName;
    private int dayId;
    private boolean selected;

    public int getDayId() {
        return dayId;
    }

    public String getDayName() {
        return dayName;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setDayId(int dayId) {
        this.dayId = dayId;
    }

    public void setDayName(String dayName) {
        this.dayName = dayName;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
