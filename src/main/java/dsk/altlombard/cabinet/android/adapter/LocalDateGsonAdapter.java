/*
 * Turns a JSON array into a LocalDate. Element 0 is the year, element 1 the month counted from 1,
 * and element 2 the day; extra elements are ignored.
 */
package dsk.altlombard.cabinet.android.adapter;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;
import java.time.LocalDate;

/**
 * Адаптер для десериализации даты, которую сервер присылает массивом [год, месяц, день].
 */
public class LocalDateGsonAdapter implements JsonDeserializer<LocalDate> {

    @Override
    public LocalDate deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        // JSON null gives a null date instead of an exception.
        if (json.isJsonNull()) {
            return null;
        }
        JsonArray date = json.getAsJsonArray();
        // Fewer than three elements, a non-array value, or an impossible day for the given month
        // makes this throw.
        return LocalDate.of(date.get(0).getAsInt(), date.get(1).getAsInt(), date.get(2).getAsInt());
    }
}
