/*
 * Shows a complaint form with shop address, mobile number and complaint text, plus an image area
 * that opens a user bottom sheet. onCreate binds the views and sends every click to the activity's
 * own onClick, which dispatches by view id to going back, opening the bottom sheet or
 * attemptSubmit. attemptSubmit checks the three text fields and, once all are filled, shows a
 * short toast; nothing is sent anywhere.
 */
package architecture.app.com.apparchitecture.activities;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import architecture.app.com.apparchitecture.utils.LocaleHelper;
import architecture.app.com.apparchitecture.utils.UserBottomSheet;

import com.govpk.durustdaam.R;

public class NewComplaintActivity extends AppCompatActivity implements View.OnClickListener {

    EditText shopAddressField, mobileNoField, complaintField;
    View imageLayout;

    ImageView backImageView, imageView;

    Button submitButton;

    Context context;

    /**
     * Wraps the base context through LocaleHelper before the activity is attached, so resources
     * looked up later, such as the error strings, are resolved through the wrapped context.
     */
    @Override
    protected void attachBaseContext(Context context) {
        super.attachBaseContext(LocaleHelper.wrapContext(context));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ivBack:
                super.onBackPressed();
                break;
            case R.id.layoutImage:
            // The image container and the image inside it open the same bottom sheet.
            case R.id.ivImage:
                showBottomSheet();
                break;
            case R.id.btnSubmit:
                attemptSubmit();
                break;
        }
    }

    /**
     * Relies on context having been set to this activity in onCreate; the cast to
     * AppCompatActivity gives the support fragment manager the sheet is shown with.
     */
    private void showBottomSheet() {
        UserBottomSheet fragment = new UserBottomSheet();
        fragment.show(((AppCompatActivity) context).getSupportFragmentManager(), "User Bottom Sheet");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_complaint);
        // Stored before any listener is attached, so every click handler finds it set.
        context = this;

        TextView title = (TextView) findViewById(R.id.tvTitle);
        CheckBox cb1 = (CheckBox) findViewById(R.id.cbChartList);
        CheckBox cb2 = (CheckBox) findViewById(R.id.cbExcessivePrice);
        CheckBox cb3 = (CheckBox) findViewById(R.id.cbQuality);
        CheckBox cb4 = (CheckBox) findViewById(R.id.cbBehavior);

        shopAddressField = (EditText) findViewById(R.id.etShopAddress);
        mobileNoField = (EditText) findViewById(R.id.etMobileNo);
        complaintField = (EditText) findViewById(R.id.etComplaint);
        imageLayout = findViewById(R.id.layoutImage);
        imageView = (ImageView) findViewById(R.id.ivImage);
        submitButton = (Button) findViewById(R.id.btnSubmit);

        backImageView = (ImageView) findViewById(R.id.ivBack);

        imageLayout.setOnClickListener(this);
        imageView.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        backImageView.setOnClickListener(this);
    }

    /**
     * Validates in a fixed order: address, then mobile number, then complaint. The else-if chain
     * stops at the first empty field, so at most one error shows per attempt; e.g. with address
     * and complaint both empty, only the address field gets the error and the focus.
     */
    private void attemptSubmit() {

        // Clears errors from the previous attempt so a field that is now filled does not keep its
        // old message.
        shopAddressField.setError(null);
        mobileNoField.setError(null);
        complaintField.setError(null);

        String shopAddress = shopAddressField.getText().toString();
        String mobileNo = mobileNoField.getText().toString();
        String complaint = complaintField.getText().toString();

        boolean cancel = false;
        View focusView = null;

        // Only empty text counts as missing; a field holding just spaces passes.
        if (shopAddress.isEmpty()) {
            shopAddressField.setError(getString(R.string.error_field_required));
            focusView = shopAddressField;
            cancel = true;
        } else if (mobileNo.isEmpty()) {
            mobileNoField.setError(getString(R.string.error_field_required));
            focusView = mobileNoField;
            cancel = true;
        } else if (complaint.isEmpty()) {
            complaintField.setError(getString(R.string.error_field_required));
            focusView = complaintField;
            cancel = true;
        }

        // focusView is non-null here because every branch that sets cancel also sets it.
        if (cancel) {
            focusView.requestFocus();
        } else {
            Toast.makeText(context, "Will be implemented later", Toast.LENGTH_SHORT).show();
        }
    }
}
