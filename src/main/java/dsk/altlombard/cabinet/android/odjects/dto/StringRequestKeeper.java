/*
 * Wraps one Volley StringRequest in a final field so the same request object can be handed on and
 * sent again later.
 */
package dsk.altlombard.cabinet.android.odjects.dto;

import com.android.volley.toolbox.StringRequest;

/**
 * Хранит запрос, чтобы его можно было отправить снова.
 */
public class StringRequestKeeper {
    private final StringRequest stringRequest;

    public StringRequestKeeper(StringRequest stringRequest) {
        this.stringRequest = stringRequest;
    }

    public StringRequest getStringRequest() {
        return stringRequest;
    }
}
