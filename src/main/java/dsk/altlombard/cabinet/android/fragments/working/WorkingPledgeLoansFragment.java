package dsk.altlombard.cabinet.android.fragments.working;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import dsk.altlombard.cabinet.android.R;
import dsk.altlombard.cabinet.android.adapterDb.LoanOperationDbAdapter;
import dsk.altlombard.cabinet.android.odjects.dto.fromEthernet.PledgeFullInformation;
import dsk.altlombard.cabinet.android.odjects.entity.ProductLoanOperationEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Вещи залога "onePledge": название, вес, займ под вещь и сколько по нему погашено.
 */
public class WorkingPledgeLoansFragment extends Fragment {

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_working_list, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        PledgeFullInformation pledge = requireArguments().getParcelable("onePledge");
        List<String> rows = new ArrayList<>();
        for (ProductLoanOperationEntity product : new LoanOperationDbAdapter(getContext()).getOperations()) {
            if (product.getPledgeGuid().equals(pledge.getGuid())) {
                String paid = product.getPaidOnLoan().isEmpty() ? "0" : product.getPaidOnLoan();
                rows.add(product.getName() + ", " + product.getWeight() + " г\nЗайм " + product.getLoan() + " р, погашено " + paid + " р");
            }
        }
        ((ListView) view.findViewById(R.id.list_working))
                .setAdapter(new ArrayAdapter<>(requireContext(), android.R.layout.simple_list_item_1, rows));
    }
}
