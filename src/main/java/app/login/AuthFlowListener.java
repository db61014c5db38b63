package app.login;

/**
 * Navigation callbacks that the login fragments send to their host activity.
 */
public interface AuthFlowListener {
    void onLoginSuccess();
    void onEmailLoginSelected();
    void onAccountCreated();
    void onSignedOut();
    void onBackRequested();
}
