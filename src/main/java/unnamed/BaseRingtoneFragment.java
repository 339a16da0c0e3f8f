/*
 * The base class only drives inflation and leaves the three hooks to subclasses. bindViews
 * receives the root again each time the fragment's view is recreated.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

/**
 * A sound picker page: inflates getLayoutId() and binds its views before onViewCreated runs.
 */
public abstract class BaseRingtoneFragment extends Fragment {

    public abstract int getLayoutId();

    public abstract void bindViews(View root);

    public abstract void clearViews();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework attaches the returned view itself.
        View root = inflater.inflate(getLayoutId(), container, false);
        bindViews(root);
        return root;
    }
}
