/*
 * Starts, shows and cancels the sleep timer that AppApplication keeps. Start passes the picked
 * minutes and this activity, as listener, to setSleepTimer. The timer then calls onTimeChange with
 * text to show and onComplete when it ends. When the screen opens while a timer is ticking, it
 * attaches itself as listener again and shows the countdown; onDestroy detaches it. showTimer
 * switches between the picker with start and the countdown with cancel.
 */
package best.free.apps.wirelessfmradio.BestFmActivity.BestAlarm;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import best.free.apps.wirelessfmradio.BestFmActivity.BaseActivity;
import best.free.apps.wirelessfmradio.R;
import best.free.apps.wirelessfmradio.app.AppApplication;
import best.free.apps.wirelessfmradio.sleeptimer.SleepTimerCountdown;

/**
 * Stops the radio after the chosen minutes. The timer itself lives in AppApplication, so it keeps
 * running when this screen closes; reopened, the screen shows it again.
 */
public class SleepTimerActivity extends BaseActivity implements SleepTimerCountdown.OnCountdownListener {

    private NumberPicker minutesPicker;
    private Button startButton;
    private TextView countdownText;
    private Button cancelButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sleep_timer);
        Toolbar toolbar = findViewById(R.id.toolBar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getString(R.string.sleep_timer_title));

        minutesPicker = findViewById(R.id.sleep_timer_minutes_np);
        startButton = findViewById(R.id.sleep_timer_start_btn);
        countdownText = findViewById(R.id.sleep_timer_countdown_tv);
        cancelButton = findViewById(R.id.sleep_timer_cancel_btn);
        // Minutes range from 1 to 180, defaulting to 30.
        minutesPicker.setMinValue(1);
        minutesPicker.setMaxValue(180);
        minutesPicker.setValue(30);

        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This activity is passed as the listener, so ticks reach onTimeChange.
                AppApplication.getInstance().setSleepTimer(minutesPicker.getValue(), SleepTimerActivity.this);
                // The view switches at once; countdownText keeps its previous text until the first
                // onTimeChange.
                showTimer(true);
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancelling resets the view directly rather than waiting for onComplete.
                AppApplication.getInstance().cancelCountdown();
                showTimer(false);
            }
        });

        if (AppApplication.getInstance().isCountdownTicking()) {
            // Shows the minutes the running timer was started with, so after Cancel the picker
            // holds that earlier choice.
            minutesPicker.setValue(AppApplication.getInstance().getSleepTimeInMinutes());
            AppApplication.getInstance().setCountdownListener(this);
            showTimer(true);
        } else {
            showTimer(false);
        }
    }

    /**
     * Running: the countdown and cancel; otherwise the minutes and start.
     */
    private void showTimer(boolean running) {
        minutesPicker.setVisibility(running ? View.GONE : View.VISIBLE);
        startButton.setVisibility(running ? View.GONE : View.VISIBLE);
        countdownText.setVisibility(running ? View.VISIBLE : View.GONE);
        cancelButton.setVisibility(running ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onTimeChange(String time) {
        // The text is shown as the timer formats it.
        countdownText.setText(time);
    }

    @Override
    public void onComplete() {
        showTimer(false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // the timer outlives the screen; it must not keep calling a closed one
        AppApplication.getInstance().setCountdownListener(null);
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }
}
