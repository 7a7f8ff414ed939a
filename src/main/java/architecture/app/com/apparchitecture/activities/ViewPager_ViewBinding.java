/*
 * Binds two views from source into target's fields by id and type; findRequiredViewAsType throws
 * if a view is absent or of another type. unbind leaves both fields set.
 */
package architecture.app.com.apparchitecture.activities;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.augustopicciani.drawablepageindicator.widget.DrawablePagerIndicator;
import com.govpk.durustdaam.R;

public class ViewPager_ViewBinding implements Unbinder {
  public ViewPager_ViewBinding(ViewPager target, View source) {
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'viewPager'", android.support.v4.view.ViewPager.class);
    target.viewIndicator = Utils.findRequiredViewAsType(source, R.id.view_indicator, "field 'viewIndicator'", DrawablePagerIndicator.class);
  }

  @Override
  public void unbind() {

  }
}
