/*
 * Fans a single AbsListView scroll callback out to several listeners, in the order they were
 * added. Listeners are held through caller-supplied weak references, so registering one here does
 * not keep it alive. Cleared references are skipped during notification but stay in the list until
 * removed. The list has no locking, so all calls are expected on one thread.
 */
package com.mitetia.sdk.common.instrumentation;

import android.widget.AbsListView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class BroadcastScrollListener implements AbsListView.OnScrollListener {
    private List<WeakReference<AbsListView.OnScrollListener>> listeners;

    public BroadcastScrollListener() {
        this.listeners = new ArrayList<WeakReference<AbsListView.OnScrollListener>>();
    }

    /**
     * Forwards the same arguments unchanged to each listener that is still reachable.
     */
    private void notifyListenersOnScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        Iterator<WeakReference<AbsListView.OnScrollListener>> iterator = listeners.iterator();
        while(iterator.hasNext()) {
            WeakReference<AbsListView.OnScrollListener> listenerRef = iterator.next();
            if (listenerRef.get() != null) {
                listenerRef.get().onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
            }
        }
    }
    private void notifyListenersOnScrollStateChanged(AbsListView view, int scrollState) {
        Iterator<WeakReference<AbsListView.OnScrollListener>> iterator = listeners.iterator();
        while(iterator.hasNext()) {
            WeakReference<AbsListView.OnScrollListener> listenerRef = iterator.next();
            if (listenerRef.get() != null) {
                listenerRef.get().onScrollStateChanged(view, scrollState);
            }
        }
    }

    /**
     * The caller must keep a strong reference to the listener elsewhere, or it may stop receiving
     * calls once collected; adding the same listener twice delivers each event twice.
     */
    public void addOnScrollListener(WeakReference<AbsListView.OnScrollListener> scrollListener) {
        listeners.add(scrollListener);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        notifyListenersOnScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        notifyListenersOnScrollStateChanged(view, scrollState);
    }

    /**
     * Matches by identity, removes only the first matching entry and returns false if none is
     * found or the reference has been cleared. Returning right after the removal stops the
     * for-each loop, so the list is not iterated after being changed.
     */
    public boolean removeOnScrollListener(AbsListView.OnScrollListener savedListener) {
        for (WeakReference<AbsListView.OnScrollListener> listenerRef : listeners) {
            if (listenerRef.get() != null && listenerRef.get() == savedListener) {
                return listeners.remove(listenerRef);
            }
        }
        return false;
    }
}
