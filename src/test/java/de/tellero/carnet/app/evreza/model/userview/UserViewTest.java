/*
 * Checks that a UserView parsed with Jackson answers which permission kinds exist from the typed
 * map set after parsing, not from its raw key list. It also checks that merging views keeps keys
 * along with error and unavailable flags, and that four EvreZaState ordinals keep fixed values.
 */
package de.tellero.carnet.app.evreza.model.userview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.fasterxml.jackson.databind.ObjectMapper;

import app.evreza.devicecheck.EvreZaState;
import app.evreza.keylist.KeyListType;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

public class UserViewTest {

    private static UserView view(String json) throws Exception {
        return new ObjectMapper().readValue(json, UserView.class);
    }

    @Test
    public void typedListsAnswerWhichPermissionsExist() throws Exception {
        // One parsed element lands in the key list, yet no received permission is reported before
        // a typed map is set.
        UserView userView = view("{\"userViewKeySystem\":{\"mobileKeyElement\":[{\"permissionId\":\"P1\",\"state\":\"Confirmed\"}]}}");
        assertEquals(1, userView.getKeyList().size());
        assertFalse(userView.hasReceivedPermissions());

        Map<KeyListType, List<MobileKeyElement>> typed = new HashMap<>();
        // Only RECEIVED is filled, so the sent and shared checks stay false.
        typed.put(KeyListType.RECEIVED, Collections.singletonList(userView.getKeyList().get(0)));
        userView.setTypedMap(typed);

        assertTrue(userView.hasReceivedPermissions());
        assertFalse(userView.hasSentPermissions());
        assertFalse(userView.hasSharedKeys());
        // A type absent from the map yields an empty list, not null.
        assertTrue(userView.getPermissionWithType(KeyListType.INVALID).isEmpty());
    }

    @Test
    public void mergingRegionViewsKeepsKeysAndFailures() throws Exception {
        UserView merged = new UserView();
        // A parsed view and a view with a network error are merged into an empty one.
        merged.merge(view("{\"userViewKeySystem\":{\"mobileKeyElement\":[{\"permissionId\":\"P1\"}]}}"));
        UserView failed = new UserView();
        failed.setNetworkError();
        merged.merge(failed);

        assertEquals(1, merged.getKeyList().size());
        assertTrue(merged.hasErrors());
        // The key of the first view survives, and the failure of the second sets errors and the
        // primary flag.
        assertTrue(merged.isPrimaryFlagSet());

        UserView unavailable = new UserView();
        unavailable.setUnavailable();
        UserView other = new UserView();
        // Merging an unavailable view sets the secondary flag and leaves the primary one clear.
        other.merge(unavailable);
        assertTrue(other.isUnavailable());
        assertTrue(other.isSecondaryFlagSet());
        assertFalse(other.isPrimaryFlagSet());
    }

    @Test
    public void theProgressViewOrdinalsMatchTheActionStates() {
        // EvreZaProgressView.continueButton switches on these ordinals.
        assertEquals(4, EvreZaState.ID_NOW_REQUIRED.ordinal());
        // Adding or moving a constant before these shifts the values 4 to 7 and fails here.
        assertEquals(5, EvreZaState.SECURE_ENVIRONMENT_INSTALLATION_DONE.ordinal());
        assertEquals(6, EvreZaState.CONTINUE_SECURE_ENVIRONMENT_INSTALLATION.ordinal());
        assertEquals(7, EvreZaState.DEVICE_CHECK_VTAN_INPUT_REQUIRED.ordinal());
    }
}
