package protect.storage.blob;

import java.util.HashMap;
import java.util.Map;

import androidx.annotation.Keep;

/**
 * Keeps each blob in memory under its name; a later write under the same name replaces it.
 */
@Keep
public class DefaultBlobStore implements BlobStore {

    private static final Map<String, byte[]> blobs = new HashMap<>();

    @Override
    public void writeBlob(String name, byte[] data) {
        synchronized (blobs) {
            blobs.put(name, data);
        }
    }
}
