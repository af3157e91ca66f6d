package de.tellero.carnet.app.demo;

import de.tellero.carnet.app.utils.L;
import de.tellero.carnet.app.utils.simplexml.SerializerProvider;

import java.io.IOException;
import java.io.StringWriter;

import org.simpleframework.xml.Serializer;

/**
 * Tries to deserialize a canned response XML into an object of type {@code <T>}, modifies it with {@code modifyParsedData()}
 * and serializes it again to an XML {@code String}.
 *
 * @param <T> the class to deserialize, and which {@code modifyParsedData()} operates on
 */
abstract class SimpleCannedResponseModifier<T> implements CannedResponseContentModifier {

    private final String requestIdPrefix;
    private final String requestIdSuffix;
    private final Class<T> dataClass;
    private Serializer serializer;

    /**
     * @param requestIdPrefix Prefix of the canned response IDs this modifier works on
     * @param requestIdSuffix Suffix of the canned response IDs this modifier works on
     * @param dataClass The data class to create from the canned response content
     */
    SimpleCannedResponseModifier(final String requestIdPrefix, final String requestIdSuffix, final Class<T> dataClass) {
        this.requestIdPrefix = requestIdPrefix;
        this.requestIdSuffix = requestIdSuffix;
        this.dataClass = dataClass;
        // The serializer comes from the shared provider rather than being set up per modifier.
        serializer = SerializerProvider.getSerializer();
    }

    @Override
    public boolean isApplicableFor(final String requestId) {
        // An empty suffix matches every id that has the prefix, so subclasses narrow the match
        // further.
        return requestId.startsWith(this.requestIdPrefix)
                && requestId.endsWith(this.requestIdSuffix);
    }

    @Override
    public final String modify(final String content) throws Exception {
        String result = content;

        StringWriter writer = null;

        try {
            T data;

            // Validating first means content of another type is returned unchanged with a warning
            // instead of throwing. Read errors after a successful validation still propagate.
            if (!this.serializer.validate(this.dataClass, content)) {
                L.w("Can't parse content, it's not of type " + this.dataClass.getCanonicalName() + " (in " + this
                        .getClass().getSimpleName() + ")!");
                data = null;
            } else {
                data = this.serializer.read(this.dataClass, content);
            }

            if (data != null) {
                // Changes data in place before writing. If this throws, the exception reaches the
                // caller instead of the original content coming back.
                modifyParsedData(data);
                writer = new StringWriter();
                this.serializer.write(data, writer);

                // The result is replaced only after serialization succeeds.
                result = writer.toString();
            }
        } finally {
            // The writer exists only when data was parsed. Close failures are logged, not
            // rethrown.
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException ioe) {
                    L.e(ioe);
                }
            }
        }

        return result;
    }

    /**
     * Method for the modification of parsed data
     *
     * @param data the parsed data to be modified
     */
    abstract void modifyParsedData(final T data) throws Exception;
}
