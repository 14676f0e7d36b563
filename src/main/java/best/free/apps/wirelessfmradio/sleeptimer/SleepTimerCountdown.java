/*
 * Counts down a sleep timer and passes a formatted hours, minutes and seconds string to an
 * optional listener on each tick. When time runs out, it sends a stop broadcast limited to this
 * app's package and then tells the listener it is complete. The listener can be set or replaced at
 * any time and is null-checked before each call.
 */
package best.free.apps.wirelessfmradio.sleeptimer;

import android.content.Intent;
import android.os.CountDownTimer;

import best.free.apps.wirelessfmradio.app.AppApplication;

public class SleepTimerCountdown extends CountDownTimer {

    private OnCountdownListener countdownListener;
    /**
     * Each tick sets this to true and finish sets it to false, so it reads false until the first
     * tick arrives.
     */
    private boolean clockTicking = false;

    public SleepTimerCountdown(long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
    }

    public boolean isClockTicking() {
        return clockTicking;
    }

    @Override
    public void onFinish() {

        clockTicking = false;

        sendStopBroadcast();

        if(countdownListener != null)
            countdownListener.onComplete();
    }


    @Override
    public void onTick(long timeLeft) {

        clockTicking = true;


        // For example, 3,725,000 ms gives 1 hour, 2 minutes and 5 seconds, shown as "1 : 02 : 05";
        // only minutes and seconds are zero-padded.
        long hours = timeLeft / 3600000;
        long mins = (timeLeft % 3600000) / 60000;
        long secs = (timeLeft % 60000) / 1000;
        String minsText = Long.toString(mins);
        if (minsText.length() == 1){
            minsText = "0" + minsText;
        }
        String secsText = Long.toString(secs);
        if (secsText.length() == 1){
            secsText = "0"+secsText;
        }



        if(countdownListener!=null)
            countdownListener.onTimeChange(hours + " : " + minsText + " : " + secsText);

    }

    private void sendStopBroadcast(){

        Intent broadcastIntent = new Intent("best.free.apps.wirelessfmradio.ACTION_STOP");
        // Setting the package keeps the broadcast to receivers inside this app.
        broadcastIntent.setPackage(AppApplication.getInstance().getPackageName());
        AppApplication.getInstance().sendBroadcast(broadcastIntent);
    }

    public void setCountdownListener(OnCountdownListener countdownListener) {
        this.countdownListener = countdownListener;
    }

    public interface OnCountdownListener {

        void onTimeChange(String time);
        void onComplete();
    }
}
