/*
 * Loads the privacy policy page into a WebView, showing a progress dialog from the start until a
 * page finishes. Its WebViewClient dismisses that dialog in onPageFinished and reports load errors
 * in one alert built once in onCreate. It also keeps every followed link inside this WebView
 * rather than handing it to another app.
 */
package best.free.apps.wirelessfmradio.BestFmStartActivity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

import best.free.apps.wirelessfmradio.R;

public class PrivacyPolicy extends AppCompatActivity {

    private WebView webView;
    private ProgressDialog loadingDialog;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);



        // setStatusBarColor needs API 21, and the color only shows with the translucent flag
        // cleared and the draws-backgrounds flag set.
        if (Build.VERSION.SDK_INT >= 21)
        {
            Window w = getWindow();
            w.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            w.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            w.setStatusBarColor(this.getResources().getColor(R.color.colorAccent));
        }

        setContentView(R.layout.activity_policy);

        webView = findViewById(R.id.privacy_webview);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);

        // Created once and reused, so repeated errors re-show the same dialog with the newest
        // message.
        final AlertDialog alertDialog = new AlertDialog.Builder(this).create();

        // here to start showing loading dialog
        loadingDialog = ProgressDialog.show(this, "Please Wait...", "Loading...");

        webView.setWebViewClient(new WebViewClient() {
            // Runs for every page that finishes, not just the first; the isShowing check turns
            // later calls into no-ops once the dialog is gone.
            public void onPageFinished(WebView view, String url) {
                //here progressDialog stop loading
                if (loadingDialog.isShowing())
                {
                    loadingDialog.dismiss();

                }
            }

            // Receives the error's description text, which becomes the alert message.
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                alertDialog.setTitle("Error");
                alertDialog.setMessage(description);
                // The handler does nothing; pressing an AlertDialog button already dismisses the
                // dialog.
                alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        return;
                    }
                });
                alertDialog.show();
            }

            // Loading the URL in this same view and returning true keeps navigation inside the
            // WebView; returning true without the loadUrl call would block the link.
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }

        });
        webView.loadUrl("https://apps-privacy.example");
    }
}
