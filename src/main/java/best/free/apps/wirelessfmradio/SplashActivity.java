/*
 * Runs the splash screen that decides how the app reaches its home screen. In the background it
 * resets the background image lists and loads the stored queue. When a network is present it asks
 * for ad consent, stores the choice as "ads_const", then loads an interstitial ad; without a
 * network it opens the home screen after three seconds. Timers, the ad callbacks and the consent
 * dialog can all try to leave the screen, and the shared waitingForAd flag lets only the first of
 * them navigate.
 */
package best.free.apps.wirelessfmradio;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.ProcessLifecycleOwner;

import best.free.apps.wirelessfmradio.BEstMusicFunctions.ConstantData;
import best.free.apps.wirelessfmradio.BestFmStartActivity.FMMainStartActivity;
import best.free.apps.wirelessfmradio.BestFmStartActivity.PrivacyPolicy;
import best.free.apps.wirelessfmradio.app.AppApplication;
import best.free.apps.wirelessfmradio.data_helper.DataBaseHelper;

import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

public class SplashActivity extends AppCompatActivity {

    Context appContext;
    SharedPreferences prefs;
    /**
     * Holds 0 for personalized or 1 for non-personalized ads, as read from the "pref_ads"
     * preferences, where 0 is also the default.
     */
    int adsConst;

    SharedPreferences.Editor prefsEditor;
    DataBaseHelper dbHelper;
    public InterstitialAd minterstitialAd;
    AdRequest adRequest;

    /**
     * Set just before an ad load starts and cleared by both home-screen methods; the delayed
     * runnables check it so that a late timer does nothing once the user has already been sent on.
     */
    boolean waitingForAd = false;

    Activity activity;

    /**
     * Prepares shared data off the main thread; each step runs inside one try block, so an
     * exception is printed and the task still returns normally.
     */
    private class LoadQueueTask extends AsyncTask<String, Void, String> {

        @Override
        public void onPreExecute() {
        }

        @Override
        public String doInBackground(String... params) {
            dbHelper = new DataBaseHelper(activity);
            try {
                smallBackgroundImage();
                mainBackgroundImage();
                // Replaces the shared queue list with the rows read by the database helper; if an
                // earlier step throws, this assignment is skipped.
                ConstantData.mediaItemsArrayList = dbHelper.getQueueData(appContext);

            } catch (Exception e) {
                e.printStackTrace();
            }

            return "Executed";
        }

        @Override
        public void onPostExecute(String result) {
        }
    }

    /**
     * Clearing before adding keeps the list at exactly one entry, however often the splash is
     * recreated.
     */
    public static void mainBackgroundImage() {
        ConstantData.backgroundImages.clear();
        ConstantData.backgroundImages.add(R.drawable.gradient1);

    }

    public static void smallBackgroundImage() {
        ConstantData.smallBackgroundImages.clear();
        ConstantData.smallBackgroundImages.add(R.drawable.gradient1);
    }

