package dsk.altlombard.cabinet.android.utils;

/**
 * Запрос с токеном, который можно отправить снова после обновления токена.
 */
@FunctionalInterface
public interface RequestWithJwt {
    /**
     * Must be able to run more than once, because each call resends the request.
     */
    void startRequest();
}
