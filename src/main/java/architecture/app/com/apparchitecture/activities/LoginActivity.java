/*
 * Checks an email and password form and starts TabActivity once both pass the format checks.
 * ButterKnife.bind injects the two fields after setContentView. The sign-in button and the
 * keyboard action on the password field both lead to attemptLogin.
 */
package architecture.app.com.apparchitecture.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.govpk.durustdaam.R;

public class LoginActivity extends AppCompatActivity {

	/**
	 * These fields are not private because LoginActivity_ViewBinding assigns them directly.
	 */
	@BindView(R.id.email) EditText mEmailView;
	@BindView(R.id.password) EditText mPasswordView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		ButterKnife.bind(this);
		// Set up the login form.
		mPasswordView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView textView, int id, KeyEvent keyEvent) {
				// Reacts to the custom action id R.id.login or to IME_NULL, which an Enter key
				// press delivers. Returning false for other actions leaves them to the default
				// handling.
				if (id == R.id.login || id == EditorInfo.IME_NULL) {
					attemptLogin();
					return true;
				}
				return false;
			}
		});

		Button mEmailSignInButton = (Button) findViewById(R.id.email_sign_in_button);
		mEmailSignInButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				attemptLogin();
			}
		});
	}

	private boolean isEmailValid(String email) {
		// Any string containing "@" passes, so "a@" is accepted.
		return email.contains("@");
	}

	private boolean isPasswordValid(String password) {
		// Five or more characters pass: "abcde" passes, and "abcd" fails.
		return password.length() > 4;
	}

	private void attemptLogin() {
		mEmailView.setError(null);
		mPasswordView.setError(null);

		String email = mEmailView.getText().toString();
		String password = mPasswordView.getText().toString();

		boolean cancel = false;
		View focusView = null;

		// Only a non-empty password of four characters or fewer is flagged. An empty password
		// raises no error here.
		if (!TextUtils.isEmpty(password) && !isPasswordValid(password)) {
			mPasswordView.setError(getString(R.string.error_invalid_password));
			focusView = mPasswordView;
			cancel = true;
		}

		// The email is checked after the password, so when both fail, focusView ends on the email
		// field.
		if (TextUtils.isEmpty(email)) {
			mEmailView.setError(getString(R.string.error_field_required));
			focusView = mEmailView;
			cancel = true;
		} else if (!isEmailValid(email)) {
			mEmailView.setError(getString(R.string.error_invalid_email));
			focusView = mEmailView;
			cancel = true;
		}

		// focusView is non-null whenever cancel is true, because every branch that sets cancel
		// also sets focusView.
		if (cancel) {
			focusView.requestFocus();
		} else {
			startActivity(new Intent(this, TabActivity.class));
		}
	}
}
