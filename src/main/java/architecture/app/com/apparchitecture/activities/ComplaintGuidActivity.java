/*
 * Presents a complaint guide screen and picks the Urdu or default layout from the current language
 * code. The submit button opens the citizen portal app, or its store listing, and the Facebook and
 * Twitter icons open links held in string resources. onCreate sets the layout, then binds views,
 * then decorates three text lines with trailing icons. That order matters because setupImageLines
 * writes to the TextView fields and reads the context field, and bindViews fills both.
 */
package architecture.app.com.apparchitecture.activities;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import architecture.app.com.apparchitecture.utils.LocaleHelper;

import com.govpk.durustdaam.R;

public class ComplaintGuidActivity extends AppCompatActivity implements View.OnClickListener
{
    Context context;
    ImageView backButton;
    Button submitButton;
    ImageView facebookButton;
    ImageView twitterButton;
    TextView imageLine1View;
    TextView imageLine2View;
    TextView imageLine3View;

    @Override
    protected void attachBaseContext(Context newBase)
    {
        super.attachBaseContext(LocaleHelper.wrapContext(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only the exact code "ur" selects the Urdu layout, and any other value, including "UR",
        // gets the default layout.
        setContentView(AppUtils.getLanguageCode().equals("ur") ? R.layout.activity_complaint_guid_urdu : R.layout.activity_complaint_guid);
        bindViews();
        // Runs after bindViews because it writes into imageLine1View to imageLine3View and reads
        // context, and all three would still be null before then.
        setupImageLines();
    }

    private void bindViews()
    {
        // openCitizenPortal, setupImageLines and onClick read this field, so bindViews must run
        // before any of them.
        context = this;
        backButton = findViewById(R.id.ivBack);
        submitButton = findViewById(R.id.btnSubmit);
        facebookButton = findViewById(R.id.ivFacebook);
        twitterButton = findViewById(R.id.ivTwitter);
        imageLine1View = findViewById(R.id.tvImageLine1);
        imageLine2View = findViewById(R.id.tvImageLine2);
        imageLine3View = findViewById(R.id.tvImageLine3);
        final ImageView imageLine1Icon = findViewById(R.id.ivImageLine1);
        final ImageView imageLine2Icon = findViewById(R.id.ivImageLine2);
        final ImageView imageLine3Icon = findViewById(R.id.ivImageLine3);

        backButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        twitterButton.setOnClickListener(this);
        facebookButton.setOnClickListener(this);
    }

    private void openCitizenPortal()
    {
        PackageManager mPackageManager = getPackageManager();
        // getLaunchIntentForPackage returns null when the package is not installed or has no
        // launchable activity, and that case takes the store branch.
        final Intent cpIntent = mPackageManager.getLaunchIntentForPackage(context.getString(R.string.citizen_portal));
        if (cpIntent != null)
        {
            cpIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(cpIntent);
        }
        else
        {
            final Intent download = new Intent(Intent.ACTION_VIEW);
            download.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            final Uri playStoreUri = Uri.parse("market://details?id=" + context.getString(R.string.citizen_portal));
            download.setData(playStoreUri);
            try
            {
                startActivity(download);
            }
            catch (Exception x)
            {
            }
        }
    }

    /**
     * For each of the three lines, appends spaces to a point string and covers its last character
     * with an ImageSpan, so a drawable is drawn after the text with a gap. For example, a
     * 10-character point_3 becomes 13 characters, and the span covers index 12 to 13. That leaves
     * two plain spaces before the icon.
     */
    private void setupImageLines()
    {
        // Flags value 0 is passed to setSpan, and each line gets its own ImageSpan built from a
        // different drawable.
        ImageSpan imageSpan = new ImageSpan(getApplicationContext(), R.drawable.ic_add);
        SpannableString content3 = new SpannableString(context.getString(R.string.point_3).concat("   "));
        content3.setSpan(imageSpan, content3.length() - 1, content3.length(), 0);
        imageLine1View.setText(content3);

        imageSpan = new ImageSpan(getApplicationContext(), R.drawable.rsz_service);
        SpannableString content4 = new SpannableString(context.getString(R.string.point_4).concat("   "));
        content4.setSpan(imageSpan, content4.length() - 1, content4.length(), 0);
        imageLine2View.setText(content4);

        imageSpan = new ImageSpan(getApplicationContext(), R.drawable.rsz_price_control);
        // Only two spaces are appended here, so one plain space separates the point_5 text from
        // its icon, where the other two lines have two.
        SpannableString content5 = new SpannableString(context.getString(R.string.point_5).concat("  "));
        content5.setSpan(imageSpan, content5.length() - 1, content5.length(), 0);
        imageLine3View.setText(content5);
    }

    @Override
    public void onClick(View v)
    {
        Intent intent;
        // Handles exactly the four views registered in bindViews. The social links open in
        // whatever app handles ACTION_VIEW for the URIs in fb_link and twitter_link.
        switch (v.getId())
        {
            case R.id.ivBack:
                super.onBackPressed();
                break;
            case R.id.btnSubmit:
                openCitizenPortal();
                break;
            case R.id.ivFacebook:
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse(context.getString(R.string.fb_link)));
                startActivity(intent);
                break;
            case R.id.ivTwitter:
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse(context.getString(R.string.twitter_link)));
                startActivity(intent);
                break;
        }
    }
}
