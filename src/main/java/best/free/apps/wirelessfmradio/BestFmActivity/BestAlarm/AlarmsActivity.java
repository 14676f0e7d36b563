/*
 * Lists stored radio alarms and lets the user edit them. Every edit path ends in saveAlarm: the
 * add button, a row's time, its days, and its repeat and active controls. saveAlarm advances the
 * time with AlarmHelper.getNextAlarmTime, writes through DataSource, arms the alarm and reloads
 * the list. deleteAlarm cancels the alarm before removing its row. DataSource is opened and closed
 * around each use. mAlarmData is replaced on each reload and read by position in the inner
 * adapter.
 */
package best.free.apps.wirelessfmradio.BestFmActivity.BestAlarm;

import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import best.free.apps.wirelessfmradio.BestFmActivity.BaseActivity;
import best.free.apps.wirelessfmradio.BestFmDatabase.DataSource;
import best.free.apps.wirelessfmradio.BestFmModel.AlarmModel;
import best.free.apps.wirelessfmradio.BestFmModel.AlarmSelectedDaysModel;
import best.free.apps.wirelessfmradio.BestFmModel.StationModel;
import best.free.apps.wirelessfmradio.R;
import best.free.apps.wirelessfmradio.app.AppApplication;
import best.free.apps.wirelessfmradio.remote.alarmhelper.AlarmHelper;

import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Radio alarms: add one for the current station, change its time, days and repeat, switch it on
 * or off, delete it. Every change is stored and armed again through AlarmHelper.
 */
public class AlarmsActivity extends BaseActivity {

