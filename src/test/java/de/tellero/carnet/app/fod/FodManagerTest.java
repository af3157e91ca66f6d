/*
 * Logs one car into a stub session and calls the shop's article-information endpoint through the
 * manager's own service and REST API, not through the manager's methods. The answer must hold one
 * entry per car of the demo user, and each entry must hold at least one available article that was
 * never bought or has run out.
 */
package de.tellero.carnet.app.fod;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import de.tellero.carnet.app.backend.model.BaseBackendResponse;
import de.tellero.carnet.app.fod.model.Article;
import de.tellero.carnet.app.fod.model.ArticleInformations;
import de.tellero.carnet.app.fod.model.VehicleArticleInformation;
import de.tellero.carnet.app.state.SessionContext;
import de.tellero.carnet.app.vehicle.StubSession;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FodManagerTest {

    /**
     * Set in the test itself by StubSession.login and stopped after it.
     */
    private StubSession session;

    @After
    public void tearDown() {
        session.stop();
    }

    @Test
    public void theShopOffersLicencesForEachCarButNoneIsPaid() throws Exception {
        session = StubSession.login("WVWZZZ5FZLW000001");
        FodManager_ manager = FodManager_.getInstance_(session.context);
        // The manager's session context gives the profile id of the logged-in user that the
        // request is made for.
        SessionContext sessionContext = manager.sessionContext;

        BaseBackendResponse<ArticleInformations> response = manager.fodService.executeCall(
                manager.fodService.fodRestApi.getArticleInformations(sessionContext.getCurrentUser().getUserProfileId()));
        assertTrue(response.isSuccessful());
        // The expected count comes from the stub's own state for the demo user, not from a fixed
        // number.
        assertEquals(session.stub.state().findUser("demo@example.com").vehicles().size(), response.body().vehicleArticleInformations.size());
        for (VehicleArticleInformation car : response.body().vehicleArticleInformations) {
            assertTrue(car.articles.size() > 0);
            for (Article article : car.articles) {
                assertTrue(article.isAvailable);
                // never bought, or run out
                assertTrue(article.getExpirationDate() == null || article.getExpirationDate().isBeforeNow());
            }
        }
    }
}
