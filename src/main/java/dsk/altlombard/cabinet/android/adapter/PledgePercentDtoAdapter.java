/*
 * Deserializes a JSON object into a PledgePercentDto whose only customised property is summa,
 * taken from the "summa" field. The field is captured here and parsed each time getSumma is
 * called. A malformed number therefore fails with NumberFormatException at that call, not during
 * deserialization.
 */
package dsk.altlombard.cabinet.android.adapter;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import dsk.altlombard.pledge.common.dto.PledgePercentDto;

import java.lang.reflect.Type;
import java.math.BigDecimal;

/**
 * Адаптер для десериализации класса PledgePercentDto(из GSON в объект класса)
 */
public class PledgePercentDtoAdapter implements JsonDeserializer<PledgePercentDto> {

    @Override
    public PledgePercentDto deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        // A JSON value that is not an object makes getAsJsonObject throw IllegalStateException.
        JsonObject jsonObject = json.getAsJsonObject();
        // This is null when the object has no "summa" key. getSumma checks for that case as well
        // as for JSON null.
        final JsonElement summaJson = jsonObject.get("summa");

        final PledgePercentDto pledgePercentDto = new PledgePercentDto() {

            @Override
            public BigDecimal getSumma() {
                if (summaJson == null || summaJson.isJsonNull()) {
                    return null;
                }
                // The value goes through a double. Text "1500" becomes 1500.0, and
                // BigDecimal.valueOf then gives 1500.0 with scale 1. A JSON number and a numeric
                // string are read the same way through getAsString.
                double summa = Double.parseDouble(summaJson.getAsString());
                return BigDecimal.valueOf(summa);
            }
        };
        return pledgePercentDto;
    }
}
