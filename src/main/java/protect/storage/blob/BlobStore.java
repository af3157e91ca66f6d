package protect.storage.blob;

import androidx.annotation.Keep;

@Keep
public interface BlobStore {
    void writeBlob(String name, byte[] data);
}
