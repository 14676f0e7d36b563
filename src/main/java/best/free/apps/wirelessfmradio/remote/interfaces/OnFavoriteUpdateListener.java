/*
 * Callback telling a listener whether a favorite was added or removed.
 */
package best.free.apps.wirelessfmradio.remote.interfaces;

public interface OnFavoriteUpdateListener {

    void onFavoriteToggle(boolean isAdded);
}
