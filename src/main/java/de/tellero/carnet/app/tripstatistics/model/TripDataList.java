/*
 * XML-bound container for a list of trip records read from inline tripDataList elements; it hands
 * out a never-null list and copies each entry on clone.
 */
package de.tellero.carnet.app.tripstatistics.model;

import de.tellero.carnet.app.utils.L;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

import de.tellero.carnet.app.backend.model.ModelBase;

@Root(strict = false)
public class TripDataList extends ModelBase implements Cloneable
{
	@ElementList(name = "tripDataList", required = false, inline = true)
	private List<TripData> tripDatas;

	public List<TripData> getTripData() {
		if (tripDatas == null) {
			tripDatas = new ArrayList<TripData>();
		}
		return tripDatas;
	}

	@Override
	public TripDataList clone() {
		TripDataList clone;
		try {
			clone = (TripDataList) super.clone();
		}
		catch (CloneNotSupportedException e) {
			clone = new TripDataList();
			L.e(e);
		}
		if (tripDatas == null) {
			tripDatas = new ArrayList<TripData>();
		}
		// Each entry is cloned into a fresh list, so edits to the copy's trips leave the
		// original's untouched.
		clone.tripDatas = new ArrayList<TripData>();
		for (TripData tripData : tripDatas) {
			clone.tripDatas.add(tripData.clone());
		}
		return clone;
	}
}
