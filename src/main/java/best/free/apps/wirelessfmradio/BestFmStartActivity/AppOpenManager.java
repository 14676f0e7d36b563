package best.free.apps.wirelessfmradio.BestFmStartActivity;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import best.free.apps.wirelessfmradio.app.AppApplication;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;

import java.util.Date;

/** Loads app open ads and shows them when the app comes to the foreground. */
public class AppOpenManager implements LifecycleObserver,  Application.ActivityLifecycleCallbacks
{

    /**
     * Static, so the showing flag is shared by every instance, not kept per manager.
     */
    private static boolean adShowing;

    private final AppApplication application;
    private Activity currentActivity;

    private AppOpenAd appOpenAd = null;
    private AppOpenAd.AppOpenAdLoadCallback loadCallback;

    /**
     * Stays 0 until the first successful load. isAdAvailable also requires a non-null ad, so this
     * zero alone never makes an ad look fresh.
     */
    private long loadTime = 0;

    /** Constructor. */
    public AppOpenManager(AppApplication application)
    {
        this.application = application;
        // Activity callbacks keep currentActivity current. The process-lifecycle observer triggers
        // onStart when the whole app comes to the foreground.
        this.application.registerActivityLifecycleCallbacks(this);
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
    }

    /** Request an ad. */
    private AdRequest createAdRequest()
    {
        return new AdRequest.Builder().build();
    }

    /**
     * Utility method to check if ad was loaded less than n hours ago.
     */
    private boolean wasLoadedWithinHours(long maxHours)
    {
        // Age in milliseconds since the last successful load. Example: with maxHours 4 the limit
        // is 3,600,000 × 4 = 14,400,000 ms.
        long dateDifference = (new Date()).getTime() - this.loadTime;
        long numMilliSecondsPerHour = 3600000;
        return (dateDifference < (numMilliSecondsPerHour * maxHours));
    }

    /** Fetches an ad if none is available. */
    public void fetchAd() {

        // Have unused ad and no need to fetch another.
        if (isAdAvailable()) {
            // An ad that is loaded and under four hours old is reused, so no second request is
            // made.
            return;
        }


        loadCallback =
                new AppOpenAd.AppOpenAdLoadCallback() {
                    @Override
                    public void onAdLoaded(AppOpenAd ad) {
                        appOpenAd = ad;
                        // Marks the start of the freshness window that isAdAvailable checks.
                        loadTime = (new Date()).getTime();
                    }

                    // On failure appOpenAd stays null, so the next showAdIfAvailable call issues
                    // another fetch.
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                    }
                };

        AdRequest request = createAdRequest();
        AppOpenAd.load(application, AppApplication.APP_OPEN_AD_PUB_ID, request, AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT, loadCallback);
    }

    /** Check if ad exists and can be shown. */
    public boolean isAdAvailable() {
        // An ad older than four hours counts as unavailable even if it was never shown.
        return appOpenAd != null && wasLoadedWithinHours(4);
    }

    /** LifecycleObserver method that shows the app open ad when the app moves to foreground. */
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart() {
        showAdIfAvailable();
        Log.d("AppOpenManager", "onStart");
    }

    /** Shows the ad if one isn't already showing. */
    public void showAdIfAvailable() {

        // adShowing stops a second show while one ad is already on screen.
        if (!adShowing && isAdAvailable())
        {
            Log.d("AppOpenManager", "Will show ad.");

            FullScreenContentCallback fullScreenContentCallback =new FullScreenContentCallback()
             {


                @Override
                public void onAdDismissedFullScreenContent() {
                    // Set the reference to null so isAdAvailable() returns false.
                    appOpenAd = null;
                    // The ad is cleared and the flag reset before fetchAd. Otherwise isAdAvailable
                    // would still see the old ad and skip loading a new one.
                    adShowing = false;
                    fetchAd();
                }

                @Override
                public void onAdFailedToShowFullScreenContent(AdError adError) {
                    // The failed ad is dropped, so a new one is fetched.
                    appOpenAd = null;
                    fetchAd();
                }

                @Override
                public void onAdShowedFullScreenContent() {
                    // Set only once the SDK reports the ad is on screen.
                    adShowing = true;
                }
            };


            // The callback must be attached before show() so dismissal and show events reach this
            // manager.
            appOpenAd.setFullScreenContentCallback(fullScreenContentCallback);

            // No ad is shown over the splash screen. The loaded ad is kept for the next foreground
            // start.
            if (currentActivity.getLocalClassName().contains("SplashActivity"))
            {

            }
            else
                {
                // Don't show the ad if it isn't in STARTED state.
                if(ProcessLifecycleOwner.get().getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED))
                    appOpenAd.show(currentActivity);
            }

        }
        else
        {
            // Reached when an ad is already showing or none is available. In both cases a fetch is
            // attempted, and fetchAd returns early if a fresh ad exists.
            Log.d("AppOpenManager", "Can not show ad.");

            // If the app open ad is not available yet then load the ad.
            fetchAd();

        }
    }

    @Override
    public void onActivityPreCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {

    }

    @Override
    public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {

    }

    @Override
    public void onActivityStarted(@NonNull Activity activity)
    {
        // Both started and resumed update currentActivity, so it holds the most recently visible
        // activity.
        currentActivity = activity;
    }

    @Override
    public void onActivityResumed(@NonNull Activity activity) {
        currentActivity = activity;

    }

    @Override
    public void onActivityStopped(@NonNull Activity activity) {

    }

    @Override
    public void onActivityPaused(@NonNull Activity activity)
    {
    }

    @Override
    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState)
    {

    }

    @Override
    public void onActivityDestroyed(@NonNull Activity activity)
    {

        // Cleared when any activity is destroyed, not only the one currently stored.
        currentActivity = null;

    }
}
