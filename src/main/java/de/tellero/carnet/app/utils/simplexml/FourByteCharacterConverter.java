package de.tellero.carnet.app.utils.simplexml;

import org.simpleframework.xml.convert.Converter;
import org.simpleframework.xml.stream.InputNode;
import org.simpleframework.xml.stream.OutputNode;

/**
 * For user-entered names sent to the backend, which stores only characters of up to three bytes in
 * UTF-8: writing leaves out every character outside the Basic Multilingual Plane (four bytes in
 * UTF-8, such as emoji); reading takes the text as it is.
 */
public class FourByteCharacterConverter implements Converter<String> {

    @Override
    public String read(InputNode node) throws Exception {
        return node.getValue();
    }

    @Override
    public void write(OutputNode node, String value) throws Exception {
        node.setValue(removeFourByteCharacters(value));
    }

    static String removeFourByteCharacters(String value) {
        if (value == null) {
            return null;
        }
        StringBuilder builder = new StringBuilder(value.length());
        for (int i = 0; i < value.length(); ) {
            int codePoint = value.codePointAt(i);
            if (Character.isBmpCodePoint(codePoint) && !Character.isSurrogate((char) codePoint)) {
                builder.appendCodePoint(codePoint);
            }
            i += Character.charCount(codePoint);
        }
        return builder.toString();
    }
}
