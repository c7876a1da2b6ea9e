/*
 * Lists the payments of the pledge passed under "onePledge". There is one row per stored operation
 * whose pledgeGuid matches the pledge's guid, kept in the order the adapter returns them.
 */
package dsk.altlombard.cabinet.android.fragments.working;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;

import dsk.altlombard.cabinet.android.adapterDb.OperationDbAdapter;
import dsk.altlombard.cabinet.android.odjects.dto.fromEthernet.PledgeFullInformation;
import dsk.altlombard.cabinet.android.odjects.entity.OperationEntity;

import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

/**
 * Все операции залога "onePledge": дата и сумма займа или процентов.
 */
public class WorkingPledgeOperationsFragment extends WorkingListFragment {

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        PledgeFullInformation pledge = requireArguments().getParcelable("onePledge");
        DateTimeFormatter formatter = DateTimeFormatter.ofPattern("dd.MM.yyyy");
        List<String> rows = new ArrayList<>();
        for (OperationEntity operation : new OperationDbAdapter(getContext()).getOperations()) {
            if (operation.getPledgeGuid().equals(pledge.getGuid())) {
                // An operation with an empty loan counts as an interest payment and shows its
                // percent; any other operation shows its loan. For example, loan "" and percent
                // 450 give "Проценты 450 р" after the date, while loan 3000 gives "Займ 3000 р".
                String sum = operation.getLoan().isEmpty() ? "Проценты " + operation.getPercent() : "Займ " + operation.getLoan();
                rows.add(operation.getDate().format(formatter) + "   " + sum + " р");
            }
        }
        showRows(view, rows);
    }
}
