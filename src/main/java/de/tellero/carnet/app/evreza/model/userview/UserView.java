/*
 * Wraps the list of mobile-key permissions read from JSON, together with two lookups that callers
 * set: a map from KeyListType to lists and a map from string key to single element. The list
 * getters never return null and fall back to fresh empty lists. clone copies every element, so a
 * copy can change without touching the source. merge folds another view's collections and status
 * flags into this one, and the other view's map entries win on shared keys.
 */
package de.tellero.carnet.app.evreza.model.userview;

import com.fasterxml.jackson.annotation.JsonProperty;

import de.tellero.carnet.app.utils.L;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.evreza.keylist.KeyListType;

import de.tellero.carnet.app.backend.model.ModelBase;
public class UserView extends ModelBase implements Cloneable {

    @JsonProperty("userViewKeySystem")
    private UserViewKeySystem userViewKeySystem;

    /**
     * Returns the live backing list when present, so changes through it alter this view; the empty
     * fallback is not stored, so writes to it are lost.
     */
    public List<MobileKeyElement> getKeyList() {
        if (userViewKeySystem != null && userViewKeySystem.list != null) {
            return userViewKeySystem.list;
        }
        return new ArrayList<>();
    }

    /**
     * Set by callers, not by JSON; it stays null until setTypedMap runs, and the getters treat
     * null as empty.
     */
    private Map<KeyListType, List<MobileKeyElement>> typedMap;

    public void setTypedMap(Map<KeyListType, List<MobileKeyElement>> typedMap) {
        this.typedMap = typedMap;
    }

    /**
     * A missing map and a missing key both give a new empty list; a present list is returned by
     * reference.
     */
    public List<MobileKeyElement> getPermissionWithType(KeyListType received) {
        if (typedMap == null) { return new ArrayList<>(); }
        List<MobileKeyElement> list = typedMap.get(received);
        if (list == null) {
            return new ArrayList<>();
        }
        return list;
    }

    private Map<String, MobileKeyElement> permissionMap;

    public void setMap(Map<String, MobileKeyElement> map) {
        permissionMap = map;
    }

    /**
     * Returns null both when no map has been set and when the key is absent.
     */
    public MobileKeyElement getPermission(String permissionVinId) {
        if (permissionMap == null) { return null; }
        return permissionMap.get(permissionVinId);
    }

    @Override
    public UserView clone() {
        UserView clone;
        try {
            // super.clone gives a shallow copy that still points at this view's key system and
            // maps; the blocks below swap in fresh containers holding cloned elements.
            clone = (UserView) super.clone();
        } catch (CloneNotSupportedException e) {
            clone = new UserView();
            L.e(e);
        }

        if (userViewKeySystem != null && userViewKeySystem.list != null) {
            // The new key system starts with an empty list, which the loop fills with element
            // clones.
            clone.userViewKeySystem = new UserViewKeySystem();

            for (MobileKeyElement item : userViewKeySystem.list) {
                clone.userViewKeySystem.list.add(item.clone());
            }
        }

        if (typedMap != null) {
            clone.typedMap = new HashMap<>();

            // Each list is rebuilt, so adding to a list in the clone leaves this view's lists
            // alone; the keys are reused as they are.
            for(Map.Entry<KeyListType, List<MobileKeyElement>> entry : typedMap.entrySet()) {
                List<MobileKeyElement> list = new ArrayList<>();
                for (MobileKeyElement item : entry.getValue()) {
                    list.add(item.clone());
                }
                clone.typedMap.put(entry.getKey(), list);
            }
        }

        if (permissionMap != null) {
            clone.permissionMap = new HashMap<>();

            for (Map.Entry<String, MobileKeyElement> entry: permissionMap.entrySet()) {
                clone.permissionMap.put(entry.getKey(),entry.getValue().clone());
            }
        }

        return clone;
    }

    /**
     * Use to merge other UserView into this instance
     **/
    public void merge(UserView requestedUserView) {
        /** Merge maps **/
        Map<KeyListType, List<MobileKeyElement>> mergeTypedMap = new HashMap<>();
        // This view's entries go in first and the requested view's second, so for a shared key the
        // requested list replaces this view's whole list instead of joining it. For example, if
        // both hold RECEIVED, only the requested view's RECEIVED list remains. The lists are
        // reused, not copied.
        mergeTypedMap.putAll(getTypedMap());
        mergeTypedMap.putAll(requestedUserView.getTypedMap());
        typedMap = mergeTypedMap;

        Map<String, MobileKeyElement>  mergeMap = new HashMap<>();
        // Same order: for a key present in both views, the requested view's element wins.
        mergeMap.putAll(getPermissionMap());
        mergeMap.putAll(requestedUserView.getPermissionMap());
        permissionMap = mergeMap;

        /** Merge lists **/
        List<MobileKeyElement> mergeList = new ArrayList<>();
        // Concatenates the lists, this view's elements first, with no removal of duplicates, so an
        // element present in both views appears twice.
        mergeList.addAll(getKeyList());
        mergeList.addAll(requestedUserView.getKeyList());
        if (userViewKeySystem == null) {
            userViewKeySystem = new UserViewKeySystem();
        }
        userViewKeySystem.setList(mergeList);

        /** Take over the flags set on the requested view **/
        if(requestedUserView.isPrimaryFlagSet()) raisePrimaryFlag();
        // Flags are only ever raised here, never cleared, so a merge cannot remove an error
        // already set on this view.
        if(requestedUserView.isSecondaryFlagSet()) raiseSecondaryFlag();
    }

    public boolean hasReceivedPermissions() {
        return !getPermissionWithType(KeyListType.RECEIVED).isEmpty();
    }

    public boolean hasSentPermissions() {
        return !getPermissionWithType(KeyListType.SENT).isEmpty();
    }

    public boolean hasSharedKeys() {
        return !getPermissionWithType(KeyListType.SHARED_KEYS).isEmpty();
    }

    /**
     * The primary flag marks a view (of one backend region) that could not be loaded; a merged
     * view takes it over, so the failure of one region is not lost.
     */
    public boolean isPrimaryFlagSet() {
        return hasErrors() && !isUnavailable();
    }

    public void raisePrimaryFlag() {
        // Sets the generic error only when no error is present, so an existing error is kept as it
        // is.
        if (!hasErrors()) {
            setGenericError();
        }
    }

    /**
     * The secondary flag marks a view whose data is not available (no user, unknown region).
     */
    public boolean isSecondaryFlagSet() {
        return isUnavailable();
    }

    public void raiseSecondaryFlag() {
        // Does nothing when errors are already present, so in that case the unavailable state is
        // not set.
        if (!hasErrors()) {
            setUnavailable();
        }
    }

    /**
     * Null-safe map used by merge; the empty fallback is not stored on this instance.
     */
    private Map<KeyListType, List<MobileKeyElement>> getTypedMap() {
        return typedMap == null ? new HashMap<>() : typedMap;
    }

    private Map<String, MobileKeyElement> getPermissionMap() {
        return permissionMap == null ? new HashMap<>() : permissionMap;
    }

    /**
     * Matches the JSON object that holds the mobileKeyElement array.
     */
    static class UserViewKeySystem {

        @JsonProperty("mobileKeyElement")
        private List<MobileKeyElement> list;
        /**
         * Starting with an empty list lets clone add elements right after construction.
         */
        public UserViewKeySystem() {
            this.list = new ArrayList<>();
        }
        public void setList(List<MobileKeyElement> list) {
            this.list = list;
        }
    }
}
