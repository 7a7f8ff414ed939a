/*
 * Runs the launch screen: it checks connectivity, compares the installed version with the one read
 * from the store page, and then plays an intro video before opening HomeActivity. The version
 * check runs in an AsyncTask; its onPostExecute calls scheduleNavigation when the versions match
 * or no version could be read, and shows an update dialog when they differ. scheduleNavigation
 * waits splashDelay, swaps the background and plays the raw video, and the completion listener
 * waits videoEndDelay before starting HomeActivity and finishing. onPause and onResume keep the
 * playback position, and back presses are ignored.
 */
package architecture.app.com.apparchitecture.activities;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.VideoView;

import architecture.app.com.apparchitecture.utils.LocaleHelper;

import com.govpk.durustdaam.R;

public class SplashActivity extends AppCompatActivity {

    private VideoView videoView;
    private View mainView;

    // Misc.
    Context context;
    Handler handler;

    /**
     * Both delays are in milliseconds: 2200 before the video starts and 1000 after it ends before
     * the next screen opens.
     */
    private int splashDelay = 2200;
    private int videoEndDelay = 1000;
    /**
     * Holds the playback position from onPause; it is 0 on the first resume, so playback starts
     * from the beginning.
     */
    private int savedPosition = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        initViews();
        checkConnectivity();
    }

    // Checks for application's network connectivity
    private void checkConnectivity(){
        // When this condition holds, only the info dialog is shown and no navigation is scheduled
        // from here; otherwise the version check runs.
        if(!AppUtils.hasActiveNetwork(context) || AppUtils.isOnline()) {
            AppUtils.showInfoDialog(this, context, context.getString(R.string.no_internet),
                    R.drawable.ic_no_internet);
        } else{
            try {
                // The installed versionName is passed as the task's only parameter and read back
                // as params[0].
                new VersionCheckTask().execute(getPackageManager()
                        .getPackageInfo(getPackageName(), 0).versionName);
            } catch (PackageManager.NameNotFoundException e) {
                // If the package lookup fails, only the stack trace is printed, and the splash
                // stays without scheduling navigation.
                e.printStackTrace();
            }
        }
    }

    // Checks for App updates
    public class VersionCheckTask extends AsyncTask<Object, Void, String> {
        String currentVersion;

        @Override
        protected String doInBackground(Object... params) {
            // Getting main app versions
            currentVersion = (String) params[0];

            try {
                // Google play app page url
                org.jsoup.Connection connection = org.jsoup.Jsoup.connect("https://play.google.com/store/apps/details?id="
                        + context.getPackageName() + "&hl=it");
                // The fetch runs on the background thread with a 30000 ms (30 s) timeout, so a
                // slow store page delays the splash by at most that.
                connection.timeout(30000);
                connection.userAgent("Mozilla/5.0 (Windows; U; WindowsNT 5.1; " +
                        "en-US; rv1.8.1.6) Gecko/20070725 Firefox/2.0.0.6");
                connection.referrer("http://www.google.com");
                // The version is the own text of the eighth element matching the selector; any
                // exception, including a missing element or network error, returns null.
                return connection.get().select(".hAyfc .htlgb").get(7).ownText();//search element from class .htlgb
            } catch (Exception e) {
                return null;
            }
        }

        @Override
        protected void onPostExecute(String onlineVersion) {
            super.onPostExecute(onlineVersion);
            // A null or empty result is treated like a match and proceeds to the intro, so the app
            // still opens when the check cannot complete.
            if (onlineVersion != null && !onlineVersion.isEmpty()) {
                // If the versions differ then show the Dialog
                if (!currentVersion.matches(onlineVersion)) {
                    // Show dialog here saying its obsolete and needs to be updated
                    AppUtils.showUpdateDialog(context, context.getString(R.string.update_txt),
                            R.drawable.ic_notification);
                } else {
                    // Intents and video playing
                    scheduleNavigation();
                }
            } else {
                // Intents and video playing
                scheduleNavigation();
            }
        }
    }

    // Initializing UI
    private void initViews() {
        videoView = (VideoView) findViewById(R.id.videoView);
        mainView = findViewById(R.id.mainView);

        context = this;
        handler = new Handler();
    }

    // Delays for the application (Scheduler)
    private void scheduleNavigation() {
        // The handler posts onto the main thread after splashDelay, so the views are changed from
        // the UI thread.
        handler.postDelayed(() -> {
            prepareBackground();
            playIntroVideo();
        }, splashDelay);
    }

    private void prepareBackground() {
        // The background drawable is cleared and a plain color set before the video view becomes
        // visible.
        mainView.setBackground(null);
        mainView.setBackgroundColor(context.getResources().getColor(R.color.bg_splash));
        videoView.setVisibility(View.VISIBLE);
    }

    // Plays the intro video
    private void playIntroVideo() {
        // The video is looked up by the raw resource name "video" and played through an
        // android.resource URI built from the package name and that id.
        int resId = getResources().getIdentifier("video", "raw", getPackageName());
        Uri uri = Uri.parse("android.resource://" + getPackageName() + "/" + resId);

        videoView.setVideoURI(uri);
        videoView.setZOrderOnTop(true);
        videoView.start();

        // HomeActivity opens only after playback completes and videoEndDelay passes, and finish
        // removes the splash from the back stack.
        videoView.setOnCompletionListener(mp -> {
            handler.postDelayed(() -> {
                startActivity(new Intent(context, HomeActivity.class));
                finish();
            }, videoEndDelay);
        });
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        Context context = LocaleHelper.wrapContext(newBase);
        super.attachBaseContext(context);
    }

    @Override
    public void onBackPressed() {
        // NOTE: To prevent back press when splash is on display
    }

    @Override
    public void onPause() {
        super.onPause();
        // The position is saved before pausing so onResume can seek back to it.
        savedPosition = videoView.getCurrentPosition();
        videoView.pause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resuming seeks to the saved position and restarts playback.
        videoView.seekTo(savedPosition);
        videoView.start();
    }
}
