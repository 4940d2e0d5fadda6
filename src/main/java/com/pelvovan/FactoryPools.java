package com.pelvovan;

import android.util.Log;

import androidx.core.util.Pools;

import com.bumptech.glide.util.pool.StateVerifier;

import java.lang.reflect.Method;

import java.util.ArrayList;
import java.util.List;

/**
 * Static helpers that wrap a pool so an empty pool falls back to a factory and returned objects
 * pass through a resetter before being stored again.
 */
public final class FactoryPools {
    /**
     * Shared resetter that ignores its argument, so one instance can be cast to any element type
     * in b().
     */
    private static final d<Object> a = new d<Object>() {
        @Override
        public void a(Object object) {
        }
    };

    public interface a_3<T> {
        T b();
    }

    private static final class b<T> implements Pools.Pool<T> {
        private final a_3<T> a;
        private final Pools.Pool<T> c;
        private final d<T> b;

        b(Pools.Pool<T> pool, a_3<T> factory, d<T> resetter) {
            this.c = pool;
            this.a = factory;
            this.b = resetter;
        }

        @Override
        public T acquire() {
            // The pool yields null when it holds nothing; only then is the factory called for a
            // fresh instance.
            T result = this.c.acquire();
            if (result == null) {
                result = this.a.b();
                if (Log.isLoggable("FactoryPools", 2)) {
                    String tag = "FactoryPools";
                    Log.v(tag, "Created new " + result.getClass());
                }
            }
            // Objects implementing c get a(false) through a_() when handed out and a(true) when
            // given back.
            if (result instanceof c) {
                setRecycled(((c) result).a_(), false);
            }
            return result;
        }

        @Override
        public boolean release(T instance) {
            if (instance instanceof c) {
                setRecycled(((c) instance).a_(), true);
            }
            // The resetter runs before the object goes back into the pool, so pooled objects are
            // already reset.
            this.b.a(instance);
            return this.c.release(instance);
        }
    }

    public static <T> Pools.Pool<List<T>> a() {
        // Default capacity of 20 lists.
        return a(20);
    }

    public static <T> Pools.Pool<List<T>> a(int size) {
        return a(new Pools.SynchronizedPool<>(size), new a_3<List<T>>() {
            @Override
            public List<T> b() {
                return new ArrayList<>();
            }
        }, new d<List<T>>() {
            @Override
            public void a(List<T> object) {
                // Cleared on release so a reused list always starts empty.
                object.clear();
            }
        });
    }

    public static <T extends c> Pools.Pool<T> a(int size, a_3<T> factory) {
        return a(new Pools.SimplePool<>(size), factory);
    }

    public static <T extends c> Pools.Pool<T> b(int size, a_3<T> factory) {
        return a(new Pools.SynchronizedPool<>(size), factory);
    }

    /**
     * These pools use the shared resetter, which leaves objects unchanged.
     */
    private static <T extends c> Pools.Pool<T> a(Pools.Pool<T> pool, a_3<T> factory) {
        return a(pool, factory, b());
    }

    private static <T> Pools.Pool<T> a(Pools.Pool<T> pool, a_3<T> factory, d<T> resetter) {
        return new b<>(pool, factory, resetter);
    }

    @SuppressWarnings("unchecked")
    private static <T> d<T> b() {
        return (d<T>) a;
    }

    public interface c {
        StateVerifier a_();
    }

    /**
     * StateVerifier.setRecycled is package-private in Glide, so it is reached by reflection.
     */
    private static void setRecycled(StateVerifier verifier, boolean recycled) {
        try {
            Method method = StateVerifier.class.getDeclaredMethod("setRecycled", boolean.class);
            method.setAccessible(true);
            method.invoke(verifier, recycled);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    public interface d<T> {
        void a(T object);
    }
}
