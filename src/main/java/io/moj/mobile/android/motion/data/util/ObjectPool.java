/*
 * Keeps reusable objects made by a Factory, handing them out wrapped in numbered references and
 * taking them back for reuse. checkout takes the oldest returned reference or creates one with the
 * next counter id, records it as checked out, then calls onCheckout; checkin reverses this and
 * calls onCheckin. Each collection has its own lock, and the factory callbacks run outside both
 * locks.
 */
package io.moj.mobile.android.motion.data.util;

import android.util.SparseArray;

import io.moj.java.sdk.logging.Log;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.concurrent.atomic.AtomicInteger;

public class ObjectPool<T> {

    private static final String TAG = "ObjectPool";

    public interface Factory<T> {
        T onCreate();

        void onCheckin(T o);

        void onCheckout(T o);
    }

    private final Deque<PoolReference<T>> checkedIn = new ArrayDeque<>();
    private final SparseArray<PoolReference<T>> checkedOut = new SparseArray<>();
    private final AtomicInteger refCounter = new AtomicInteger(0);

    private final Factory<T> factory;

    public ObjectPool(Factory<T> factory) {
        this.factory = factory;
    }

    public PoolReference<T> checkout() {
        PoolReference<T> ref = null;
        synchronized (checkedIn) {
            ref = checkedIn.poll();
        }
        // Ids come from an atomic counter, so they stay unique without a lock; the pool has no
        // size limit, so an empty queue always creates a new object.
        if (ref == null) {
            int id = refCounter.getAndIncrement();
            T object = factory.onCreate();
            ref = new PoolReference<T>(id, object);
        }
        synchronized (checkedOut) {
            checkedOut.put(ref.getId(), ref);
        }
        factory.onCheckout(ref.getValue());
        return ref;
    }

    public void checkin(PoolReference<T> ref) {
        synchronized (checkedOut) {
            // Lookup is by id only; an id not currently checked out, such as a reference checked
            // in twice, is logged and ignored.
            PoolReference<T> cachedRef = checkedOut.get(ref.getId());
            if (cachedRef == null) {
                Log.w(TAG, "Tried checking in reference " + ref.getId() + " that is not checked out");
                return;
            }
            checkedOut.remove(ref.getId());
        }
        factory.onCheckin(ref.getValue());
        synchronized (checkedIn) {
            checkedIn.add(ref);
        }
    }

    public int size() {
        // The two counts are read under separate locks, so during concurrent use the sum may not
        // match any single moment.
        return getCheckedInSize() + getCheckedOutSize();
    }

    public int getCheckedInSize() {
        synchronized (checkedIn) {
            return checkedIn.size();
        }
    }

    public int getCheckedOutSize() {
        synchronized (checkedOut) {
            return checkedOut.size();
        }
    }

    public static class PoolReference<U> {
        private final int id;
        private final U value;

        public PoolReference(int id, U value) {
            this.id = id;
            this.value = value;
        }

        public int getId() {
            return id;
        }

        public U getValue() {
            return value;
        }
    }
}
