package architecture.app.com.apparchitecture.activities;

import android.os.Bundle;

import architecture.app.com.apparchitecture.model.ExpandableText;
import architecture.app.com.apparchitecture.utils.KeyboardUtils;

import e.a.a.c_2;

/**
 * A simple {@link android.support.v4.app.Fragment} subclass.
 */
public abstract class BaseFragment extends android.support.v4.app.Fragment {


    /**
     * Called from O() and by TabActivity each time a tab is selected again, so it must handle
     * repeated calls.
     */
    public abstract void loadContent();
    
    @Override
    public void c( Bundle savedInstanceState ) {
        super.c(savedInstanceState );
    }

    @Override
    public void J() {
        c_2.c().a(new ExpandableText("test", "test"));
        super.J();
    }

    @Override
    public void N() {
        super.N();
    }

    @Override
    public void O() {
        super.O();
        // A failure to hide the keyboard is only printed, so loadContent still runs.
        try {
            KeyboardUtils.hideKeyboard(c());
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        loadContent();
    }

    @Override
    public void P() {
        c_2.c().b(this);
        super.P();

    }
    @Override
    public void Q() {
        c_2.c().c(this);
        super.Q();
    }


}
