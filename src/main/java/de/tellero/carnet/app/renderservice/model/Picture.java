/*
 * XML model of one picture entry with optional view, size and URL elements. Its clone copies the
 * fields and makes its own copy of the view.
 */
package de.tellero.carnet.app.renderservice.model;

import de.tellero.carnet.app.utils.L;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class Picture implements Cloneable {

    @Element(name = "View", required = false)
    private View view;

    @Element(name = "Size", required = false)
    private Size size;

    @Element(name = "URL", required = false)
    private String url;

    public String getUrl() {
        return url;
    }

    @Override
    public Picture clone() {
        Picture clone;
        try {
            clone = (Picture) super.clone();
        } catch (CloneNotSupportedException e) {
            clone = new Picture();
            clone.url = url;
            clone.size = size;
            L.e(e);
        }
        // The view is cloned separately, so the copy does not share a mutable View with the
        // original; the URL string and the size enum are shared as they are.
        if (view != null) clone.view = view.clone();
        return clone;
    }
}
