/*
 * XML model of a GetMediaURLResponse, a list of Picture entries read by Simple XML with unknown
 * elements ignored. It can deep-copy itself so that a copy's picture list can be changed without
 * touching the original.
 */
package de.tellero.carnet.app.renderservice.model;

import de.tellero.carnet.app.utils.L;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(strict = false, name = "GetMediaURLResponse")
public class MediaURLResponse implements Cloneable {
    @ElementList(name = "Pictures")
    private List<Picture> pictureList;

    /**
     * Returns an empty list instead of null when the XML had no pictures or the object was built
     * directly. The list is created once and stored.
     */
    public List<Picture> getPictures() {
        if (pictureList == null) pictureList = new ArrayList<>();
        return pictureList;
    }

    @Override
    public MediaURLResponse clone() {
        MediaURLResponse clone;
        try {
            clone = (MediaURLResponse) super.clone();
        } catch (CloneNotSupportedException e) {
            clone = new MediaURLResponse();
            L.e(e);
        }
        // Initialises the original's list first, so the loop below always has a list to walk, even
        // when no pictures were parsed.
        if (pictureList == null) pictureList = new ArrayList<>();
        clone.pictureList = new ArrayList<>();
        for (Picture pic : pictureList) {
            clone.pictureList.add(pic.clone());
        }
        return clone;
    }
}
