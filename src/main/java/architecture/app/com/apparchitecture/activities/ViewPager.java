/*
 * Builds three placeholder Details, hands them to ItemPagerAdapter for the pager, then attaches
 * the indicator to that pager. ButterKnife.bind has to run after setContentView, or the two bound
 * views would not yet exist.
 */
package architecture.app.com.apparchitecture.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import architecture.app.com.apparchitecture.adapter.pager.ItemPagerAdapter;
import architecture.app.com.apparchitecture.model.Details;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.augustopicciani.drawablepageindicator.widget.DrawablePagerIndicator;
import com.govpk.durustdaam.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Welcome pager: three WelcomeFragment pages with an indicator that follows the page.
 */
public class ViewPager extends AppCompatActivity {

    @BindView(R.id.view_pager) android.support.v4.view.ViewPager viewPager;
    @BindView(R.id.view_indicator) DrawablePagerIndicator viewIndicator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_pager);
        ButterKnife.bind(this);

        List<Details> pages = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            // Only the index differs between pages, 0, 1 and 2; the two null arguments are the
            // same for every page.
            pages.add(new Details(null, null, i));
        }
        viewPager.setAdapter(new ItemPagerAdapter(getSupportFragmentManager(), pages));
        viewIndicator.setViewPager(viewPager);
    }
}
