/*
 * Lists the items of the pledge passed under "onePledge". It reads every stored item loan and
 * keeps those whose pledgeGuid equals the pledge's guid.
 */
package dsk.altlombard.cabinet.android.fragments.working;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;

import dsk.altlombard.cabinet.android.adapterDb.LoanOperationDbAdapter;
import dsk.altlombard.cabinet.android.odjects.dto.fromEthernet.PledgeFullInformation;
import dsk.altlombard.cabinet.android.odjects.entity.ProductLoanOperationEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Вещи залога "onePledge": название, вес, займ под вещь и сколько по нему погашено.
 */
public class WorkingPledgeLoansFragment extends WorkingListFragment {

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        PledgeFullInformation pledge = requireArguments().getParcelable("onePledge");
        List<String> rows = new ArrayList<>();
        // The whole result of getOperations is scanned on every view creation, and the match is
        // done here by string equality.
        for (ProductLoanOperationEntity product : new LoanOperationDbAdapter(getContext()).getOperations()) {
            if (product.getPledgeGuid().equals(pledge.getGuid())) {
                // Empty paidOnLoan means nothing has been repaid, so 0 is shown. For example, an
                // item "ring" of weight 3.5 with loan 8000 and empty paid gives "ring, 3.5 г"
                // followed by "Займ 8000 р, погашено 0 р".
                String paid = product.getPaidOnLoan().isEmpty() ? "0" : product.getPaidOnLoan();
                rows.add(product.getName() + ", " + product.getWeight() + " г\nЗайм " + product.getLoan() + " р, погашено " + paid + " р");
            }
        }
        showRows(view, rows);
    }
}
