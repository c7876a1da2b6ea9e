/*
 * Fills a list with one row per AddressDto, showing the full address and a shortened line of
 * working hours. The constructor keeps the list and its size. getView reads the item at the given
 * position and reduces its operating-mode string with getCorrectHoursFromFullHours. It then writes
 * both strings into the row layout's two text views.
 */
package dsk.altlombard.cabinet.android.adapterRow;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import dsk.altlombard.cabinet.android.R;
import dsk.altlombard.cabinet.android.odjects.dto.AddressDto;

import java.util.List;

/**
 * Класс адаптер для получение информации об одном конкретном ТТО.
 */
public class AnotherAddressRowAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    /**
     * Set once from the list size in the constructor, so items added to or removed from the list
     * later do not change getCount.
     */
    private int count = 0;
    private List<AddressDto> addresses;

    public AnotherAddressRowAdapter(Context context, List<AddressDto> addresses) {
        this.context = context;
        this.addresses = addresses;
        inflater = LayoutInflater.from(context);
        count = addresses.size();
    }

    @Override
    public int getCount() {
        return count;
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        // A new row is inflated without a parent on every call, which is why the InflateParams
        // warning is suppressed; the passed-in view is not reused.
        view = inflater.inflate(R.layout.fragment_working_another_address_listview, null);
        AddressDto addressForView = addresses.get(position);
        String fullAddress = addressForView.getFullAddress();
        String fullWorkingHours = getCorrectHoursFromFullHours(addressForView.getOperatingMode());
        TextView fullAddressText = view.findViewById(R.id.full_address);
        TextView workingHours = view.findViewById(R.id.working_hours);
        fullAddressText.setText(fullAddress);
        workingHours.setText(fullWorkingHours);
        return view;
    }

    /**
     * Keeps only the first and last ';'-separated entries, replacing 'пн' with 'будни' in the
     * first and 'вс' with 'выходные' in the last. For example, 'пн 9-18;сб 10-16;вс 10-15' gives
     * 'будни 9-18;выходные 10-15;'. With a single entry, both parts come from that one entry.
     */
    private String getCorrectHoursFromFullHours(String fullHours) {
        // A unit without an operating mode shows no hours.
        if (fullHours == null) {
            return "";
        }
        String[] hoursEveryDayOfWeek = fullHours.split(";");
        // split drops trailing empty strings, so only a string made of semicolons alone, such as
        // ';;', reaches this branch.
        if (hoursEveryDayOfWeek.length == 0) {
            return "";
        }
        String correctWeekDay = hoursEveryDayOfWeek[0].replace("пн", "будни");
        String correctDayOff = hoursEveryDayOfWeek[hoursEveryDayOfWeek.length - 1].replace("вс", "выходные");
        return correctWeekDay + ";" + correctDayOff + ";";
    }
}
