package architecture.app.com.apparchitecture.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import architecture.app.com.apparchitecture.model.Details;

import com.govpk.durustdaam.R;

public class WelcomeFragment extends Fragment {

    Details slidingObject;

    /**
     * Details travels in the argument bundle under "slidingObject", so it must be Serializable and
     * the key must match the read in onCreate().
     */
    public static Fragment newInstance(Details slidingObject) {

        Fragment sampleSlide = new WelcomeFragment();

        Bundle bundleData = new Bundle();

        bundleData.putSerializable("slidingObject", slidingObject);

        sampleSlide.setArguments(bundleData);

        return sampleSlide;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_welcome, container, false);



        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Yields null when there is no argument bundle or the key is absent, so slidingObject may
        // be null.
        slidingObject = (getArguments() != null) ? (Details) getArguments().getSerializable("slidingObject") : null;
    }

}
