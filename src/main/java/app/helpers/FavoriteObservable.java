/*
 * Keeps one favorite id and tells registered CompletionListeners when it changes. updateFavorite
 * stores the id, sets the dirty flag and calls notifyObservers. notifyObservers clears the flag
 * and copies the listener list while holding the lock, then calls onComplete on each copy outside
 * it. register refuses null and skips listeners already present.
 */
package app.helpers;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class FavoriteObservable {
    private boolean dirty;

    private List<CompletionListener> observers = new ArrayList<CompletionListener>();
    private int favoriteId;
    private final Object lock = new Object();

     /**
      * Returns the stored id boxed as an Integer; the observer argument plays no part in the
      * result.
      */
     public Object getPosition(CompletionListener observer) {
        return favoriteId;
    }

    public void notifyObservers() {
        final List<CompletionListener> copy;
        synchronized (lock) {
            // Without the flag set nothing is sent, so a direct call with no pending update is
            // silent.
            if (!dirty) {
                return;
            } else {
                // The listeners are called on this copy, so a listener that registers or
                // unregisters inside onComplete changes the live list and not the one being looped
                // over.
                copy = new ArrayList<>(observers);
                dirty = false;
            }
        }
        for (CompletionListener observer : copy) {
            observer.onComplete();
        }
    }

    public void updateFavorite(int id) {
        Log.e("actualzacion","actualizo favorito :"+id);
        favoriteId =id;
        this.dirty = true;
        this.notifyObservers();
    }
    public void register(CompletionListener observer) {
        if (null == observer) {
            throw new NullPointerException("Null Observer");
        }
        synchronized (lock) {
            // The contains check keeps each listener once, so it gets one onComplete per
            // notification.
            if (!observers.contains(observer)) {
                observers.add(observer);
            }
        }
    }
    public void unregister(CompletionListener observer) {
        synchronized (lock) {
            observers.remove(observer);
        }
    }
}
