package best.free.apps.wirelessfmradio.remote.alarmhelper;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import best.free.apps.wirelessfmradio.BestFmDatabase.DataSource;
import best.free.apps.wirelessfmradio.BestFmModel.AlarmModel;
import best.free.apps.wirelessfmradio.BestFmStartActivity.HomeActivity;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/**
 * Arms the radio alarms with AlarmManager. A ringing alarm opens HomeActivity with the station id
 * ("alarm_key_default_rfm") and the alarm id ("alarm_key_default_rfm_id"); HomeActivity plays the
 * station and calls resetNextAlarm.
 */
public class AlarmHelper {

    public static final String ALARM_KEY_STATION = "alarm_key_default_rfm";
    public static final String ALARM_KEY_ID = "alarm_key_default_rfm_id";

    private final Context context;
    private final AlarmManager alarmManager;

    public AlarmHelper(Context context) {
        this.context = context.getApplicationContext();
        this.alarmManager = (AlarmManager) this.context.getSystemService(Context.ALARM_SERVICE);
    }

    /**
     * The first moment after now at the alarm's hour and minute that falls on one of the days
     * ("1,2,..." Calendar day numbers; empty means any day).
     */
    public static long getNextAlarmTime(long alarmTime, String daysOfWeek) {
        Calendar time = Calendar.getInstance();
        time.setTimeInMillis(alarmTime);
        Calendar next = Calendar.getInstance();
        long now = System.currentTimeMillis();
        next.setTimeInMillis(now);
        next.set(Calendar.HOUR_OF_DAY, time.get(Calendar.HOUR_OF_DAY));
        next.set(Calendar.MINUTE, time.get(Calendar.MINUTE));
        next.set(Calendar.SECOND, 0);
        next.set(Calendar.MILLISECOND, 0);
        if (next.getTimeInMillis() <= now) {
            next.add(Calendar.DAY_OF_MONTH, 1);
        }
        if (!TextUtils.isEmpty(daysOfWeek)) {
            List<String> days = Arrays.asList(daysOfWeek.split(","));
            for (int i = 0; i < 7 && !days.contains(String.valueOf(next.get(Calendar.DAY_OF_WEEK))); i++) {
                next.add(Calendar.DAY_OF_MONTH, 1);
            }
        }
        return next.getTimeInMillis();
    }

    /**
     * Arms an active alarm at its alarmTime; an inactive one is cancelled.
     */
    public void setAlarm(AlarmModel alarmModel) {
        if (!alarmModel.isActive()) {
            cancelAlarm(alarmModel);
            return;
        }
        PendingIntent pendingIntent = getPendingIntent(alarmModel);
        alarmManager.setAlarmClock(new AlarmManager.AlarmClockInfo(alarmModel.getAlarmTime(), pendingIntent), pendingIntent);
    }

    public void cancelAlarm(AlarmModel alarmModel) {
        alarmManager.cancel(getPendingIntent(alarmModel));
    }

    /**
     * Called when an alarm has rung: a repeating alarm is moved to its next day and armed again,
     * any other alarm is switched off. Null (an alarm no longer stored) does nothing.
     */
    public void resetNextAlarm(AlarmModel alarmModel) {
        if (alarmModel == null) {
            return;
        }
        if (alarmModel.isRepeat() && alarmModel.isActive()) {
            alarmModel.setAlarmTime(getNextAlarmTime(alarmModel.getAlarmTime(), alarmModel.getDaysOfWeek()));
        } else {
            alarmModel.setActive(false);
        }
        DataSource dataSource = new DataSource(context);
        dataSource.open();
        dataSource.updateAlarm(alarmModel);
        dataSource.close();
        setAlarm(alarmModel);
    }

    private PendingIntent getPendingIntent(AlarmModel alarmModel) {
        Intent intent = new Intent(context, HomeActivity.class);
        intent.putExtra(ALARM_KEY_STATION, alarmModel.getAlarmStationId());
        intent.putExtra(ALARM_KEY_ID, alarmModel.getAlarmId());
        // HomeActivity is singleTop: an open home screen gets the alarm through onNewIntent
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        int flags = PendingIntent.FLAG_UPDATE_CURRENT;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flags |= PendingIntent.FLAG_IMMUTABLE;
        }
        // one PendingIntent per alarm id, so alarms do not replace each other
        return PendingIntent.getActivity(context, alarmModel.getAlarmId(), intent, flags);
    }
}
