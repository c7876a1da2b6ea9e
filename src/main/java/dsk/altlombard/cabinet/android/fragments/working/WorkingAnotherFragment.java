/*
 * Fills the shared list layout from WorkingListFragment with lombard addresses read from the local
 * database, using a row adapter of its own instead of showRows.
 */
package dsk.altlombard.cabinet.android.fragments.working;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import androidx.annotation.NonNull;

import dsk.altlombard.cabinet.android.R;
import dsk.altlombard.cabinet.android.adapterDb.AddressDbAdapter;
import dsk.altlombard.cabinet.android.adapterRow.AnotherAddressRowAdapter;

/**
 * Вкладка "Адреса": адреса ТТО ломбарда и часы их работы.
 */
public class WorkingAnotherFragment extends WorkingListFragment {

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ListView listView = view.findViewById(R.id.list_working);
        // A new adapter is built on every view creation, so coming back to this tab reads the
        // addresses again.
        listView.setAdapter(new AnotherAddressRowAdapter(requireContext(), new AddressDbAdapter(getContext()).getAddresses()));
    }
}
