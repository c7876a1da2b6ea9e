/*
 * Binds the pledge-number entry layout to a typed holder that keeps the root LinearLayout and the
 * authorization button. inflate builds the view tree and hands it to bind. bind looks the button
 * up by id and fails at once if the layout lacks it. Callers keep the returned object and read
 * buttonAuthorizationContract instead of calling findViewById themselves.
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
 * View binding of R.layout.fragment_entering_pledge_number, written by hand in the shape that the Android build generates.
 */
public final class FragmentEnteringPledgeNumberBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final Button buttonAuthorizationContract;

    private FragmentEnteringPledgeNumberBinding(@NonNull LinearLayout rootView, @NonNull Button buttonAuthorizationContract) {
        this.rootView = rootView;
        this.buttonAuthorizationContract = buttonAuthorizationContract;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentEnteringPledgeNumberBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates without attaching so that the layout's own root is returned. It is added to the
        // parent by hand only on request, which needs a non-null parent in that case.
        View root = inflater.inflate(R.layout.fragment_entering_pledge_number, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentEnteringPledgeNumberBinding bind(@NonNull View rootView) {
        // findViewById searches the whole inflated tree, so the button may sit at any depth below
        // the root.
        Button buttonAuthorizationContract = rootView.findViewById(R.id.button_authorization_contract);
        if (buttonAuthorizationContract == null) {
            // Fails at bind time and names the missing id's resource, rather than failing later
            // when the button is first used.
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.button_authorization_contract));
        }
        // The cast requires the layout's root element to be a LinearLayout; any other root throws
        // ClassCastException.
        return new FragmentEnteringPledgeNumberBinding((LinearLayout) rootView, buttonAuthorizationContract);
    }
}
