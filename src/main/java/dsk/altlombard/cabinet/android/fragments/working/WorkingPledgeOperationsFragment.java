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
import dsk.altlombard.cabinet.android.adapterDb.OperationDbAdapter;
import dsk.altlombard.cabinet.android.odjects.dto.fromEthernet.PledgeFullInformation;
import dsk.altlombard.cabinet.android.odjects.entity.OperationEntity;

import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

/**
 * Все операции залога "onePledge": дата и сумма займа или процентов.
 */
public class WorkingPledgeOperationsFragment extends Fragment {

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_working_list, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        PledgeFullInformation pledge = requireArguments().getParcelable("onePledge");
        DateTimeFormatter formatter = DateTimeFormatter.ofPattern("dd.MM.yyyy");
        List<String> rows = new ArrayList<>();
        for (OperationEntity operation : new OperationDbAdapter(getContext()).getOperations()) {
            if (operation.getPledgeGuid().equals(pledge.getGuid())) {
                String sum = operation.getLoan().isEmpty() ? "Проценты " + operation.getPercent() : "Займ " + operation.getLoan();
                rows.add(operation.getDate().format(formatter) + "   " + sum + " р");
            }
        }
        ((ListView) view.findViewById(R.id.list_working))
                .setAdapter(new ArrayAdapter<>(requireContext(), android.R.layout.simple_list_item_1, rows));
    }
}
