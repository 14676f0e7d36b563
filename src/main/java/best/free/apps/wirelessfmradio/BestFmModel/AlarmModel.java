/*
 * Holds one alarm's settings as plain fields, each with a getter and setter and no logic between
 * them. The fields are an id, a trigger time, the station to play (name, id, image, country,
 * genre), a program name, a day string and four flags. Every field is a primitive or a String, so
 * implementing Serializable is enough for default Java serialization to write a whole alarm as one
 * object. Two of the flags track selection for deletion and are separate from the active and
 * repeat flags.
 */
package best.free.apps.wirelessfmradio.BestFmModel;

import java.io.Serializable;

public class AlarmModel implements Serializable
{

    private int alarmId;
    /**
     * A raw long that the class never converts or checks; the setter stores whatever it is given,
     * and it is 0 until set.
     */
    private long alarmTime;

    private String alarmStationName;
    private String alarmStationId;
    private String alarmStationImage;
    private String alarmStationCountry;
    private String alarmStationGenre;
    private String alarmProgramName;
    /**
     * Kept as one String that is never parsed or validated here, so its format is whatever callers
     * write and read back; it is null until set.
     */
    private String daysOfWeek;

    /**
     * alarmDeleteActivate and selectedToDelete are independent; changing one never clears the
     * other, so callers keep them consistent.
     */
    private boolean alarmDeleteActivate;
    private boolean selectedToDelete;
    /**
     * Both default to false, so a new alarm is inactive and does not repeat until a setter changes
     * that.
     */
    private boolean active;
    private boolean repeat;

    public int getAlarmId() {
        return alarmId;
    }

    public String getAlarmProgramName() {
        return alarmProgramName;
    }

    public String getAlarmStationCountry() {
        return alarmStationCountry;
    }

    public String getAlarmStationGenre() {
        return alarmStationGenre;
    }

    public String getAlarmStationId() {
        return alarmStationId;
    }

    public String getAlarmStationImage() {
        return alarmStationImage;
    }

    public String getAlarmStationName() {
        return alarmStationName;
    }

    public long getAlarmTime() {
        return alarmTime;
    }

    public String getDaysOfWeek() {
        return daysOfWeek;
    }

    public boolean isActive() {
        return active;
    }

    public boolean isAlarmDeleteActivate() {
        return alarmDeleteActivate;
    }

    public boolean isRepeat() {
        return repeat;
    }

    public boolean isSelectedToDelete() {
        return selectedToDelete;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public void setAlarmDeleteActivate(boolean alarmDeleteActivate) {
        this.alarmDeleteActivate = alarmDeleteActivate;
    }

    public void setAlarmId(int alarmId) {
        this.alarmId = alarmId;
    }

    public void setAlarmProgramName(String alarmProgramName) {
        this.alarmProgramName = alarmProgramName;
    }

    public void setAlarmStationCountry(String alarmStationCountry) {
        this.alarmStationCountry = alarmStationCountry;
    }

    public void setAlarmStationGenre(String alarmStationGenre) {
        this.alarmStationGenre = alarmStationGenre;
    }

    public void setAlarmStationId(String alarmStationId) {
        this.alarmStationId = alarmStationId;
    }

    public void setAlarmStationImage(String alarmStationImage) {
        this.alarmStationImage = alarmStationImage;
    }

    public void setAlarmStationName(String alarmStationName) {
        this.alarmStationName = alarmStationName;
    }

    public void setAlarmTime(long alarmTime) {
        this.alarmTime = alarmTime;
    }

    public void setDaysOfWeek(String daysOfWeek) {
        this.daysOfWeek = daysOfWeek;
    }

    public void setRepeat(boolean repeat) {
        this.repeat = repeat;
    }

    public void setSelectedToDelete(boolean selectedToDelete) {
        this.selectedToDelete = selectedToDelete;
    }
}
