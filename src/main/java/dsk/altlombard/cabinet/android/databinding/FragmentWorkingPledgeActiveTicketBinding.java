/*
 * Holds typed references to the root LinearLayout and the five views of the active-ticket layout,
 * so a fragment can reach them without repeated lookups. inflate builds the view tree without
 * attaching it, adds it to the parent only when asked, and hands the root to bind. bind looks up
 * each view by ID and fails fast if any one is absent. The private constructor sets the fields
 * once and they never change.
 */
package dsk.altlombard.cabinet.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import com.google.android.material.progressindicator.LinearProgressIndicator;
import dsk.altlombard.cabinet.android.R;

/**
 * View binding of R.layout.fragment_working_pledge_active_ticket, written by hand in the shape that the Android build generates.
 */
public final class FragmentWorkingPledgeActiveTicketBinding implements ViewBinding {
    /**
     * Root of the layout; bind casts the view it is given to LinearLayout, so the layout's top
     * element must be one.
     */
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final LinearProgressIndicator progressIndicator;

    @NonNull
    public final SwipeRefreshLayout swipeRefreshLay;

    @NonNull
    public final LinearLayout layoutPledgeWorkAllOperations;

    @NonNull
    public final LinearLayout layoutPledgeWorkLoanOperations;

    @NonNull
    public final Button buttonPaymentPledge;

    /**
     * Reached only through bind, which has already checked that every view argument is non-null.
     */
    private FragmentWorkingPledgeActiveTicketBinding(@NonNull LinearLayout rootView, @NonNull LinearProgressIndicator progressIndicator, @NonNull SwipeRefreshLayout swipeRefreshLay, @NonNull LinearLayout layoutPledgeWorkAllOperations, @NonNull LinearLayout layoutPledgeWorkLoanOperations, @NonNull Button buttonPaymentPledge) {
        this.rootView = rootView;
        this.progressIndicator = progressIndicator;
        this.swipeRefreshLay = swipeRefreshLay;
        this.layoutPledgeWorkAllOperations = layoutPledgeWorkAllOperations;
        this.layoutPledgeWorkLoanOperations = layoutPledgeWorkLoanOperations;
        this.buttonPaymentPledge = buttonPaymentPledge;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentWorkingPledgeActiveTicketBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent, when given, only supplies layout params for the root, and attachment is done
        // by hand below. When attachToParent is true the parent must therefore be non-null.
        View root = inflater.inflate(R.layout.fragment_working_pledge_active_ticket, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentWorkingPledgeActiveTicketBinding bind(@NonNull View rootView) {
        // Required views are checked one by one. The first missing ID stops binding with a
        // NullPointerException that names the resource; a layout without progress_indicator, for
        // example, fails here before the other views are looked up.
        LinearProgressIndicator progressIndicator = rootView.findViewById(R.id.progress_indicator);
        if (progressIndicator == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.progress_indicator));
        }
        SwipeRefreshLayout swipeRefreshLay = rootView.findViewById(R.id.swipe_refresh_lay);
        if (swipeRefreshLay == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.swipe_refresh_lay));
        }
        LinearLayout layoutPledgeWorkAllOperations = rootView.findViewById(R.id.layout_pledge_work_all_operations);
        if (layoutPledgeWorkAllOperations == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.layout_pledge_work_all_operations));
        }
        LinearLayout layoutPledgeWorkLoanOperations = rootView.findViewById(R.id.layout_pledge_work_loan_operations);
        if (layoutPledgeWorkLoanOperations == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.layout_pledge_work_loan_operations));
        }
        Button buttonPaymentPledge = rootView.findViewById(R.id.button_payment_pledge);
        if (buttonPaymentPledge == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.button_payment_pledge));
        }
        // The cast throws ClassCastException if the root passed to bind is not a LinearLayout.
        return new FragmentWorkingPledgeActiveTicketBinding((LinearLayout) rootView, progressIndicator, swipeRefreshLay, layoutPledgeWorkAllOperations, layoutPledgeWorkLoanOperations, buttonPaymentPledge);
    }
}
