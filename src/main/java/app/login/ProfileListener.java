/*
 * Two no-argument callbacks; the implementer decides what each one triggers.
 */
package app.login;

/**
 * Reports the profile screen's actions: a tap on the logout button and a saved name change.
 */
public interface ProfileListener {
    void onLogoutRequested();
    void onNameChanged();
}
