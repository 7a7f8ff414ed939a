/*
 * Assigns LoginActivity's two EditText fields from the given view tree in the shape ButterKnife
 * uses for view binding.
 */
package architecture.app.com.apparchitecture.activities;

import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.govpk.durustdaam.R;

public class LoginActivity_ViewBinding implements Unbinder {

	public LoginActivity_ViewBinding(LoginActivity target, View source) {
		// findRequiredViewAsType throws if the id is not found or the view is not an EditText, and
		// the quoted text names the field in that error.
		target.mEmailView = Utils.findRequiredViewAsType(source, R.id.email, "field 'mEmailView'", EditText.class);
		target.mPasswordView = Utils.findRequiredViewAsType(source, R.id.password, "field 'mPasswordView'",
				EditText.class);
	}

	@Override
	public void unbind() {

	}
}
