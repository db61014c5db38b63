/*
 * Single callback the host receives once credential sign-in and user-data sync finish.
 */
package app.login;

public interface SignInListener {
    void onSignInCompleted();
}
