package architecture.app.com.apparchitecture.activities;

import android.os.Bundle;

import architecture.app.com.apparchitecture.model.ExpandableText;
import architecture.app.com.apparchitecture.utils.KeyboardUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * A simple {@link android.support.v4.app.Fragment} subclass.
 */
public abstract class BaseFragment extends android.support.v4.app.Fragment {


    /**
     * Called from onResume() and by TabActivity each time a tab is selected again, so it must handle
     * repeated calls.
     */
    public abstract void loadContent();

    /**
     * EventBus registers only classes with a subscriber method; this one takes the ExpandableText
     * that onDestroy posts.
     */
    @Subscribe
    public void onExpandableText(ExpandableText text) {
    }
    
    @Override
    public void onCreate( Bundle savedInstanceState ) {
        super.onCreate(savedInstanceState );
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().post(new ExpandableText("test", "test"));
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // A failure to hide the keyboard is only printed, so loadContent still runs.
        try {
            KeyboardUtils.hideKeyboard(getActivity());
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        loadContent();
    }

    @Override
    public void onStart() {
        EventBus.getDefault().register(this);
        super.onStart();

    }
    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }


}
