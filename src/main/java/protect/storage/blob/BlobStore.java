package protect.storage.blob;

import protect.runtime.annotations.markers.Keep;

@Keep
public interface BlobStore {
    void writeBlob(String name, byte[] data);
}
