/*
 * Fans one View touch callback out to weakly held listeners, in the order they were added. Every
 * read or change of the list goes through executeTouchListenerOperation, which runs an operation
 * object while holding a ReentrantLock. As a result, adding, removing and notifying never overlap
 * across threads. onTouch always returns false, and the listeners' own return values are ignored.
 */
package com.mitetia.sdk.common.instrumentation;

import android.view.MotionEvent;
import android.view.View;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

public class BroadcastTouchListener implements View.OnTouchListener {
    private List<WeakReference<View.OnTouchListener>> listeners;
    private ReentrantLock listenersLock;

    /**
     * One unit of work on the list, run under the lock; its boolean result is passed back to the
     * caller.
     */
    private interface TouchListenerOperation {
        boolean exec(List<WeakReference<View.OnTouchListener>> listeners);
    }

    public BroadcastTouchListener() {
        this.listeners = new ArrayList<WeakReference<View.OnTouchListener>>();
        this.listenersLock = new ReentrantLock();
    }

    /**
     * The lock is released in finally, so an exception thrown by a listener does not leave it
     * held.
     */
    private boolean executeTouchListenerOperation(TouchListenerOperation operation) {
        boolean result = false;
        listenersLock.lock();
        try {
            result = operation.exec(this.listeners);
        }
        finally {
            listenersLock.unlock();
        }
        return result;
    }

    private void notifyListeners(final View view, final MotionEvent motionEvent) {
        TouchListenerOperation operation = new TouchListenerOperation() {
            @Override
            public boolean exec(List<WeakReference<View.OnTouchListener>> listeners) {
                Iterator<WeakReference<View.OnTouchListener>> iterator = listeners.iterator();
                while(iterator.hasNext()) {
                    WeakReference<View.OnTouchListener> listenerRef = iterator.next();
                    if(listenerRef.get() != null) {
                        listenerRef.get().onTouch(view, motionEvent);
                    }
                }
                // The result is ignored for notification; listeners' onTouch results are discarded
                // as well.
                return false;
            }
        };
        executeTouchListenerOperation(operation);
    }

    public void addOnTouchListener(final WeakReference<View.OnTouchListener> touchListener) {
        TouchListenerOperation operation = new TouchListenerOperation() {
            @Override
            public boolean exec(List<WeakReference<View.OnTouchListener>> listeners) {
                // Adding the same reference twice delivers each touch event twice.
                listeners.add(touchListener);
                return false;
            }
        };
        executeTouchListenerOperation(operation);
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        notifyListeners(view, motionEvent);
        // Returning false leaves the event unconsumed, so the view's normal touch handling still
        // runs.
        return false;
    }

    public boolean removeOnTouchListener(final View.OnTouchListener touchListener) {
        TouchListenerOperation operation = new TouchListenerOperation() {
            @Override
            public boolean exec(List<WeakReference<View.OnTouchListener>> listeners) {
                boolean result = false;
                Iterator<WeakReference<View.OnTouchListener>> iterator = listeners.iterator();
                while(iterator.hasNext()) {
                    WeakReference<View.OnTouchListener> listenerRef = iterator.next();
                    if(listenerRef.get() != null && listenerRef.get() == touchListener) {
                        // Only the first identical listener is removed, and returning right away
                        // ends the iteration after the list changes.
                        return listeners.remove(listenerRef);
                    }
                }
                // False when no live reference matched, including when the listener was already
                // collected.
                return result;
            }
        };
        return executeTouchListenerOperation(operation);
    }
}
