/*
 * Lets a StringRequestKeeper travel in a Bundle by parcelling only a key. writeToParcel stores the
 * keeper in a static map under its identity hash, and CREATOR looks it up again by that key. Both
 * sides must run in the same process, because the map lives only in that process's memory.
 */
package dsk.altlombard.cabinet.android.odjects.dto;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Map;

/**
 * Передаёт StringRequestKeeper другому экрану в Bundle. Запрос не сериализуется: в посылку
 * пишется его ключ, а сам он остаётся в памяти процесса.
 */
public class TransmitterStringRequestKeeper implements Parcelable {
    /**
     * Shared by every instance. A key with no entry makes createFromParcel return a transmitter
     * whose keeper is null.
     */
    private static final Map<Integer, StringRequestKeeper> KEEPERS = new HashMap<>();
    private final StringRequestKeeper stringRequestKeeper;

    public TransmitterStringRequestKeeper(StringRequestKeeper stringRequestKeeper) {
        this.stringRequestKeeper = stringRequestKeeper;
    }

    public StringRequestKeeper getStringRequestKeeper() {
        return stringRequestKeeper;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writing the same keeper twice gives the same key, so the map entry is replaced with the
        // same object.
        int key = System.identityHashCode(stringRequestKeeper);
        KEEPERS.put(key, stringRequestKeeper);
        dest.writeInt(key);
    }

    public static final Creator<TransmitterStringRequestKeeper> CREATOR = new Creator<TransmitterStringRequestKeeper>() {
        @Override
        public TransmitterStringRequestKeeper createFromParcel(Parcel in) {
            return new TransmitterStringRequestKeeper(KEEPERS.get(in.readInt()));
        }

        @Override
        public TransmitterStringRequestKeeper[] newArray(int size) {
            return new TransmitterStringRequestKeeper[size];
        }
    };
}
