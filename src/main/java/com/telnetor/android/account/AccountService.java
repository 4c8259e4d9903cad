package com.telnetor.android.account;

/**
 * The login state, kept as the session token. The application hands it out as
 * getService("account"); PrefsTokenStore keeps the token in the preferences.
 */
public interface AccountService {

    String getToken();

    void setToken(String val);

    boolean hasToken();

    void clearToken();

    default boolean isLogin() {
        return hasToken();
    }

    default boolean isLoggedIn() {
        return isLogin();
    }

    default boolean hasLogin() {
        return isLogin();
    }

    default boolean isLogined() {
        return isLogin();
    }

    default void saveToken(String token) {
        setToken(token);
    }

    default void updateToken(String token) {
        setToken(token);
    }

    default void logout() {
        clearToken();
    }
}
