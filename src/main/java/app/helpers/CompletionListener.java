/*
 * Callback interface with one no-argument method invoked on completion.
 */
package app.helpers;

public interface CompletionListener {
  void onComplete();
}