    private void loadInterstitialAd() {

        // Read again here, not only in onCreate, because the consent step may have just committed
        // a new value; commit writes synchronously, so the new value is already visible.
        adsConst = prefs.getInt("ads_const", 0);
        Bundle extras = new Bundle();
        extras.putString("npa", "1");
        // With a value of 1 the "npa" extra set to "1" is attached, which asks AdMob for
        // non-personalized ads; any other value sends a plain request.
        if (adsConst == 1) {
            adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
        } else {
            adRequest = new AdRequest.Builder().build();
        }

        waitingForAd = true;

        InterstitialAd.load(this, AppApplication.INTRESTITIAL_AD_PUB_ID, adRequest, new InterstitialAdLoadCallback() {

            @Override
            public void onAdLoaded(InterstitialAd interstitialAd) {

                // Setting the callback before showing ensures that closing the ad, or failing to
                // show it, finishes the splash, which was left open beneath the ad.
                minterstitialAd = interstitialAd;
                minterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        finish();
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        // Drops the reference once the ad is on screen, so the same ad object is
                        // not shown a second time.
                        minterstitialAd = null;
                    }

                    @Override
                    public void onAdDismissedFullScreenContent() {
                        finish();
                    }
                });

                // Only the first arrival acts: if the 15-second fallback has already fired,
                // waitingForAd is false and a late ad is ignored.
                if (minterstitialAd != null && waitingForAd && AppApplication.isActive_adMob) {
                    // Opens the home screen but keeps the splash alive as the activity that shows
                    // the ad, so the home screen is already waiting when the ad closes.
                    HomeScreenWithoutFinish();
                    waitingForAd = false;

                    // The ad is shown only while the app is in the foreground, and the splash
                    // finishes when it closes. Otherwise the user simply lands on the home screen.
                    if (ProcessLifecycleOwner.get().getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
                        minterstitialAd.show(SplashActivity.this);
                    } else {
                        finish();
                    }
                    // Removes the transition animation between the splash and the home screen.
                    overridePendingTransition(0, 0);
                }
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                minterstitialAd = null;

                // Waits three more seconds, then leaves only if nothing else has done so already.
                // For example, a failure at 2 s moves to the home screen at 5 s, and the 15-second
                // timer then finds the flag cleared.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (waitingForAd) {
                            HomeScreen();
                        }
                    }
                }, 3000);
            }
        });
    }

    /**
     * The 15-second timer is scheduled before the load starts, as an upper bound: if the ad
     * neither loads nor fails by then, the user still reaches the home screen.
     */
    public void ContinueAdsProcess() {

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (waitingForAd) {
                    HomeScreen();
                }
            }
        }, 15000);

        loadInterstitialAd();
    }

    /**
     * Offline path: no flag check, since no ad load competes with this timer.
     */
    public void ContinueWithoutAdsProcess() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                HomeScreen();
            }
        }, 3000);
    }

    /**
     * Sends the task to the back, finishes the activity and then ends the process itself.
     */
    public void ExitApp() {
        moveTaskToBack(true);
        finish();
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(0);
    }

    /**
     * Clears the flag before navigating so that any pending timer or ad callback skips its own
     * navigation.
     */
    public void HomeScreen() {
        waitingForAd = false;
        startActivity(new Intent(SplashActivity.this, FMMainStartActivity.class));
        finish();
    }

    public void HomeScreenWithoutFinish() {
        waitingForAd = false;
        startActivity(new Intent(SplashActivity.this, FMMainStartActivity.class));
    }

    public boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network this is null, so the method returns false.
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnectedOrConnecting();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs after the default back handling and ends the whole process rather than just closing
        // the splash.
        ExitApp();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        appContext = this;
        activity = this;

        // Started before the consent check, so loading the queue runs at the same time as the
        // consent and ad steps.
        new LoadQueueTask().execute();
        AppApplication.getInstance().reset();

        prefs = getSharedPreferences("pref_ads", MODE_PRIVATE);
        prefsEditor = prefs.edit();
        adsConst = prefs.getInt("ads_const", 0);

        if (isOnline()) {
            ConsentInformation consentInformation = ConsentInformation.getInstance(SplashActivity.this);
            String[] publisherIds = {AppApplication.PUB_ID};


            consentInformation.requestConsentInfoUpdate(publisherIds, new ConsentInfoUpdateListener() {
                @Override
                public void onConsentInfoUpdated(ConsentStatus consentStatus) {
                    // Consent is stored only for requests treated as in the EEA or of unknown
                    // location; other users go straight to ads, and whatever "ads_const" already
                    // holds is kept.
                    boolean inEea = ConsentInformation.getInstance(SplashActivity.this).isRequestLocationInEeaOrUnknown();

                    if (inEea) {

                        // For example, NON_PERSONALIZED stores 1 here, and loadInterstitialAd then
                        // reads 1 and adds the npa extra. Any status other than the three checked
                        // leads to no further step.
                        if (consentStatus == ConsentStatus.PERSONALIZED) {
                            prefsEditor.putInt("ads_const", 0);
                            prefsEditor.commit();
                            ContinueAdsProcess();
                        } else if (consentStatus == ConsentStatus.NON_PERSONALIZED) {

                            prefsEditor.putInt("ads_const", 1);
                            prefsEditor.commit();
                            ContinueAdsProcess();

                        } else if (consentStatus == ConsentStatus.UNKNOWN) {
                            // In the UNKNOWN case nothing moves on until the user taps yes or no
                            // in this dialog.
                            showConsentForm();

                        }
                    } else {

                        ContinueAdsProcess();
                    }
                }


                @Override
                public void onFailedToUpdateConsentInfo(String errorDescription) {

                    // Even when the consent status cannot be fetched, ads are still loaded, using
                    // the "ads_const" value already stored.
                    ContinueAdsProcess();
                }
            });


        } else {

            ContinueWithoutAdsProcess();

        }

        AppApplication.getInstance().reset();

    }

    /**
     * Each button stores the choice and then continues the ad flow; the privacy text opens the
     * policy screen above the dialog, leaving the dialog in place.
     */
    private void showConsentForm() {

        Dialog dialog = new Dialog(SplashActivity.this);
        dialog.setContentView(R.layout.consent_form_best);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        // Neither back nor touching outside closes the dialog, so the user has to choose yes or no.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        TextView txt_privacy = dialog.findViewById(R.id.txt_privacy);
        txt_privacy.setText(Html.fromHtml("<a href='https://privacy.example'>Learn how our partners will collect and use data under our Privacy Policy.</a>"));
        txt_privacy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(SplashActivity.this, PrivacyPolicy.class);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
            }
        });

        LinearLayout lin_yes = dialog.findViewById(R.id.lin_yes);
        lin_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Yes stores 0, giving personalized ads, before the dialog closes and the ad load
                // starts.
                prefsEditor.putInt("ads_const", 0);
                prefsEditor.commit();

                dialog.dismiss();
                ContinueAdsProcess();
            }
        });

        LinearLayout lin_no = dialog.findViewById(R.id.lin_no);
        lin_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No stores 1, so the next request carries the non-personalized extra.
                prefsEditor.putInt("ads_const", 1);
                prefsEditor.commit();
                dialog.dismiss();
                ContinueAdsProcess();
            }
        });
        dialog.show();
    }
}
