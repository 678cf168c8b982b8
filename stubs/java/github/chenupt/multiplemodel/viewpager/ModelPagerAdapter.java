package github.chenupt.multiplemodel.viewpager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

/**
 * Stand-in for MultipleModel's ModelPagerAdapter (library not served here): a fragment pager
 * adapter over the pages a PagerManager holds, titled as they were added.
 */
public class ModelPagerAdapter extends FragmentPagerAdapter {

    private final PagerManager pagerManager;

    public ModelPagerAdapter(FragmentManager fm, PagerManager pagerManager) {
        super(fm);
        this.pagerManager = pagerManager;
    }

    @Override
    public Fragment getItem(int position) {
        return pagerManager.fragments.get(position);
    }

    @Override
    public int getCount() {
        return pagerManager.fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return pagerManager.titles.get(position);
    }
}
