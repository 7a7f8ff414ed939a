/*
 * Shows a kitchen screen. Its submit button opens the kitchen_url string in whatever app handles
 * ACTION_VIEW for it, and its back button returns to the previous screen. bindViews sets the views
 * and the context field before any click can reach onClick.
 */
package architecture.app.com.apparchitecture.activities;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import architecture.app.com.apparchitecture.utils.LocaleHelper;

import com.govpk.durustdaam.R;

public class KitchenActivity extends AppCompatActivity implements View.OnClickListener
{
    ImageView backButton;
    Button submitButton;
    Context context;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleHelper.wrapContext(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kitchen);
        bindViews();
        afterViewsBound();
    }

    private void bindViews()
    {
        // openKitchenUrl reads this field, and bindViews runs in onCreate before the click
        // listeners that reach it are attached.
        context = this;
        backButton = findViewById(R.id.ivBack);
        submitButton = findViewById(R.id.btnSubmit);
        backButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
    }

    private void openKitchenUrl()
    {
        // The URL comes from a string resource, so it is resolved through the locale-wrapped
        // context.
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(context.getString(R.string.kitchen_url))));
    }

    private void afterViewsBound()
    {

    }

    @Override
    public void onClick(View v)
    {
        // Only ivBack and btnSubmit are handled, and other ids do nothing.
        switch (v.getId())
        {
            case R.id.ivBack: super.onBackPressed();break;
            case R.id.btnSubmit: openKitchenUrl();break;
        }
    }
}
