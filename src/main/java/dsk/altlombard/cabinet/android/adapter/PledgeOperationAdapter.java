/*
 * Turns one JSON object into a PledgeOperation by capturing six fields and returning an anonymous
 * implementation whose getters convert them on each call. Nothing is parsed inside deserialize
 * itself, so a malformed value surfaces only when its getter runs, as a Gson, number or date
 * exception. A field that is missing or JSON null makes its getter return null. The annotated
 * constraints then report it when the object is validated.
 */
package dsk.altlombard.cabinet.android.adapter;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import dsk.altlombard.servicedriver.common.params.PledgeOperation;

import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.time.LocalDate;

import javax.validation.constraints.NotNull;
import javax.validation.constraints.Pattern;

/**
 * Адаптер для десериализации класса PledgeOperation(из GSON в объект класса)
 */
public class PledgeOperationAdapter implements JsonDeserializer<PledgeOperation> {

    @Override
    public PledgeOperation deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        // getAsJsonObject throws if the element is not a JSON object, such as an array or a
        // primitive.
        JsonObject jsonObject = json.getAsJsonObject();
        final JsonElement guidJson = jsonObject.get("guid");
        final JsonElement dateJson = jsonObject.get("date");
        final JsonElement summaPercentsJson = jsonObject.get("summaPercents");
        final JsonElement summaRepaymentsJson = jsonObject.get("summaRepayments");
        final JsonElement summaEstimationsJson = jsonObject.get("summaEstimations");
        final JsonElement periodPledgeJson  = jsonObject.get("periodPledge");

        // The getters close over the JsonElements above, so the returned object keeps reading the
        // parsed JSON tree on every call.
        return new PledgeOperation(){

            @Override
            @NotNull(message = "Не указана идентификатор операции")
            public String getGUID() {
                if (guidJson == null || guidJson.isJsonNull()){
                    return null;
                }
                return guidJson.getAsString();
            }

            @Override
            @NotNull(message = "Не указана дата операции")
            public LocalDate getDate() {
                if (dateJson == null || dateJson.isJsonNull()){
                    return null;
                }
                // The date must be an array of at least three elements in year, month, day order.
                // Each element may be a number or a numeric string, since it is read as a string
                // and then parsed. A month outside 1 to 12 or an impossible day makes LocalDate.of
                // throw.
                JsonArray date = dateJson.getAsJsonArray();
                String year = date.get(0).getAsString();
                String month = date.get(1).getAsString();
                String day = date.get(2).getAsString();
                return LocalDate.of(Integer.parseInt(year), Integer.parseInt(month), Integer.parseInt(day));
            }

            @Override
            @NotNull(message = "Не указана сумма процентов в операции")
            public BigDecimal getSummaPercents() {
                if (summaPercentsJson == null || summaPercentsJson.isJsonNull()){
                    return null;
                }
                // The value passes through double, so precision is that of a double;
                // BigDecimal.valueOf uses the double's shortest string, so "100.10" becomes 100.1
                // with scale 1 and "1e3" becomes 1000.0.
                double summa = Double.parseDouble(summaPercentsJson.getAsString());
                return BigDecimal.valueOf(summa);
            }

            @Override
            @NotNull(message = "Не указана сумма выкупа в операции")
            public BigDecimal getSummaRepayments() {
                if (summaRepaymentsJson == null || summaRepaymentsJson.isJsonNull()){
                    return null;
                }
                // Same double conversion and precision as getSummaPercents.
                double summa = Double.parseDouble(summaRepaymentsJson.getAsString());
                return BigDecimal.valueOf(summa);
            }

            @Override
            @NotNull(message = "Не указана сумма оценки в операции")
            public BigDecimal getSummaEstimations() {
                if (summaEstimationsJson == null || summaEstimationsJson.isJsonNull()){
                    return null;
                }
                // Same double conversion and precision as getSummaPercents.
                double summa = Double.parseDouble(summaEstimationsJson.getAsString());
                return BigDecimal.valueOf(summa);
            }

            // The pattern rejects an empty or whitespace-only string; under Bean Validation null
            // passes @Pattern, so a missing period is not flagged by this constraint.
            @Override
            @Pattern(regexp = "^(?!\\s*$).+", message = "Не указан период залога")
            public String getPeriodPledge() {
                if (periodPledgeJson == null || periodPledgeJson.isJsonNull()){
                    return null;
                }
                return periodPledgeJson.getAsString();
            }

        };
    }
}
