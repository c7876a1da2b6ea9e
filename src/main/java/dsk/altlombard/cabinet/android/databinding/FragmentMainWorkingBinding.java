/*
 * Binds the main working layout to a typed holder that keeps the root LinearLayout and its linear
 * progress indicator. inflate creates the view tree and passes the root to bind. bind finds the
 * indicator by id and refuses to build a holder without it, so callers can use progressIndicator
 * without a null check.
 */
package dsk.altlombard.cabinet.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import com.google.android.material.progressindicator.LinearProgressIndicator;
import dsk.altlombard.cabinet.android.R;

/**
 * View binding of R.layout.fragment_main_working, written by hand in the shape that the Android build generates.
 */
public final class FragmentMainWorkingBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final LinearProgressIndicator progressIndicator;

    private FragmentMainWorkingBinding(@NonNull LinearLayout rootView, @NonNull LinearProgressIndicator progressIndicator) {
        this.rootView = rootView;
        this.progressIndicator = progressIndicator;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentMainWorkingBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflation never attaches here, so the returned view is the layout's root. It is added to
        // the parent by hand when requested, and a null parent in that case throws.
        View root = inflater.inflate(R.layout.fragment_main_working, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentMainWorkingBinding bind(@NonNull View rootView) {
        // The indicator is looked up anywhere in the inflated tree and assigned to the
        // LinearProgressIndicator type.
        LinearProgressIndicator progressIndicator = rootView.findViewById(R.id.progress_indicator);
        if (progressIndicator == null) {
            // A layout without this id stops binding here, and the error names the missing
            // resource.
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.progress_indicator));
        }
        // This cast fails with ClassCastException unless the layout's root element is a
        // LinearLayout.
        return new FragmentMainWorkingBinding((LinearLayout) rootView, progressIndicator);
    }
}
