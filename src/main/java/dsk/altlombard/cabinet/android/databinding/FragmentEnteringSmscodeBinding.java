/*
 * Binds the SMS-code entry layout to a typed holder that keeps the root LinearLayout and the
 * button of that screen. inflate creates the views and passes the root to bind. bind resolves the
 * button by id and throws if the layout lacks it, so a holder, once built, always has both fields
 * set.
 */
package dsk.altlombard.cabinet.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import dsk.altlombard.cabinet.android.R;

/**
 * View binding of R.layout.fragment_entering_smscode, written by hand in the shape that the Android build generates.
 */
public final class FragmentEnteringSmscodeBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final Button buttonSmscodeEntering;

    private FragmentEnteringSmscodeBinding(@NonNull LinearLayout rootView, @NonNull Button buttonSmscodeEntering) {
        this.rootView = rootView;
        this.buttonSmscodeEntering = buttonSmscodeEntering;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentEnteringSmscodeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The root is inflated unattached and added by hand only when attachToParent is true. That
        // case needs a non-null parent.
        View root = inflater.inflate(R.layout.fragment_entering_smscode, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentEnteringSmscodeBinding bind(@NonNull View rootView) {
        // The lookup covers every descendant of the root, not only its direct children.
        Button buttonSmscodeEntering = rootView.findViewById(R.id.button_smscode_entering);
        if (buttonSmscodeEntering == null) {
            // The exception message carries the resource name of the absent id, which points
            // straight at the layout that lacks it.
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.button_smscode_entering));
        }
        // The root must be a LinearLayout, or this cast throws ClassCastException.
        return new FragmentEnteringSmscodeBinding((LinearLayout) rootView, buttonSmscodeEntering);
    }
}
