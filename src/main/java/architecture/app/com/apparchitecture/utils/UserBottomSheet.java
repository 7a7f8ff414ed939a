/*
 * A bottom sheet with a fixed layout and no logic of its own; the complaint form shows it under
 * the tag "User Bottom Sheet", and the tests look it up by that tag.
 */
package architecture.app.com.apparchitecture.utils;

import android.os.Bundle;
import android.support.design.widget.BottomSheetDialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.govpk.durustdaam.R;

/**
 * Bottom sheet shown for the complaint's image.
 */
public class UserBottomSheet extends BottomSheetDialogFragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.bottom_sheet_user, container, false);
    }
}
