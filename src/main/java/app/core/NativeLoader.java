/*
 * Keeps a static set of library names that gates calls to System.loadLibrary, and does its loading
 * in the class initializer. For a name it has not seen, loadAndRegister also stores a key from a
 * KeyProviderBase through a blob store and starts a self-check. Other classes call the empty
 * initOnce only to make the JVM run this initializer before their own native calls.
 */
package app.core;

import android.content.Context;

import protect.storage.blob.ReflectiveProviderFactory;

import androidx.annotation.Keep;

import java.util.HashSet;
import java.util.Set;

@Keep
public class NativeLoader {

    /**
     * Shared by both loaders: loadAndRegister and the initializer add names, while loadLibrary
     * only reads the set.
     */
    private static Set<String> loadedLibraries = new HashSet<>();

    // Builds a library name at runtime, marks it as loaded and passes it through both loaders.
    static {
        StringBuilder builder = new StringBuilder("stub");
        int i = (loadedLibraries.size() + 1024029986 ^ 0x3d0ab275) - 500004203 % (loadedLibraries.contains("z") ? 4685474 : 5003231);
        builder.setLength(builder.length() - 3 + 4436694 + i);
        loadedLibraries.add(builder.toString());
        loadLibrary(builder.toString());
        loadAndRegister(null, builder.toString(), null);
    }

    /**
     * Class initialization does the loading; calling this only makes sure it has run.
     */
    public static void initOnce() {
    }

    public static void loadAndRegister(Context context, String libName, KeyProviderBase keyProvider) {
        // A name already in the set returns at once, so a repeat call skips loading, the key step
        // and the self-check.
        if (loadedLibraries.contains(libName)) {
            return;
        }
        // The name is recorded before the attempt, so a failure below still counts as done and is
        // never retried.
        loadedLibraries.add(libName);

        // Fills the shared context only when none is stored yet; a later call never replaces one
        // already set.
        if (KeyProviderBase.getContext() == null) {
            KeyProviderBase.setContext(context);
        }

        // Any Throwable from the load, the key, the blob write or the self-check is swallowed, so
        // callers get no sign of failure.
        try {
            System.loadLibrary(libName);
            byte[] data = keyProvider.loadKey();
            ReflectiveProviderFactory.createBlobStore().writeBlob(libName, data);
            SelfCheckTask.startSelfCheck();
        } catch (Throwable ignored) {}
    }

    public static void loadLibrary(String s) {
        // Only reads the set; unlike loadAndRegister it does not record the name, so a second call
        // with an unrecorded name reaches System.loadLibrary again.
        if (!loadedLibraries.contains(s)) {
            System.loadLibrary(s);
        }
    }
}
