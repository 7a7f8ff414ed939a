/*
 * Shows the complaint summary screen, with resources resolved through the context from
 * LocaleHelper.wrapContext. It routes two image buttons: back returns to the previous screen, and
 * new-complaint starts NewComplaintActivity. Views are looked up once in onCreate, after the
 * layout is set.
 */
package architecture.app.com.apparchitecture.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import architecture.app.com.apparchitecture.utils.LocaleHelper;

import com.govpk.durustdaam.R;

public class ComplaintActivity extends AppCompatActivity implements View.OnClickListener
{
	ImageView backButton;
	ImageView newComplaintButton;

	@Override
	protected void attachBaseContext(Context newBase) {
		// attachBaseContext runs before onCreate, so every string and layout this activity loads
		// comes through the context that LocaleHelper.wrapContext returns.
		super.attachBaseContext(LocaleHelper.wrapContext(newBase));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_complaint);

		// bindViews must follow setContentView, because findViewById returns null until the layout
		// is inflated.
		bindViews();
	}

	private void bindViews()
	{
		backButton = findViewById(R.id.ivBack);
		newComplaintButton = findViewById(R.id.ivNewComplaint);
		final TextView totalComplaintView = this.findViewById(R.id.tvTotalComplaint);
		final TextView pendingComplaintView = this.findViewById(R.id.tvPendingComplaint);
		final TextView resolvedComplaintView = this.findViewById(R.id.tvResolvedComplaint);

		backButton.setOnClickListener(this);
		newComplaintButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v)
	{
		// Dispatches on the clicked view's id, and ids not listed here do nothing.
		switch (v.getId())
		{
			case R.id.ivBack: super.onBackPressed();break;
			case R.id.ivNewComplaint: startActivity(new Intent(this, NewComplaintActivity.class));break;
		}
	}
}
