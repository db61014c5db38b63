/*
 * Callbacks the host activity implements so login screens can request navigation.
 */
package app.login;

public interface AuthFlowListener {
    void onForgotPassword();
    void onEmailLoginSelected();
    void onAccountCreated();
    void onEmailRegistered();
    void onEmailNotRegistered();
}
