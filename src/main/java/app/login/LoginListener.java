package app.login;

/**
 * Reports the result of a login attempt, with one call for success and one for failure.
 */
public interface LoginListener {
    void onLoginSuccess();
    void onLoginFailure();
}
