/*
 * Base for tabs that show a single list. It inflates fragment_working_list, and subclasses fill
 * list_working in their own onViewCreated, either through showRows or with their own adapter.
 */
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

import java.util.List;

/**
 * Экран-список: разметка fragment_working_list, строки показывает наследник.
 */
public abstract class WorkingListFragment extends Fragment {

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Subclasses rely on this layout containing list_working and look it up only after calling
        // super.onViewCreated.
        return inflater.inflate(R.layout.fragment_working_list, container, false);
    }

    /** Shows each text as a row of the list and returns the list. */
    protected ListView showRows(View view, List<String> rows) {
        ListView listView = view.findViewById(R.id.list_working);
        // Each string becomes one row in the platform's one-line item layout. The ListView is
        // returned so the caller can attach click handling.
        listView.setAdapter(new ArrayAdapter<>(requireContext(), android.R.layout.simple_list_item_1, rows));
        return listView;
    }
}
