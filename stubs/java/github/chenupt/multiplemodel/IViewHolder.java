package github.chenupt.multiplemodel;

import android.view.View;
import android.view.ViewGroup;

/** Stand-in for MultipleModel's IViewHolder (library not served here): a holder that builds its row view. */
public interface IViewHolder {
    View onCreateView(ViewGroup parent);
}
