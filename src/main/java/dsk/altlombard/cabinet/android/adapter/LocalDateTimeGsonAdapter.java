package dsk.altlombard.cabinet.android.adapter;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;
import java.time.LocalDateTime;

/**
 * Адаптер для десериализации даты и времени, которые сервер присылает массивом
 * [год, месяц, день, час, минута, секунда]; секунд может не быть.
 */
public class LocalDateTimeGsonAdapter implements JsonDeserializer<LocalDateTime> {

    @Override
    public LocalDateTime deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        if (json.isJsonNull()) {
            return null;
        }
        JsonArray date = json.getAsJsonArray();
        // The seconds at index 5 are optional, so [year, 1, 1, 10, 30] gives 10:30:00. Elements
        // after index 5 are ignored, and fewer than five elements throws.
        int second = date.size() > 5 ? date.get(5).getAsInt() : 0;
        return LocalDateTime.of(date.get(0).getAsInt(), date.get(1).getAsInt(), date.get(2).getAsInt(),
                date.get(3).getAsInt(), date.get(4).getAsInt(), second);
    }
}
