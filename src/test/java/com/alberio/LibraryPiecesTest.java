/*
 * Exercises three library classes directly under Robolectric: ApkLibraryInstaller against a zip
 * written to the cache directory and set as the base APK, FactoryPools with a counting factory,
 * and GlideRequests with a no-op lifecycle. Each test asserts only observable results: file
 * contents, instance identity, thrown exceptions and runtime types.
 */
package com.alberio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.net.Uri;

import androidx.core.util.Pools;

import com.alberio.data.GlideRequest;
import com.alberio.data.GlideRequests;
import com.bumptech.glide.Glide;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.LifecycleListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.util.pool.StateVerifier;
import com.getkeepsafe.relinker.MissingLibraryException;
import com.getkeepsafe.relinker.ReLinker;
import com.pelvovan.FactoryPools;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Job 20: the library pieces of the first commit, each for its caller. */
public class LibraryPiecesTest extends TestSupport {

    private static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Each entry's content is its own name in UTF-8, so reading an extracted file tells which
     * entry was copied; every call overwrites the same app.apk.
     */
    private static File apkWith(String... entries) throws Exception {
        File apk = new File(app().getCacheDir(), "app.apk");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
            for (String entry : entries) {
                zip.putNextEntry(new ZipEntry(entry));
                zip.write(entry.getBytes(StandardCharsets.UTF_8));
            }
        }
        return apk;
    }

    @Test
    public void installerExtractsTheFirstMatchingAbiOrThrows() throws Exception {
        // Pointing sourceDir at the zip makes the installer open it as the base APK.
        app().getApplicationInfo().sourceDir = apkWith("lib/x86/libcuina.so", "lib/armeabi-v7a/libcuina.so").getPath();
        File dest = new File(app().getFilesDir(), "libcuina.so");
        // arm64-v8a has no entry, and armeabi-v7a is listed before x86, so the ABI order decides
        // even though x86 comes first in the zip.
        String[] abis = {"arm64-v8a", "armeabi-v7a", "x86"};
        new com.c.a.ApkLibraryInstaller().installLibrary(app(), abis, "libcuina.so", dest, ReLinker.log(message -> { }));
        assertEquals("lib/armeabi-v7a/libcuina.so", Files.readString(dest.toPath()));
        // The second library exists under no ABI, so the installer throws before writing anything.
        assertThrows(MissingLibraryException.class, () -> new com.c.a.ApkLibraryInstaller()
                .installLibrary(app(), abis, "libother.so", dest, ReLinker.log(message -> { })));
    }

    private static class Poolable implements FactoryPools.Poolable {
        private final StateVerifier verifier = StateVerifier.newInstance();

        @Override
        public StateVerifier getVerifier() {
            return verifier;
        }
    }

    @Test
    public void poolsReuseResetAndCreateWhenEmpty() {
        // threadSafeList hands back a released list emptied, as the next assertions check.
        Pools.Pool<List<String>> lists = FactoryPools.threadSafeList(2);
        List<String> list = lists.acquire();
        list.add("x");
        lists.release(list);
        assertSame(list, lists.acquire());
        assertTrue(list.isEmpty());

        // A one-element array lets the factory lambda count creations, since captured locals must
        // be effectively final.
        int[] created = {0};
        Pools.Pool<Poolable> pool = FactoryPools.simple(1, () -> {
            created[0]++;
            return new Poolable();
        });
        Poolable first = pool.acquire();
        first.getVerifier().throwIfRecycled();
        pool.release(first);
        // Releasing marks the object recycled, so its verifier now throws IllegalStateException.
        assertThrows(IllegalStateException.class, () -> first.getVerifier().throwIfRecycled());
        assertSame(first, pool.acquire());
        // The pool is empty again after the reacquire, so this acquire calls the factory a second
        // time.
        pool.acquire();
        assertEquals(2, created[0]);
    }

    @Test
    public void glideRequestsChainKeepsTheGlideRequestType() {
        Lifecycle lifecycle = new Lifecycle() {
            @Override
            public void addListener(LifecycleListener listener) {
            }

            @Override
            public void removeListener(LifecycleListener listener) {
            }
        };
        // Collections::emptySet serves as an empty tree of child request managers, and the no-op
        // lifecycle never delivers start or stop.
        GlideRequests requests = new GlideRequests(Glide.get(app()), lifecycle, Collections::emptySet, app());
        Object chain = requests.load(Uri.parse("https://media-cdn.example/x.jpg"));
        assertTrue(chain instanceof GlideRequest);
        GlideRequest<?> request = (GlideRequest<?>) chain;
        // Chained apply, clone and asBitmap must still return GlideRequest, so callers keep the
        // typed chain.
        assertTrue(request.apply(new RequestOptions().centerCrop()) instanceof GlideRequest);
        assertTrue(request.clone() instanceof GlideRequest);
        assertTrue(requests.asBitmap() instanceof GlideRequest);
    }
}
