// Stand-in helper of the backend stand-in (replaces nothing): minimal XML writing.
package backendstub;

/**
 * Builds XML text.
 */
public final class Xml {

    private Xml() {
    }

    public static String esc(String value) {
        if (value == null) {
            return "";
        }
        return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /**
     * &lt;name&gt;text&lt;/name&gt; with the text escaped.
     */
    public static String el(String name, Object text) {
        return "<" + name + ">" + esc(String.valueOf(text)) + "</" + name + ">";
    }

    /**
     * &lt;name&gt;children&lt;/name&gt; with the children as given.
     */
    public static String node(String name, String children) {
        return "<" + name + ">" + children + "</" + name + ">";
    }
}
