package dsk.altlombard.cabinet.android.odjects;

import dsk.altlombard.cabinet.android.exception_handling.ExceptionData;

/**
 * Ошибка сервера; то же, что ExceptionData.
 */
public class ErrorInfo extends ExceptionData {
}
