package de.tellero.carnet.app.account.storage.model.app;

import com.google.common.base.MoreObjects;

import de.tellero.carnet.app.utils.L;

import java.util.ArrayList;
import java.util.List;

/**
 * The Class Locus holds a side, a distance in cm and a list of element IDs.
 */
public final class Locus implements Cloneable {

    /** The side. */
    public Side side;

    /** The distance in cm. */
    public int distanceInCm;

    /** The element IDs. */
    public List<String> elementIDs;

    /**
     * Instantiates a new locus.
     */
    public Locus() {
        // A new Locus starts with side UNRECOGNIZED rather than null and an empty, modifiable
        // list, so callers can add IDs straight away.
        side = Side.UNRECOGNIZED;
        elementIDs = new ArrayList<>();
    }

    /**
     * Instantiates a new locus.
     *
     * @param side
     *            the side
     * @param distanceInCm
     *            the distance in cm
     * @param elementIDs
     *            the element IDs
     */
    public Locus(final Side side, final int distanceInCm, final List<String> elementIDs) {
        this.side = side;
        this.distanceInCm = distanceInCm;
        // The list is stored as given, not copied, so later changes to the caller's list show here
        // too.
        this.elementIDs = elementIDs;
    }

    /*
     * (non-Javadoc)
     * @see java.lang.Object#clone()
     */
    @Override
    public final Locus clone() {
        Locus clone;

        try {
            // super.clone shares the elementIDs list, so the step below gives the clone its own
            // list. The ID strings themselves stay shared.
            clone = (Locus) super.clone();
        } catch (CloneNotSupportedException e) {
            // In this path the clone keeps the empty default list when elementIDs is null, while
            // the normal path keeps null.
            clone = new Locus();
            clone.distanceInCm = distanceInCm;
            clone.side = side;
            L.e(e);
        }

        if (elementIDs != null) {
            clone.elementIDs = new ArrayList<>(elementIDs);
        }

        return clone;
    }

    /*
     * (non-Javadoc)
     * @see java.lang.Object#toString()
     */
    @Override
    public final String toString() {
        return MoreObjects.toStringHelper(this).add("side", side).add("distanceInCm", distanceInCm)
            .add("elementIDs", elementIDs).toString();
    }
}
