// Stand-in helper of the backend stand-in (replaces nothing): minimal XML writing and reading.
package backendstub;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

/**
 * Builds XML text and reads request bodies.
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

    /**
     * The root element of an XML text, null when it is not XML.
     */
    public static Element parse(String xml) {
        if (xml == null || xml.trim().isEmpty()) {
            return null;
        }
        try {
            final DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setExpandEntityReferences(false);
            try {
                factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            } catch (Exception e) {
                // a parser without the feature still reads the plain bodies of the app
            }
            final Document document = factory.newDocumentBuilder().parse(new InputSource(new StringReader(xml)));
            return document.getDocumentElement();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The local name of an element (without a namespace prefix).
     */
    public static String name(Node node) {
        final String name = node.getNodeName();
        final int colon = name.indexOf(':');
        return colon < 0 ? name : name.substring(colon + 1);
    }

    /**
     * The child elements with the given local name (all child elements for null).
     */
    public static List<Element> children(Node parent, String name) {
        final List<Element> children = new ArrayList<>();
        if (parent == null) {
            return children;
        }
        for (Node node = parent.getFirstChild(); node != null; node = node.getNextSibling()) {
            if (node.getNodeType() == Node.ELEMENT_NODE && (name == null || name.equals(name(node)))) {
                children.add((Element) node);
            }
        }
        return children;
    }

    /**
     * The first child element with the given local name, null when there is none.
     */
    public static Element child(Node parent, String name) {
        final List<Element> children = children(parent, name);
        return children.isEmpty() ? null : children.get(0);
    }

    /**
     * The first element with the given local name at any depth below the parent (the parent
     * itself included), null when there is none.
     */
    public static Element find(Node parent, String name) {
        if (parent == null) {
            return null;
        }
        if (parent.getNodeType() == Node.ELEMENT_NODE && name.equals(name(parent))) {
            return (Element) parent;
        }
        for (Node node = parent.getFirstChild(); node != null; node = node.getNextSibling()) {
            final Element found = find(node, name);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * The trimmed text of the first element with the given local name below the parent, null
     * when there is none.
     */
    public static String text(Node parent, String name) {
        final Element element = find(parent, name);
        return element == null ? null : element.getTextContent().trim();
    }

    /**
     * The XML text of an element (elements, attributes and text; names as read, with prefixes),
     * without declaration.
     */
    public static String write(Node node) {
        final StringBuilder sb = new StringBuilder();
        write(node, sb);
        return sb.toString();
    }

    private static void write(Node node, StringBuilder sb) {
        if (node.getNodeType() == Node.TEXT_NODE || node.getNodeType() == Node.CDATA_SECTION_NODE) {
            sb.append(esc(node.getNodeValue()));
            return;
        }
        if (node.getNodeType() != Node.ELEMENT_NODE) {
            return;
        }
        sb.append('<').append(node.getNodeName());
        final NamedNodeMap attributes = node.getAttributes();
        for (int i = 0; i < attributes.getLength(); i++) {
            final Node attribute = attributes.item(i);
            sb.append(' ').append(attribute.getNodeName()).append("=\"").append(esc(attribute.getNodeValue())).append('"');
        }
        if (node.getFirstChild() == null) {
            sb.append("/>");
            return;
        }
        sb.append('>');
        for (Node child = node.getFirstChild(); child != null; child = child.getNextSibling()) {
            write(child, sb);
        }
        sb.append("</").append(node.getNodeName()).append('>');
    }

    /**
     * Sets the text of the child element with the given local name, adding it when missing.
     */
    public static void set(Element parent, String name, String text) {
        Element element = child(parent, name);
        if (element == null) {
            element = parent.getOwnerDocument().createElement(name);
            parent.appendChild(element);
        }
        element.setTextContent(text);
    }
}
