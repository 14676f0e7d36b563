/*
 * Tells the user whether their location counts as in the EEA and records an ad preference under
 * the key "ads_const" in the private "pref_ads" preferences. On create it asks the consent library
 * to refresh consent info for AppApplication.PUB_ID, and the answer arrives later in a callback.
 * Outside the EEA it stores 0 at once. Inside, it opens a dialog whose yes button stores 0 and
 * whose no button stores 1, and either button then closes the screen. If the refresh fails,
 * nothing is stored.
 */
package best.free.apps.wirelessfmradio.BestFmStartActivity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import best.free.apps.wirelessfmradio.R;
import best.free.apps.wirelessfmradio.app.AppApplication;

import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;

public class ChangeConsent_Activity extends AppCompatActivity {

    SharedPreferences preferences;
    SharedPreferences.Editor editor;
    TextView consentText;


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);


        // setStatusBarColor exists only from API 21, so older devices skip this block. The
        // translucent flag is cleared and the draws-backgrounds flag set because the color does
        // not show without both.
        if (Build.VERSION.SDK_INT >= 21)
        {
            Window w = getWindow();
            w.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            w.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            w.setStatusBarColor(this.getResources().getColor(R.color.white));
        }

        setContentView(R.layout.activity_change_consent);

        // Kept as fields because the consent callback and the dialog buttons run later and write
        // through this same editor.
        preferences = getSharedPreferences("pref_ads", Context.MODE_PRIVATE);
        editor = preferences.edit();

        consentText = findViewById(R.id.txtConcent);



        String[] publisherIds = {AppApplication.PUB_ID};
        ConsentInformation.getInstance(this).requestConsentInfoUpdate(publisherIds, new ConsentInfoUpdateListener() {
            @Override
            public void onConsentInfoUpdated(ConsentStatus consentStatus)
            {
                // User's consent status successfully updated.
                if( ConsentInformation.getInstance(getBaseContext()).isRequestLocationInEeaOrUnknown())
                {
                    // An unknown location also lands here, because the check treats unknown as
                    // EEA. The consentStatus argument is never read; only this check picks the
                    // branch.
                    consentText.setText("You are in EEA Country.");
                    // A screen left with back before the answer came shows no dialog.
                    if (!isFinishing() && !isDestroyed())
                        showConsentDialog();
                }
                else
                {
                    consentText.setText("You are not in EEA Country.");

                    // commit writes synchronously, and its success result is ignored. Storing 0
                    // gives non-EEA users the same value as users who press yes.
                    editor.putInt("ads_const", 0);
                    editor.commit();

                }

            }

            // On failure nothing is written, so any earlier "ads_const" value stays, and the
            // screen stays open until back is pressed.
            @Override
            public void onFailedToUpdateConsentInfo(String errorDescription) {
                // User's consent status failed to update.
            }
        });
    }




    /**
     * Builds a custom dialog from consent_form_best. Outside touches cannot cancel it, but back
     * still can, which closes the dialog without storing anything and leaves this screen open.
     */
    private void showConsentDialog()
    {

        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.consent_form_best);
        // The transparent window background lets the layout's own shape show instead of the
        // default dialog frame.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCanceledOnTouchOutside(false);

        TextView txtConsent = dialog.findViewById(R.id.txt_privacy);
        // fromHtml only styles the anchor as a link; with no movement method set, tapping it opens
        // nothing, so the click listener below starts PrivacyPolicy instead.
        txtConsent.setText(Html.fromHtml("<a href='https://apps-privacy.example'>Learn how our partners will collect and use data under our Privacy Policy.</a>"));

        txtConsent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent accept_intent = new Intent(ChangeConsent_Activity.this, PrivacyPolicy.class);
                // If a PrivacyPolicy is already in the task, the activities above it are closed
                // instead of a second copy being stacked on top.
                accept_intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(accept_intent);
            }
        });

        LinearLayout btnyes = dialog.findViewById(R.id.lin_yes);
        btnyes.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {

                editor.putInt("ads_const", 0);
                editor.commit();

                dialog.dismiss();
                finish();
            }
        });

        LinearLayout btnNo = dialog.findViewById(R.id.lin_no);
        btnNo.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // This is the only path that stores a nonzero value. The dialog is dismissed
                // before finish so its window is not left attached to a finishing activity.
                editor.putInt("ads_const", 1);
                editor.commit();


                dialog.dismiss();
                finish();
            }
        });

        dialog.show();
    }
}
