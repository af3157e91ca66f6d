/*
 * Checks that UserDAO keeps users in the DBFlow database, so that a new DAO loaded from that
 * database sees what an earlier one stored or deleted. The injected DAO does the writes,
 * awaitWrites waits for its background transactions, and restarted builds and loads a new UserDAO
 * in the way the next app start would.
 */
package de.tellero.carnet.app.state.persistence;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.raizlabs.android.dbflow.config.FlowManager;

import de.tellero.carnet.app.account.model.StageType;
import de.tellero.carnet.app.dagger.Injector;
import de.tellero.carnet.app.state.Stage;
import de.tellero.carnet.app.state.model.PersistentUser;
import de.tellero.carnet.app.state.model.User;
import de.tellero.carnet.app.utils.Configuration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class UserDAOTest {

	/**
	 * Each test user is on the demo stage and logged in, which hasLoggedInUsers depends on after
	 * the restart.
	 */
	private static User user(String email) {
		User user = new User();
		user.setEmail(email);
		user.setStage(new Stage(StageType.DEMO));
		user.login();
		return user;
	}

	/** The DAO writes in a background transaction; one queued after it runs once it is done. */
	private static void awaitWrites() throws InterruptedException {
		CountDownLatch done = new CountDownLatch(1);
		FlowManager.getDatabase(PersistenceConfiguration.class).beginTransactionAsync(wrapper -> done.countDown()).build().execute();
		// The latch waits ten seconds at most, and the assertion fails the test rather than let it
		// read the database before the writes have finished.
		assertTrue(done.await(10, TimeUnit.SECONDS));
	}

	private static UserDAO restarted() {
		UserDAO dao = new UserDAO();
		// The new DAO gets its users only from the database, not from the injected DAO's memory,
		// so the checks below prove that the users were persisted.
		dao.loadPersistentUsers(new Configuration());
		return dao;
	}

	@Test
	public void storedUsersSurviveARestart() throws InterruptedException {
		UserDAO dao = Injector.INSTANCE.getAppComponent().getUserDAO();
		dao.storeOrUpdateUser(user("anna@example.com"));
		// ben is saved only through updateActiveVehicleInfo, so the assertions below require that
		// this call stores the user as well and marks him as the active one.
		dao.updateActiveVehicleInfo(user("ben@example.com"));
		awaitWrites();

		UserDAO later = restarted();
		assertEquals(2, later.getUsers().size());
		assertTrue(later.hasLoggedInUsers());
		assertEquals("ben@example.com", later.findCurrentlyActiveUser().getEmail());
	}

	@Test
	public void deletedUserIsGoneAfterARestart() throws InterruptedException {
		UserDAO dao = Injector.INSTANCE.getAppComponent().getUserDAO();
		dao.storeOrUpdateUser(user("anna@example.com"));
		// The wait puts anna in the database before the lookup, and the second wait covers the
		// delete before the restart reads again.
		awaitWrites();
		PersistentUser anna = dao.findUserWithEMail("anna@example.com");
		dao.deleteUsers(anna);
		awaitWrites();

		UserDAO later = restarted();
		assertNull(later.findUserWithEMail("anna@example.com"));
		assertEquals(0, later.getUsers().size());
	}
}
