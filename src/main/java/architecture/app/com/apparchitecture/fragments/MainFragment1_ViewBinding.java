/*
 * Binds MainFragment1's btnDate by finding R.id.btn_date in the given view as a Button.
 * ButterKnife's findRequiredViewAsType fails if the view is missing or of the wrong type.
 */
package architecture.app.com.apparchitecture.fragments;

import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.govpk.durustdaam.R;

public class MainFragment1_ViewBinding implements Unbinder {

    public MainFragment1_ViewBinding(MainFragment1 myFragment, View source) {
        myFragment.btnDate = Utils.findRequiredViewAsType(source, R.id.btn_date, "field 'btnDate'", Button .class);

    }

    @Override
    public void unbind() {

    }
}