    private DataSource dataSource;
    private AlarmHelper alarmHelper;
    /**
     * loadAlarms replaces this list wholesale, and the adapter reads from whichever list is
     * current.
     */
    private ArrayList<AlarmModel> mAlarmData = new ArrayList<>();
    private AlarmsAdapter mAdapter;
    private TextView mEmptyMessage;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alarms);
        Toolbar toolbar = findViewById(R.id.toolBar);
        setSupportActionBar(toolbar);
        // The action bar is non-null here because the toolbar was installed just before.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getString(R.string.alarms_title));

        dataSource = new DataSource(this);
        alarmHelper = new AlarmHelper(this);
        mEmptyMessage = findViewById(R.id.alarms_empty_tv);

        // Holds the station now kept in AppApplication; new alarms copy their fields from it.
        StationModel station = AppApplication.getInstance().getCurrentModel();
        Button addButton = findViewById(R.id.alarm_add_btn);
        addButton.setText(getString(R.string.alarm_add, station.getStationName()));
        // an alarm needs a station, so there is nothing to add before one was played
        addButton.setVisibility(TextUtils.isEmpty(station.getStationId()) ? View.GONE : View.VISIBLE);
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickTime(null);
            }
        });

        RecyclerView recyclerView = findViewById(R.id.alarms_rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new AlarmsAdapter();
        recyclerView.setAdapter(mAdapter);
        // Runs after the adapter is attached, so its notifyDataSetChanged reaches the
        // RecyclerView.
        loadAlarms();
    }

    private void loadAlarms() {
        dataSource.open();
        mAlarmData = dataSource.getAllAlarms();
        dataSource.close();
        mAdapter.notifyDataSetChanged();
        // The empty message shows only when the reloaded list has no alarms.
        mEmptyMessage.setVisibility(mAlarmData.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /**
     * A null alarm means a new one, for the current station.
     */
    private void pickTime(final AlarmModel alarm) {
        // The picker opens at the alarm's stored time, or at the current time for a new alarm.
        Calendar time = Calendar.getInstance();
        if (alarm != null) {
            time.setTimeInMillis(alarm.getAlarmTime());
        }
        new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                AlarmModel model = alarm;
                // A new alarm copies the current station's fields, starts with no days ("") and is
                // active. saveAlarm inserts it because its id is 0.
                if (model == null) {
                    StationModel station = AppApplication.getInstance().getCurrentModel();
                    model = new AlarmModel();
                    model.setAlarmStationId(station.getStationId());
                    model.setAlarmStationName(station.getStationName());
                    model.setAlarmStationImage(station.getStationImage());
                    model.setAlarmStationCountry(station.getStationCountryName());
                    model.setAlarmStationGenre(station.getStationGenre());
                    model.setDaysOfWeek("");
                    model.setActive(true);
                }
                // Only hour and minute are set, so the date and the seconds of the current moment
                // stay. Example: picking 07:00 at 09:30 gives 07:00 earlier today, and saveAlarm
                // then passes it through getNextAlarmTime.
                Calendar picked = Calendar.getInstance();
                picked.set(Calendar.HOUR_OF_DAY, hourOfDay);
                picked.set(Calendar.MINUTE, minute);
                model.setAlarmTime(picked.getTimeInMillis());
                saveAlarm(model);
            }
        }, time.get(Calendar.HOUR_OF_DAY), time.get(Calendar.MINUTE), DateFormat.is24HourFormat(this)).show();
    }

    private List<AlarmSelectedDaysModel> getDays(AlarmModel alarm) {
        // Days are stored as a comma list of Calendar day numbers, e.g. "2,4,6" for Monday,
        // Wednesday and Friday. "" splits to a single empty string that matches no day.
        List<String> selected = Arrays.asList(String.valueOf(alarm.getDaysOfWeek()).split(","));
        // getShortWeekdays is indexed by the Calendar constants 1 to 7, with index 0 unused, so
        // names[day] needs no offset.
        String[] names = new DateFormatSymbols().getShortWeekdays();
        List<AlarmSelectedDaysModel> days = new ArrayList<>();
        // Always produces seven entries, Sunday first, whatever the locale's first day of the
        // week.
        for (int day = Calendar.SUNDAY; day <= Calendar.SATURDAY; day++) {
            AlarmSelectedDaysModel model = new AlarmSelectedDaysModel();
            model.setDayId(day);
            model.setDayName(names[day]);
            model.setSelected(selected.contains(String.valueOf(day)));
            days.add(model);
        }
        return days;
    }

    private void pickDays(final AlarmModel alarm) {
        // Works on fresh models from getDays, so ticks change only this dialog's copies; Cancel
        // leaves the alarm untouched.
        final List<AlarmSelectedDaysModel> days = getDays(alarm);
        String[] names = new String[days.size()];
        boolean[] checked = new boolean[days.size()];
        for (int i = 0; i < days.size(); i++) {
            names[i] = days.get(i).getDayName();
            checked[i] = days.get(i).isSelected();
        }
        new AlertDialog.Builder(this)
                .setTitle(getString(R.string.alarm_days_title))
                .setMultiChoiceItems(names, checked, new DialogInterface.OnMultiChoiceClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                        days.get(which).setSelected(isChecked);
                    }
                })
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        StringBuilder daysOfWeek = new StringBuilder();
                        for (AlarmSelectedDaysModel day : days) {
                            if (day.isSelected()) {
                                // The comma goes only between entries, e.g. Monday and Friday
                                // ticked gives "2,6", and none ticked gives "".
                                daysOfWeek.append(daysOfWeek.length() == 0 ? "" : ",").append(day.getDayId());
                            }
                        }
                        alarm.setDaysOfWeek(daysOfWeek.toString());
                        saveAlarm(alarm);
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    /**
     * Moves the alarm to its next ringing time, stores it (a new one gets its id) and arms it.
     */
    private void saveAlarm(AlarmModel alarm) {
        // The time is advanced before storing, so the stored value and the armed alarm are the
        // same.
        alarm.setAlarmTime(AlarmHelper.getNextAlarmTime(alarm.getAlarmTime(), alarm.getDaysOfWeek()));
        dataSource.open();
        // An id of 0 marks an alarm not yet stored.
        if (alarm.getAlarmId() == 0) {
            dataSource.addAlarm(alarm);
        } else {
            dataSource.updateAlarm(alarm);
        }
        dataSource.close();
        alarmHelper.setAlarm(alarm);
        // Reloading rereads all alarms, so the list shows the stored time and values.
        loadAlarms();
    }

    private void deleteAlarm(AlarmModel alarm) {
        // The alarm is cancelled while its stored data is still at hand, then its row is deleted
        // by id.
        alarmHelper.cancelAlarm(alarm);
        dataSource.open();
        dataSource.deleteAlarm(alarm.getAlarmId());
        dataSource.close();
        loadAlarms();
    }

    @Override
    public boolean onSupportNavigateUp() {
        // The toolbar's up arrow acts as Back.
        onBackPressed();
        return true;
    }

    private class AlarmsAdapter extends RecyclerView.Adapter<AlarmsAdapter.ViewHolder> {

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(AlarmsActivity.this).inflate(R.layout.row_alarm, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            // alarm is final so each listener below changes this row's model. Listeners are set
            // again on every bind, because recycled views keep the old ones.
            final AlarmModel alarm = mAlarmData.get(position);
            // Shown in the device's 12 or 24 hour format.
            holder.time.setText(DateFormat.getTimeFormat(AlarmsActivity.this).format(new Date(alarm.getAlarmTime())));
            holder.station.setText(alarm.getAlarmStationName());
            StringBuilder daysText = new StringBuilder();
            for (AlarmSelectedDaysModel day : getDays(alarm)) {
                if (day.isSelected()) {
                    daysText.append(daysText.length() == 0 ? "" : ", ").append(day.getDayName());
                }
            }
            // An empty selection shows the alarm_every_day text.
            holder.days.setText(daysText.length() == 0 ? getString(R.string.alarm_every_day) : daysText.toString());

            // listeners are cleared first, so setting the stored state does not count as a change
            holder.repeat.setOnCheckedChangeListener(null);
            holder.repeat.setChecked(alarm.isRepeat());
            holder.repeat.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    alarm.setRepeat(isChecked);
                    saveAlarm(alarm);
                }
            });
            holder.active.setOnCheckedChangeListener(null);
            holder.active.setChecked(alarm.isActive());
            holder.active.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    alarm.setActive(isChecked);
                    // Switching off also goes through saveAlarm, so the time is advanced and
                    // setAlarm is called with the inactive flag.
                    saveAlarm(alarm);
                }
            });
            holder.time.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pickTime(alarm);
                }
            });
            holder.days.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pickDays(alarm);
                }
            });
            holder.delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    deleteAlarm(alarm);
                }
            });
        }

        @Override
        public int getItemCount() {
            return mAlarmData.size();
        }

        /**
         * Looks up the row's views once, when the row view is created.
         */
        class ViewHolder extends RecyclerView.ViewHolder {
            TextView time;
            TextView station;
            TextView days;
            CheckBox repeat;
            SwitchCompat active;
            TextView delete;

            ViewHolder(View itemView) {
                super(itemView);
                time = itemView.findViewById(R.id.alarm_time_tv);
                station = itemView.findViewById(R.id.alarm_station_tv);
                days = itemView.findViewById(R.id.alarm_days_tv);
                repeat = itemView.findViewById(R.id.alarm_repeat_cb);
                active = itemView.findViewById(R.id.alarm_active_sw);
                delete = itemView.findViewById(R.id.alarm_delete_tv);
            }
        }
    }
}
