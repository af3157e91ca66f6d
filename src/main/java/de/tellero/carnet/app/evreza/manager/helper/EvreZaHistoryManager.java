/*
 * Turns a flat list of activities into three history lists (active, shared-active and inactive),
 * each with one item per permission. setActivities stores the profile id and rebuilds the shared
 * map: activities are grouped by permission VIN id and each group is sorted newest first. The
 * newest activity's type and ownership pick the list, and keyManager supplies the display name.
 * The getters read that map, so setActivities must run before any of them, and keyManager must be
 * set before a non-empty list is passed.
 */
package de.tellero.carnet.app.evreza.manager.helper;

import android.text.TextUtils;

import de.tellero.carnet.app.evreza.manager.EvreZaManager5;
import de.tellero.carnet.app.evreza.model.activities.EvreZaActivity;
import de.tellero.carnet.app.evreza.ui.model.HistoryItem;

import androidx.annotation.Keep;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static de.tellero.carnet.app.evreza.model.activities.EvreZaActivity.ActivationState.ACTIVE;
import static de.tellero.carnet.app.evreza.model.activities.EvreZaActivity.ActivationState.INACTIVE;
import static de.tellero.carnet.app.evreza.model.activities.EvreZaActivity.ActivationState.SHARED_ACTIVE;

@Keep
public class EvreZaHistoryManager
{
    /**
     * Never assigned in this class, but it must be set before categorize runs, since display names
     * and ownership both come from it.
     */
    public EvreZaManager5 keyManager;
    private String profileId;
    /**
     * Null until the first setActivities call. After that the same map is cleared and refilled on
     * every rebuild.
     */
    private Map<EvreZaActivity.ActivationState, List<HistoryItem>> historyByState;

    private void regroup(List<EvreZaActivity> paramList)
    {
        Map<EvreZaActivity.ActivationState, List<HistoryItem>> mPermToActivitiesMap = historyByState;

        if (mPermToActivitiesMap == null)
        {
            historyByState = new HashMap<>();
        }
        else
        {
            mPermToActivitiesMap.clear();
        }

        // With a null list the map stays empty, so each getter then returns null rather than an
        // empty list.
        if (paramList == null)
        {
            return;
        }
        Map<String, List<EvreZaActivity>> activityList = groupByPermissionId(paramList);
        categorize(activityList);
    }

    public List<HistoryItem> getActiveHistory()
    {
        return historyByState.get(ACTIVE);
    }

    private void categorize(Map<String, List<EvreZaActivity>> paramMap)
    {
        List<HistoryItem> activeHistoryItems = new ArrayList<>();
        List<HistoryItem> sharedActiveHistoryItems = new ArrayList<>();
        List<HistoryItem> inActiveHistoryItems = new ArrayList<>();

        for (List<EvreZaActivity> activitiesList : paramMap.values())
        {
            // Sorts newest first, so index 0 is the latest activity. Every group has at least one
            // element, because groupByPermissionId only creates non-empty lists.
            Collections.sort(activitiesList, new ActivityTimestampComparator());
            EvreZaActivity evreZaActivity = activitiesList.get(0);
            String displayName = keyManager.getActivityDisplayName(evreZaActivity, profileId);

            // If the newest activity gives no name, older ones are tried in order until one does.
            // If none does, the last empty or null result is kept.
            if (TextUtils.isEmpty(displayName))
            {
                for (int j = 1; j < activitiesList.size(); j++)
                {
                    displayName = keyManager.getActivityDisplayName(activitiesList.get(j), profileId);

                    if (!TextUtils.isEmpty(displayName))
                    {
                        break;
                    }
                }
            }

            // Only the newest activity's type picks the list. Example: a group [PERMISSION_GRANTED
            // at 10:00, MK_INSTALLED at 09:00] owned by the current profile becomes one ACTIVE
            // item. Had the newest been any other type, the whole group would be INACTIVE.
            switch (evreZaActivity.getActivityType())
            {
                case MK_INSTALLED:
                case PERMISSION_GRANTED:
                case MK_EXTENDED:
                {
                    if (keyManager.isOwnActivity(evreZaActivity, profileId))
                    {
                        HistoryItem historyItem = new HistoryItem(displayName, evreZaActivity.getTimestamp(), ACTIVE, activitiesList, evreZaActivity.getVin());
                        activeHistoryItems.add(historyItem);
                    }
                    else
                    {
                        HistoryItem historyItem = new HistoryItem(displayName, evreZaActivity.getTimestamp(), SHARED_ACTIVE, activitiesList, evreZaActivity.getVin());
                        sharedActiveHistoryItems.add(historyItem);
                    }
                    break;
                }
                default:
                {
                    HistoryItem historyItem = new HistoryItem(displayName, evreZaActivity.getTimestamp(), INACTIVE, activitiesList, evreZaActivity.getVin());
                    inActiveHistoryItems.add(historyItem);
                    break;
                }
            }
        }

        // Each list is ordered newest first by the timestamp of each item's latest activity.
        Collections.sort(activeHistoryItems, new HistoryItemComparator());
        Collections.sort(sharedActiveHistoryItems, new HistoryItemComparator());
        Collections.sort(inActiveHistoryItems, new HistoryItemComparator());

        historyByState.put(ACTIVE, activeHistoryItems);
        historyByState.put(SHARED_ACTIVE, sharedActiveHistoryItems);
        historyByState.put(INACTIVE, inActiveHistoryItems);
    }

    public void setActivities(List<EvreZaActivity> evreZaActivityList, String currentUserProfileId)
    {
        profileId = currentUserProfileId;
        regroup(evreZaActivityList);
    }

    public List<HistoryItem> getSharedActiveHistory()
    {
        return historyByState.get(SHARED_ACTIVE);
    }

    private Map<String, List<EvreZaActivity>> groupByPermissionId(List<EvreZaActivity> paramList)
    {
        Map<String, List<EvreZaActivity>> map = new HashMap<>();

        // Activities of UNKNOWN type, or with an empty or null permission VIN id, are dropped. The
        // rest keep their input order within each group. Example: A(p1), B(p2), C(p1) gives {p1:
        // [A, C], p2: [B]}.
        for (EvreZaActivity evreZaActivity : paramList)
        {
            EvreZaActivity.ActivityType activityType = evreZaActivity.getActivityType();

            if (activityType != EvreZaActivity.ActivityType.UNKNOWN)
            {
                String permissionVinId = evreZaActivity.getPermissionVinId();

                if (!TextUtils.isEmpty(permissionVinId))
                {
                    if (!map.containsKey(permissionVinId))
                    {
                        List<EvreZaActivity> permissionActivities = new ArrayList();
                        permissionActivities.add(evreZaActivity);
                        map.put(permissionVinId, permissionActivities);
                    }
                    else
                    {
                        List<EvreZaActivity> permissionActivities = map.get(permissionVinId);
                        permissionActivities.add(evreZaActivity);
                    }
                }
            }
        }

        return map;
    }

    public List<HistoryItem> getInactiveHistory()
    {
        return historyByState.get(INACTIVE);
    }
}
