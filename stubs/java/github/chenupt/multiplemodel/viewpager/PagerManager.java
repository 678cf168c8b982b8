package github.chenupt.multiplemodel.viewpager;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for MultipleModel's PagerManager (library not served here): the pages of a
 * ViewPager in order, each a fragment with its title.
 */
public class PagerManager {

    final List<Fragment> fragments = new ArrayList<>();
    final List<String> titles = new ArrayList<>();

    public PagerManager addFragment(Fragment fragment, String title) {
        fragments.add(fragment);
        titles.add(title);
        return this;
    }
}
