/*
 * Lists every saved pledge as a two-line row and opens the active-ticket screen for the one
 * tapped. Rows and pledges are built from the same list in the same order, so a row position
 * indexes straight into pledges.
 */
package dsk.altlombard.cabinet.android.fragments.working;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.navigation.fragment.NavHostFragment;

import dsk.altlombard.cabinet.android.R;
import dsk.altlombard.cabinet.android.adapterDb.PledgeDbAdapter;
import dsk.altlombard.cabinet.android.odjects.dto.fromEthernet.PledgeFullInformation;

import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

/**
 * Вкладка "Залоги": сохранённые залоги; нажатие открывает билет залога.
 */
public class WorkingPledgeFragment extends WorkingListFragment {

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        List<PledgeFullInformation> pledges = new PledgeDbAdapter(getContext()).getPledges();
        DateTimeFormatter formatter = DateTimeFormatter.ofPattern("dd.MM.yyyy");
        List<String> rows = new ArrayList<>();
        for (PledgeFullInformation pledge : pledges) {
            // With number 15 and pledge 5000, for example, the row reads "№ 15" on the first line
            // and "Сумма займа 5000 р, вернуть до" plus the return date in dd.MM.yyyy on the
            // second.
            rows.add("№ " + pledge.getNumber() + "\nСумма займа " + pledge.getPledge() + " р, вернуть до "
                    + pledge.getReturning().format(formatter));
        }
        ListView listView = showRows(view, rows);
        listView.setOnItemClickListener((parent, itemView, position, id) -> {
            Bundle bundle = new Bundle();
            // The pledge is passed as a Parcelable under "onePledge", the same key that
            // WorkingPledgeLoansFragment and WorkingPledgeOperationsFragment read back.
            bundle.putParcelable("onePledge", pledges.get(position));
            NavHostFragment.findNavController(this)
                    .navigate(R.id.action_mainWorkingFragment_to_workingPledgeActiveTicketFragment, bundle);
        });
    }
}
