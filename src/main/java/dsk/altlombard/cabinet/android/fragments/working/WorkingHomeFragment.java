/*
 * Shows the client card and when the data was last refreshed. The name, phone and registration
 * date come from the first pledge in the local database. The refresh text comes from the
 * registration shared preferences file; nothing here writes to either source.
 */
package dsk.altlombard.cabinet.android.fragments.working;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import dsk.altlombard.cabinet.android.R;
import dsk.altlombard.cabinet.android.adapterDb.PledgeDbAdapter;
import dsk.altlombard.cabinet.android.odjects.dto.fromEthernet.PledgeFullInformation;

import java.time.format.DateTimeFormatter;
import java.util.List;

/**
 * Вкладка "Главная": клиент по сохранённым залогам и дата последнего обновления.
 */
public class WorkingHomeFragment extends Fragment {

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_working_home, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        List<PledgeFullInformation> pledges = new PledgeDbAdapter(getContext()).getPledges();
        // Only the first pledge supplies the client data. When the list is empty or that pledge
        // has no name, the name, phone and registration views keep whatever the layout gives them.
        if (!pledges.isEmpty() && pledges.get(0).getNamePerson() != null) {
            PledgeFullInformation pledge = pledges.get(0);
            ((TextView) view.findViewById(R.id.home_name)).setText(pledge.getNamePerson());
            ((TextView) view.findViewById(R.id.home_phone)).setText("Телефон: " + pledge.getPhoneNumber());
            // Registration is optional: a null date leaves the "Клиент с" line untouched instead
            // of failing in format.
            if (pledge.getRegistration() != null) {
                ((TextView) view.findViewById(R.id.home_registration)).setText("Клиент с "
                        + pledge.getRegistration().format(DateTimeFormatter.ofPattern("dd.MM.yyyy")));
            }
        }
        // A missing key reads as the empty string and selects the not-yet-loaded message. Any
        // stored text is appended unchanged after "Данные обновлены ".
        String updateDate = requireActivity().getSharedPreferences("registration", Context.MODE_PRIVATE)
                .getString("pledge-update-date", "");
        ((TextView) view.findViewById(R.id.home_update_date)).setText(updateDate.isEmpty()
                ? "Данные ещё не загружены" : "Данные обновлены " + updateDate);
    }
}
