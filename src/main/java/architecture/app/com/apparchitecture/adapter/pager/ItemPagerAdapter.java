/*
 * Supplies the pages of a ViewPager from a list of Details, one page per list entry. getCount
 * reports the list size, and getItem builds a WelcomeFragment for the Details at positions 0, 1
 * and 2.
 */
package architecture.app.com.apparchitecture.adapter.pager;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import architecture.app.com.apparchitecture.model.Details;
import architecture.app.com.apparchitecture.fragments.WelcomeFragment;

import java.util.List;

public class ItemPagerAdapter extends FragmentPagerAdapter {


    /**
     * Supplies both the page count and the argument for each page's fragment.
     */
    private List<Details> items;

    public ItemPagerAdapter(FragmentManager fm, List<Details> items) {
        super(fm);
        this.items = items;

    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Fragment getItem(int position) {
        // Positions 0 to 2 each get a WelcomeFragment for that item; any other position gets a
        // plain empty Fragment.
        switch (position) {
            case 0:
                return WelcomeFragment.newInstance(items.get(position));
            case 1:
                return WelcomeFragment.newInstance(items.get(position));
            case 2:
                return WelcomeFragment.newInstance(items.get(position));
        }
        return new Fragment();
    }
}
