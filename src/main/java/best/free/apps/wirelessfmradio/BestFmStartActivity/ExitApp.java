/*
 * Presents an exit confirmation screen with yes, no, rate and privacy-policy controls. The
 * activity is itself the click listener for the three buttons, and onClick routes by view id. No
 * just closes this screen; yes sends an "ACTION_CLOSE" broadcast and then closes. Rate opens the
 * app's store page only when a network is connected or connecting.
 */
package best.free.apps.wirelessfmradio.BestFmStartActivity;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import best.free.apps.wirelessfmradio.R;

public class ExitApp extends AppCompatActivity implements View.OnClickListener {

    TextView yesButton,noButton,privacyLink,rateButton;
    /**
     * Lets the privacy link's anonymous listener build its Intent; it is set in onCreate before
     * setupViews registers that listener.
     */
    private Context context;


    @Override
    public void onBackPressed() {
        // Back is ignored; the screen closes only through its buttons.
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exit_app);
        context=this;

        setupViews();

    }
    private void setupViews()
    {

        privacyLink=findViewById(R.id.txt_privacy);
        // fromHtml only styles the text as a link; the click listener below is what opens
        // PrivacyPolicy.
        privacyLink.setText(Html.fromHtml("<a href='https://apps-privacy.example'>Privacy Policy</a>"));
        privacyLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent accept_intent = new Intent(context, PrivacyPolicy.class);
                accept_intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(accept_intent);
            }
        });


        yesButton = findViewById(R.id.btnyes);
        noButton= findViewById(R.id.btnno);
        rateButton= findViewById(R.id.lin_rate);

        yesButton.setOnClickListener(this);
        noButton.setOnClickListener(this);
        rateButton.setOnClickListener(this);

    }

    /**
     * getActiveNetworkInfo returns null when no network is active, and the null check treats that
     * as offline; a network that is still connecting counts as online.
     */
    public boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnectedOrConnecting();

    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnno:
                finish();
                break;

            case R.id.btnyes:
                // The broadcast carries only the action string, so whichever receivers are
                // registered for "ACTION_CLOSE" decide what closing means; finish then removes
                // this screen either way.
                sendBroadcast(new Intent("ACTION_CLOSE"));
                finish();

                break;


            case R.id.lin_rate:

                if (isOnline()) {
                    // The store link is built from this app's own package name. NEW_TASK starts
                    // the viewer outside this activity's task.
                    Uri uri = Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName());
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                } else {
                    // Offline, only a short centered toast appears and nothing is opened.
                    Toast toast = Toast.makeText(getApplicationContext(), "No Internet Connection..", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }

                break;
        }
    }
}
