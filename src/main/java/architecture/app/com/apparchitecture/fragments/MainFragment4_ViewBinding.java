/*
 * Looks up btnSettings in the inflated view and assigns it to the target's field; unbind does
 * nothing, so the reference stays set.
 */
package architecture.app.com.apparchitecture.fragments;

import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.govpk.durustdaam.R;

public class MainFragment4_ViewBinding implements Unbinder {
  public MainFragment4_ViewBinding(MainFragment4 target, View source) {
    target.btnSettings = Utils.findRequiredViewAsType(source, R.id.btnSettings, "field 'btnSettings'", Button.class);
  }

  @Override
  public void unbind() {

  }
}
