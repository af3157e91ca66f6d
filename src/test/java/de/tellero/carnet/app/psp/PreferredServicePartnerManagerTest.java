/*
 * Drives PreferredServicePartnerManager_ for a car logged in through StubSession. It searches
 * partners around a coordinate, saves the first one found for the car, waits until it loads back,
 * and then deletes it. Search results arrive through a callback and saving and deleting run
 * asynchronously, so each step polls with StubSession.await.
 */
package de.tellero.carnet.app.psp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.android.m4b.maps.model.LatLng;

import de.tellero.carnet.app.main.search.model.PreferredServicePartnerGeoModel;
import de.tellero.carnet.app.psp.model.PreferredServicePartnerList;
import de.tellero.carnet.app.vehicle.StubSession;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PreferredServicePartnerManagerTest {

    private static final String VIN = "WVWZZZ5FZLW000001";
    private StubSession session;
    /**
     * The search callback writes this field and the await loop reads it, possibly on different
     * threads. volatile makes the write visible to the polling thread.
     */
    private volatile PreferredServicePartnerList found;

    @After
    public void tearDown() {
        // Stops the session started in the test.
        session.stop();
    }

    @Test
    public void aPartnerFoundNearbyIsSavedForTheCarAndDeleted() throws Exception {
        session = StubSession.login(VIN);
        PreferredServicePartnerManager_ manager = PreferredServicePartnerManager_.getInstance_(session.context);
        manager.searchForServicePartnerAround(session.context, new PreferredServicePartnerManager.ServicePartnerSearchCallback() {
            @Override
            public void onSearchStart() {
            }

            @Override
            public void onSearchFinished(PreferredServicePartnerList contentList) {
                found = contentList;
            }
        }, new LatLng(48.137, 11.576));
        StubSession.await(() -> found != null);
        // The manager's transformer turns the raw result list into geo models, and at least one
        // partner must be found near the coordinate.
        List<PreferredServicePartnerGeoModel> partners = manager.servicePartnerListTransformer.transform(found);
        assertFalse(partners.isEmpty());
        PreferredServicePartnerGeoModel partner = partners.get(0);

        manager.save(partner);
        // the partner store is written last, after the profile: once the stored partner loads, the save is done
        StubSession.await(() -> {
            // Each poll asks the manager to load the stored partner again. A selected model
            // appears only once the saved partner can be loaded.
            manager.loadPreferredServicePartnerById(null);
            return manager.getSelectedServicePartnerGeoModel() != null;
        });
        // The save sets the profile's partner for this VIN and selects the same partner, which is
        // compared by kvpsid.
        assertTrue(manager.sessionContext.getCurrentUser().getUserProfile().isPreferredServicePartnerSet(VIN));
        assertEquals(partner.getKvpsid(), manager.getSelectedServicePartnerGeoModel().getKvpsid());
        assertTrue(manager.isServicePartnerSet());

        manager.delete();
        // Both the cleared profile flag and the finished update are awaited, so
        // isServicePartnerSet is read only after the manager is done.
        StubSession.await(() -> !manager.sessionContext.getCurrentUser().getUserProfile().isPreferredServicePartnerSet(VIN)
                && !manager.isUpdateServicePartnerInProgress());
        assertFalse(manager.isServicePartnerSet());
    }
}
