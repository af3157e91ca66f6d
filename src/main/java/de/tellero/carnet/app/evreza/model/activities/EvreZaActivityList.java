/*
 * Wraps the backend's activity history, which Jackson reads from the nested "activityList" then
 * "activity" JSON, together with three HistoryItem lists that callers fill in with setters. Two of
 * those lists hold active and shared-active items, and the third holds inactive ones. A sorted
 * flag records whether that grouping has been done. clone copies each contained activity and
 * history item, so the copy can be re-sorted or edited without touching the source.
 */
package de.tellero.carnet.app.evreza.model.activities;

import com.fasterxml.jackson.annotation.JsonProperty;

import de.tellero.carnet.app.evreza.ui.model.HistoryItem;
import de.tellero.carnet.app.utils.L;

import java.util.ArrayList;
import java.util.List;

import de.tellero.carnet.app.backend.model.ModelBase;
public class EvreZaActivityList extends ModelBase implements Cloneable {
    @JsonProperty("activityList")
    private ActivityList activityList;

    private List<HistoryItem> inactiveActivities;
    private List<HistoryItem> activeActivities;
    private List<HistoryItem> sharedActiveActivities;

    private boolean sorted = false;

    /**
     * This mirrors the JSON nesting. The constructor's empty list lets clone add copied activities
     * straight into a fresh instance.
     */
    static class ActivityList {
        @JsonProperty("activity")
        private List<EvreZaActivity> list;

        public ActivityList () {
            list = new ArrayList<>();
        }
    }

    /**
     * When nothing was received, this returns a new detached list on each call, so items added to
     * it are not stored. Otherwise it returns the live backing list.
     */
    public List<EvreZaActivity> getActivityList() {
        if (activityList == null
                || activityList.list ==  null) {
            return new ArrayList<>();
        } else {
            return activityList.list;
        }
    }

    public void setInactiveActivities(List<HistoryItem> inactiveActivities) {
        this.inactiveActivities = inactiveActivities;
    }

    /**
     * The list is created lazily and stored, so items added to the returned list persist. The same
     * holds for the other two getters.
     */
    public List<HistoryItem> getInactiveActivities() {
        if (inactiveActivities == null) {
            inactiveActivities = new ArrayList<>();
        }
        return inactiveActivities;
    }

    public void setActiveActivities(List<HistoryItem> activeActivities) {
        this.activeActivities = activeActivities;
    }

    public List<HistoryItem> getActiveActivities() {
        if (activeActivities == null) {
            activeActivities = new ArrayList<>();
        }
        return activeActivities;
    }

    public void setSharedActiveActivities(List<HistoryItem> sharedActiveActivities) {
        this.sharedActiveActivities = sharedActiveActivities;
    }

    public List<HistoryItem> getSharedActiveActivities() {
        if (sharedActiveActivities == null) {
            sharedActiveActivities = new ArrayList<>();
        }
        return sharedActiveActivities;
    }

    public void setSorted(boolean sorted) {
        this.sorted = sorted;
    }

    public boolean isSorted() {
        return sorted;
    }

    /**
     * No answer has arrived yet: a list made before the history was loaded holds no activity list,
     * was not answered empty and carries no error.
     */
    public boolean isLoading() {
        // Once Jackson has set activityList, even to an empty wrapper, this returns false whatever
        // the other two checks say.
        return activityList == null && !isEmpty() && !hasErrors();
    }

    /**
     * The sorted flag reaches the copy only through the inherited clone. In the fallback it stays
     * false, so the copy would be sorted again.
     */
    @Override
    public EvreZaActivityList clone() {
        EvreZaActivityList ret = null;
        try {
            ret = (EvreZaActivityList) super.clone();
        } catch(CloneNotSupportedException ex) {
            ret = new EvreZaActivityList();
            L.e(ex);
        }

        // A fresh wrapper with cloned activities replaces any reference the inherited clone
        // shared. When the source holds no list, the copy keeps whatever value the inherited clone
        // gave.
        if (this.activityList != null
                && this.activityList.list != null) {
            ret.activityList = new ActivityList();
            for (EvreZaActivity a : this.activityList.list) {
                ret.activityList.list.add(a.clone());
            }
        }

        // Each HistoryItem is cloned into a new list, so reordering or editing the copy's groups
        // leaves the source groups unchanged. A null source list stays null in the copy until its
        // getter creates it.
        if (inactiveActivities != null) {
            ret.inactiveActivities = new ArrayList<>();
            for (HistoryItem item : inactiveActivities) {
                ret.inactiveActivities.add(item.clone());
            }
        }

        if (activeActivities != null) {
            ret.activeActivities = new ArrayList<>();
            for (HistoryItem item : activeActivities) {
                ret.activeActivities.add(item.clone());
            }
        }

        if (sharedActiveActivities != null) {
            ret.sharedActiveActivities = new ArrayList<>();
            for (HistoryItem item : sharedActiveActivities) {
                ret.sharedActiveActivities.add(item.clone());
            }
        }

        return ret;
    }
}
