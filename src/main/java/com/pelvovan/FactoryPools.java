/*
 * Builds object pools on top of androidx Pools that create a new object through a Factory when the
 * pool is empty and run a Resetter on each object given back. Objects that implement Poolable also
 * get their Glide StateVerifier flagged on acquire and release. simple gives an unsynchronized
 * pool, threadSafe a synchronized one, and threadSafeList a synchronized pool of ArrayLists
 * cleared on release.
 */
package com.pelvovan;

import android.util.Log;

import androidx.core.util.Pools;

import com.bumptech.glide.util.pool.StateVerifier;

import java.lang.reflect.Method;

import java.util.ArrayList;
import java.util.List;

public final class FactoryPools {
    /**
     * Shared resetter that ignores its argument, so one instance can be cast to any element type
     * in emptyResetter().
     */
    private static final Resetter<Object> EMPTY_RESETTER = new Resetter<Object>() {
        @Override
        public void reset(Object object) {
        }
    };

    public interface Factory<T> {
        T create();
    }

    /**
     * Holds no objects itself; it applies the factory, resetter and verifier flag around the
     * wrapped pool's acquire and release.
     */
    private static final class FactoryPool<T> implements Pools.Pool<T> {
        private final Factory<T> factory;
        private final Pools.Pool<T> pool;
        private final Resetter<T> resetter;

        FactoryPool(Pools.Pool<T> pool, Factory<T> factory, Resetter<T> resetter) {
            this.pool = pool;
            this.factory = factory;
            this.resetter = resetter;
        }

        @Override
        public T acquire() {
            // The wrapped pool returns null when empty, which is the only case in which the
            // factory is called.
            T result = this.pool.acquire();
            if (result == null) {
                result = this.factory.create();
                // Logs each creation only when the tag is loggable at the level passed here.
                if (Log.isLoggable("FactoryPools", 2)) {
                    String tag = "FactoryPools";
                    Log.v(tag, "Created new " + result.getClass());
                }
            }
            // Poolable objects get setRecycled(false) on their verifier when handed out and
            // setRecycled(true) when given back.
            if (result instanceof Poolable) {
                setRecycled(((Poolable) result).getVerifier(), false);
            }
            return result;
        }

        /**
         * The verifier is flagged and the object reset before the wrapped pool takes it; when that
         * pool is full, release returns false and the already-reset object is dropped.
         */
        @Override
        public boolean release(T instance) {
            if (instance instanceof Poolable) {
                setRecycled(((Poolable) instance).getVerifier(), true);
            }
            this.resetter.reset(instance);
            return this.pool.release(instance);
        }
    }

    public static <T> Pools.Pool<List<T>> threadSafeList() {
        return threadSafeList(20);
    }

    /**
     * Lists are cleared on release, so each acquire hands out an empty list; size bounds how many
     * idle lists are kept.
     */
    public static <T> Pools.Pool<List<T>> threadSafeList(int size) {
        return build(new Pools.SynchronizedPool<>(size), new Factory<List<T>>() {
            @Override
            public List<T> create() {
                return new ArrayList<>();
            }
        }, new Resetter<List<T>>() {
            @Override
            public void reset(List<T> object) {
                object.clear();
            }
        });
    }

    /**
     * Backed by an unsynchronized SimplePool, for use from one thread only.
     */
    public static <T extends Poolable> Pools.Pool<T> simple(int size, Factory<T> factory) {
        return build(new Pools.SimplePool<>(size), factory);
    }

    public static <T extends Poolable> Pools.Pool<T> threadSafe(int size, Factory<T> factory) {
        return build(new Pools.SynchronizedPool<>(size), factory);
    }

    /**
     * Poolable objects get no reset beyond the verifier flag, so the no-op resetter is used.
     */
    private static <T extends Poolable> Pools.Pool<T> build(Pools.Pool<T> pool, Factory<T> factory) {
        return build(pool, factory, emptyResetter());
    }

    private static <T> Pools.Pool<T> build(Pools.Pool<T> pool, Factory<T> factory, Resetter<T> resetter) {
        return new FactoryPool<>(pool, factory, resetter);
    }

    @SuppressWarnings("unchecked")
    private static <T> Resetter<T> emptyResetter() {
        return (Resetter<T>) EMPTY_RESETTER;
    }

    public interface Poolable {
        StateVerifier getVerifier();
    }

    /**
     * StateVerifier.setRecycled is package-private in Glide, so it is reached by reflection.
     */
    private static void setRecycled(StateVerifier verifier, boolean recycled) {
        // The method is looked up on every call; any reflection failure comes out of acquire or
        // release as an IllegalStateException.
        try {
            Method method = StateVerifier.class.getDeclaredMethod("setRecycled", boolean.class);
            method.setAccessible(true);
            method.invoke(verifier, recycled);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    public interface Resetter<T> {
        void reset(T object);
    }
}
