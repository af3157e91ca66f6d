/*
 * Dispatches the requests a paired smartwatch sends and pushes vehicle data, errors and
 * notifications back to it. onActionReceived checks the action type and calls one handler. Most
 * handlers first check that a user is logged in. Remote commands then run the vehicle managers
 * between markRunningInWatchContext and resetRunningInWatchContext on the shared
 * BackendJobContext, and report through sendActionFinished, which also pushes a fresh vehicle
 * status. EventBus subscriptions handle the other direction, forwarding data changes, preference
 * changes and in-app notifications to the watch. The public dependency fields must be set, and
 * start() called, before any action or event arrives.
 */
package de.tellero.carnet.app.smartwatch;

import android.app.Notification;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.util.Base64;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import app.nativelib.jfYSIKpTPeb;

import androidx.annotation.Keep;
import maps.staticmap.url.StaticMapUrlBuilder;
import de.tellero.carnet.app.smartwatch.event.LogoutSmartwatchEvent;

import com.cupra.connectedcar.mod2connectapp.R;
import com.google.android.m4b.maps.model.LatLng;

import app.nativebridge.tcqkfPNtFzC;

import de.tellero.carnet.app.backend.AccountManager;
import de.tellero.carnet.app.base.BackendJobContext;
import de.tellero.carnet.app.base.ui.UnitSpec;
import de.tellero.carnet.app.combustion.events.PreHeatingEvents;
import de.tellero.carnet.app.combustion.AuxHeatingManager;
import de.tellero.carnet.app.electric.ElectricVehicleManager;
import de.tellero.carnet.app.electric.StartClimatisationConfig;
import de.tellero.carnet.app.log.model.LogObjectData;
import de.tellero.carnet.app.main.overview.pulltorefresh.PullToRefreshManager;
import de.tellero.carnet.app.main.overview.pulltorefresh.event.PullToRefreshEvents;
import de.tellero.carnet.app.main.overview.pulltorefresh.ui.PullToRefreshContainerView;
import de.tellero.carnet.app.main.splitview.model.LastParkingPosition;
import de.tellero.carnet.app.notification.event.InAppNotification;
import de.tellero.carnet.app.permissions.PermissionManagementFragment;
import de.tellero.carnet.app.pref.event.PreferenceChange;
import de.tellero.carnet.app.root.RootManager;
import de.tellero.carnet.app.security.spin.model.SecurityPin;
import de.tellero.carnet.app.smartwatch.androidWear.AndroidWearSmartwatchConnector;
import de.tellero.carnet.app.smartwatch.base.SmartwatchActionListener;
import de.tellero.carnet.app.smartwatch.error.NoConnectionException;
import de.tellero.carnet.app.smartwatch.event.SmartwatchConnectionEstablishedEvent;
import de.tellero.carnet.app.smartwatch.model.Action;
import de.tellero.carnet.app.smartwatch.model.ClimaConfig;
import de.tellero.carnet.app.smartwatch.model.ClimaStatus;
import de.tellero.carnet.app.smartwatch.model.Error;
import de.tellero.carnet.app.smartwatch.model.ErrorCodeEnum;
import de.tellero.carnet.app.smartwatch.model.LoadMapForLppActionData;
import de.tellero.carnet.app.smartwatch.model.LppImageData;
import de.tellero.carnet.app.smartwatch.model.Message;
import de.tellero.carnet.app.smartwatch.model.MessageType;
import de.tellero.carnet.app.smartwatch.model.PublicKeyData;
import de.tellero.carnet.app.smartwatch.model.SpinData;
import de.tellero.carnet.app.smartwatch.model.StringMessage;
import de.tellero.carnet.app.smartwatch.model.VersionData;
import de.tellero.carnet.app.smartwatch.transform.ModelTransformer_;
import de.tellero.carnet.app.smartwatch.util.RsaCertificateHelper;
import de.tellero.carnet.app.state.model.User;
import de.tellero.carnet.app.state.vehicle.Service;
import de.tellero.carnet.app.state.vehicle.metadata.VehicleMetadata;
import de.tellero.carnet.app.sync.DataChangedEvent;
import de.tellero.carnet.app.sync.DataSyncManager;
import de.tellero.carnet.app.sync.DataSyncRequest;
import de.tellero.carnet.app.utils.AndroidUtils;
import de.tellero.carnet.app.utils.AppVersionProvider;
import de.tellero.carnet.app.utils.L;
import de.tellero.carnet.app.utils.StringFormatter;
import de.tellero.carnet.app.utils.UnitUtils;
import de.tellero.carnet.app.vehicle.honk.HonkAndFlashManager;
import de.tellero.carnet.app.vehicle.lock.LockUnlockManager;

import app.nativebridge2.ULKaALB;

import torrerio.bridge.jni.support.integer.compute.PQpOEXEsfE;

import garrolio.link.natives.helper.checks.relay.Mmu;

import ffect.zlkujk.dkaalco.zlp.FWnNTDk;

import fha.jic.ucvcllupie.GxSdGN;

import fzkgibvi.bgin.nwtkr.EswtxP;

import iibouj.pqjgsty.uwqlsvprcp.ypdJ;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Random;

import jdzara.olztldbnqyq.ijvrrhyqq.sxDCsdaFT;

import jjrpx.xvxlevl.whi.scwfnl.weom.fobwrzjhjnv.JZkIKKvh;

import jndxbpjl.vizcvs.gpfajjq.fxqxde.kdeezkly.xnjipf.SYXKlwGo;

import jufmteehvul.nuimnah.bmowvqt.vzvtjh.nsmn.tbQWa;

import kaz.edkbnd.oyl.azdvhuggft.kWimoNlCvQt;

import kdlqm.myghjtvug.uiibqgxg.gxzerjkukes.bhzia.rvbwucpnka.AOtdZQA;

import koephdq.akups.jgdqlnrttd.cInJRuwxc;

import ktg.wizforribw.rmuefslf.blu.xtix.qpypfb.zZsvLPLWqy;

import kwzqmvmli.rtirynebfo.mokxclchxyb.nhcvecdye.ssvsdgbzk.vuahcafae.WvbvJf;

import lmskdxtpmxm.tldel.pshymmtnqw.gajqgynzg.cbhww.lrjkams.aAQplWx;

import oewuojjtxkk.tznbthn.cigrrwdl.pgf.Zbf;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import owfk.snnjgfj.memtdky.bucolbejs.imr.gzr.qgAIYaN;

import pbnaflh.qqqwy.rkgxy.jredzy.dpvktplxpv.Ymffa;

import pujmdle.ysrcxqle.jpcafca.idafebfil.jsudtzjfad.sxj.MmlvIlpe;

import qofjoq.bxrljhmkae.omddfogvjc.rbp.uegpivuzr.lqjuiqcdwf.DHZyaY;

import sfwh.athaavjggc.qwktuprxy.HUnEYXq;

import app.jni.cDfwjfYre;

import app.crypto.jni.OcvKgI;

import app.security.checks.jni.bridge.GygzI;

import app.jni.codec.MzbaUHlVLg;

/**
 * None of the public fields below are null-checked where they are used, so all of them must be set
 * before start() and before the connector delivers any action.
 */
@Keep
public class SmartwatchActionHandler implements SmartwatchActionListener {

	private static final String className = "de.tellero.carnet.app.smartwatch.NgXGNF";

	/**
	 * Services whose data changes should cause a status push to the watch; start() copies them
	 * into serviceUpdateSet, which onDataChanged checks.
	 */
	private static final Service[] watchedServices = {
			Service.REMOTE_LOCK_UNLOCK,
			Service.REMOTE_VEHICLE_STATUS,
			Service.LAST_PARKING_POSITION,
			Service.REMOTE_BATTERY_CHARGING,
			Service.REMOTE_PRETRIP_CLIMATISATION,
			Service.REMOTE_AUX_HEATING,
			Service.FLIGHT_MODE
	};

	/**
	 * Built only in start(), so onDataChanged sees null until start() has run.
	 */
	private HashSet<Service> serviceUpdateSet;

	/**
	 * Collaborators assigned from outside the class; handlers call them directly, and
	 * appVersionProvider is replaced by start().
	 */
	public ElectricVehicleManager electricVehicleManager;
	public AuxHeatingManager auxHeatingManager;
	public HonkAndFlashManager honkAndFlashManager;
	public AppVersionProvider appVersionProvider;
	public AccountManager sessionManager;
	public DataSyncManager dataSyncManager;
	public LockUnlockManager lockUnlockManager;
	/**
	 * Outgoing channel for every Message built here; start() also makes this handler its listener
	 * for incoming actions.
	 */
	public AndroidWearSmartwatchConnector smartwatchConnector;
	public Context context;
	/**
	 * Decrypts the encrypted S-PIN strings the watch sends and supplies the certificate PEM that
	 * sendPublicKey pushes to the watch.
	 */
	public RsaCertificateHelper spinCrypto;
	public RootManager rootDetector;
	public PullToRefreshManager pullToRefreshManager;
	public UnitSpec unitSpec;

	/**
	 * Wires the handler in. Call it once, after injection: it sets the connector listener, builds
	 * the service set, replaces appVersionProvider, logs, and registers with EventBus. A second
	 * call would register the same subscriber again on the default bus.
	 */
	public void start() {
		// From here on the connector delivers watch actions to onActionReceived.
		smartwatchConnector.smartwatchConnectorListener = this;
		// A HashSet copy, so the DataChangedEvent check gets a mutable set that is separate from
		// the static array.
		HashSet<Service> updates = new HashSet<>(Arrays.asList(watchedServices));
		this.serviceUpdateSet = updates;

		// The version string is assembled one code point at a time from values returned by helper
		// calls, then interned.
		StringBuilder builder = new StringBuilder();
		builder.appendCodePoint(GygzI.HTDLmAf(1894180631, 1683586079, 954711624, -553830538));
		builder.appendCodePoint(PQpOEXEsfE.hbLgO(36244655, 1759071583, 1846418691, -2098833313));
		builder.appendCodePoint(qgAIYaN.HVuBKcWGIO(1507571756, 844434578, 2078013365, -433846197));
		builder.appendCodePoint(Mmu.lKzQpNDKR(1447409456, 1699075179, 1833905884, -854604764));
		builder.appendCodePoint(tbQWa.mKds(2063554357, 533766862, 1495243111, -1371557711));
		builder.appendCodePoint(HUnEYXq.LAcUg(1198848377, 1502289458, 634168219, -31439424));
		// Overwrites any injected AppVersionProvider; handleCheckVersionCompatibility reports
		// whatever this instance returns.
		appVersionProvider = new AppVersionProvider(builder.toString().intern());

		// An informational log line, built the same way one code point at a time.
		StringBuilder logBuilder = new StringBuilder();
		logBuilder.appendCodePoint(jfYSIKpTPeb.ziIqHaoI(1843437514, 1882945379, 732240555, -909368485));
		logBuilder.appendCodePoint(ULKaALB.PpLC(197227693, 1088012546, 1852513452, -1740050405));
		logBuilder.appendCodePoint(jfYSIKpTPeb.ziIqHaoI(251808001, 1703177925, 553857545, -1415855956));
		logBuilder.appendCodePoint(Ymffa.zaiXHtk(177647871, 1064150050, 876113150, -625240887));
		logBuilder.appendCodePoint(Zbf.cltlTyV(2077806988, 1748283115, 1202155463, -1528259653));
		logBuilder.appendCodePoint(tbQWa.mKds(220895756, 864346407, 976383097, -166925009));
		logBuilder.appendCodePoint(FWnNTDk.JfBINujhE(639893011, 1498119999, 2060141135, -1878099628));
		logBuilder.appendCodePoint(ULKaALB.PpLC(1360061125, 62469717, 458961706, -522361695));
		logBuilder.appendCodePoint(AOtdZQA.GZR(512904120, 185188003, 568589456, -568589334));
		logBuilder.appendCodePoint(PQpOEXEsfE.hbLgO(1546293146, 1086235678, 781105326, -69554492));
		logBuilder.appendCodePoint(HUnEYXq.LAcUg(1740279308, 887682308, 688724597, 419448011));
		logBuilder.appendCodePoint(kWimoNlCvQt.wglZbDVT(1684855514, 42263031, 610011950, -826485154));
		logBuilder.appendCodePoint(aAQplWx.muyuGhEVzG(478000285, 628643452, 430628093, -461508849));
		logBuilder.appendCodePoint(GygzI.HTDLmAf(330513681, 1596198427, 1990234429, 1552256837));
		logBuilder.appendCodePoint(AOtdZQA.GZR(935512416, 919667332, 689269537, 384472287));
		logBuilder.appendCodePoint(SYXKlwGo.xkTXf(553216822, 99769408, 1331506768, -339665152));
		logBuilder.appendCodePoint(zZsvLPLWqy.sBO(2015717902, 1529578113, 1191687718, -586869985));
		logBuilder.appendCodePoint(EswtxP.MRpQtsSvQc(1833565904, 1767570485, 403953143, -1199333145));
		logBuilder.appendCodePoint(Mmu.lKzQpNDKR(1301603887, 1310314875, 907994094, -555783636));
		logBuilder.appendCodePoint(cInJRuwxc.prCO(436105424, 425883237, 1685526614, -1104551754));
		logBuilder.appendCodePoint(ULKaALB.PpLC(2095223076, 374622096, 1697754333, -858240717));
		logBuilder.appendCodePoint(qgAIYaN.HVuBKcWGIO(685260664, 1895578317, 1415033717, 1055246507));
		logBuilder.appendCodePoint(MzbaUHlVLg.wPrvjSPNqn(97447498, 1577069977, 179031343, -152751888));
		logBuilder.appendCodePoint(SYXKlwGo.xkTXf(288425088, 1528937097, 207434610, -116266272));
		logBuilder.appendCodePoint(Ymffa.zaiXHtk(1759143110, 823858825, 2112608347, -668475584));
		logBuilder.appendCodePoint(DHZyaY.VXkhjyRvzr(1955328183, 1299819625, 1586408903, -1584257653));
		logBuilder.appendCodePoint(qgAIYaN.HVuBKcWGIO(560074202, 1772807066, 511094076, -431610263));
		logBuilder.appendCodePoint(kWimoNlCvQt.wglZbDVT(1715706958, 1364035008, 1535862682, -1507026842));
		logBuilder.appendCodePoint(jfYSIKpTPeb.ziIqHaoI(1318711362, 57148533, 820613331, -625144134));
		logBuilder.appendCodePoint(jfYSIKpTPeb.ziIqHaoI(539153779, 805740874, 1091235815, -1741525638));
		logBuilder.appendCodePoint(AOtdZQA.GZR(467351055, 186032770, 1666314402, -2046160973));
		logBuilder.appendCodePoint(ypdJ.vxkT(699558891, 2103065819, 1178125010, -1843686429));
		logBuilder.appendCodePoint(cInJRuwxc.prCO(2046314926, 532037070, 1645390118, -2120987566));
		logBuilder.appendCodePoint(JZkIKKvh.yfQdV(1153936363, 1471955239, 1886837607, 691479702));
		logBuilder.appendCodePoint(MzbaUHlVLg.wPrvjSPNqn(761663992, 213479454, 368401226, -371077160));
		L.i(logBuilder.toString().intern());

		// Registered last, so subscriber methods such as onDataChanged only fire once
		// serviceUpdateSet and the connector listener are in place.
		EventBus.getDefault().register(this);
	}


	/**
	 * Runs one synchronous handler per action; each handler sends its own reply through
	 * smartwatchConnector. A null action or a null type is dropped without any reply to the watch.
	 */
	@Override
	public void onActionReceived(Action action) {
		if(action == null || action.actionType == null) {
			return;
		}

		switch (action.actionType) {
			case GET_RECENT_VEHICLE_STATUS:
				handleGetRecentVehicleStatus(action.actionId);
				break;
			case LOAD_VEHICE_STATUS:
				handleLoadVehicleStatus(action.actionId);
				break;
			case LOAD_MAP_FOR_LPP:
				// The casts rely on the watch sending the matching payload class for each type; a
				// different class throws ClassCastException, and a null payload in the SpinData
				// cases throws NullPointerException when .spin is read.
				handleLoadMapForLpp(action.actionId, (LoadMapForLppActionData) action.actionData);
				break;
			case START_CHARGING:
				handleStartCharging(action.actionId);
				break;
			case STOP_CHARGING:
				handleStopCharging(action.actionId);
				break;
			// Both stop variants go to the same electric climatisation stop.
			case STOP_CLIMA_AUX:
				// fallthrough
			case STOP_CLIMA:
				handleStopClima(action.actionId);
				break;
			case START_CLIMA:
				handleStartClima(action.actionId, (ClimaStatus) action.actionData);
				break;
			// Carries both a target temperature and an encrypted S-PIN, unlike START_CLIMA_AUX,
			// which carries only the S-PIN.
			case START_CLIMA_AUX_WITH_ALLOW_SOURCE_SELECTION:
				handleStartAuxClimaWithConfig(action.actionId, (ClimaConfig) action.actionData
				);
				break;

			case START_CLIMA_AUX:
				handleStartAuxClima(action.actionId, ((SpinData)action.actionData).spin);
				break;
			case REMOTE_LOCK:
				handleRemoteLock(action.actionId, ((SpinData)action.actionData).spin);
				break;
			case REMOTE_UNLOCK:
				handleRemoteUnlock(action.actionId, ((SpinData)action.actionData).spin);
				break;
			// Heating and ventilation share one handler; nothing passed to startAuxHeating tells
			// the two apart.
			case START_AUX_HEATING:
			case START_AUX_VENTILATION:
				handleStartAuxHeating(action.actionId, ((SpinData)action.actionData).spin);
				break;
			case STOP_AUX_HEATING:
				handleStopAuxHeating(action.actionId);
				break;
			case GET_CERTIFICATE:
				handleGetCertificate(action.actionId);
				break;
			case CHECK_VERSION_COMPATIBILITY:
				handleCheckVersionCompatibility(action.actionId);
				break;
			case REFRESH_VEHICLE_DATA:
				handleRefreshVehicleData(action.actionId);
				break;
			case HONK_AND_FLASH:
				handleHonkAndFlash(action.actionId);
				break;
			case FLASH:
				handleFlash(action.actionId);
				break;
			// Both timer events only raise a local phone notification with the text from the
			// watch; nothing is sent back.
			case PARKING_TIMER_NEARLY_EXPIRED:
			case PARKING_TIMER_EXPIRED:
				handleParkingTimerNotification((StringMessage) action.actionData);
				break;

			// Unknown types are only logged as a warning with a string built code point by code
			// point; the watch gets no error or finished message.
			default: {
				StringBuilder builder = new StringBuilder();
				builder.appendCodePoint(cDfwjfYre.tQumA(584153184, 1399128142, 23299028, -162700794));
				builder.appendCodePoint(cInJRuwxc.prCO(1322060706, 1384893497, 710253524, -570356458));
				builder.appendCodePoint(DHZyaY.VXkhjyRvzr(537197785, 558451034, 1152110677, -1985047538));
				builder.appendCodePoint(MzbaUHlVLg.wPrvjSPNqn(480586506, 2047095963, 50373342, -2977844));
				builder.appendCodePoint(MzbaUHlVLg.wPrvjSPNqn(1919467090, 453085966, 416851521, -723945564));
				builder.appendCodePoint(GxSdGN.JLCVJf(1898191199, 902179368, 592482931, -866336036));
				builder.appendCodePoint(HUnEYXq.LAcUg(291121671, 756897689, 1147648581, -1142644333));
				builder.appendCodePoint(cDfwjfYre.tQumA(257262187, 1028110932, 1951302252, -49853961));
				builder.appendCodePoint(WvbvJf.QdtipbT(297775397, 2069987375, 933907131, -691533992));
				builder.appendCodePoint(kWimoNlCvQt.wglZbDVT(492522099, 746873442, 961641191, -961438439));
				builder.appendCodePoint(Ymffa.zaiXHtk(773795695, 841645990, 619342479, -134146138));
				builder.appendCodePoint(SYXKlwGo.xkTXf(2146862967, 903230956, 1392674756, -2147232403));
				builder.appendCodePoint(jfYSIKpTPeb.ziIqHaoI(231914545, 2123765296, 1683192374, -1872317851));
				builder.appendCodePoint(ULKaALB.PpLC(1077435594, 554932397, 754555657, -1517662898));
				builder.appendCodePoint(FWnNTDk.JfBINujhE(2013313128, 1788888303, 1573684591, -1172165739));
				builder.appendCodePoint(tcqkfPNtFzC.Nykjr(128743740, 1526463262, 1585893546, -63477334));
				builder.appendCodePoint(Mmu.lKzQpNDKR(1710531921, 999810906, 774464524, -1035662798));
				builder.appendCodePoint(SYXKlwGo.xkTXf(1303875669, 1791813337, 998479970, -1302727223));
				builder.appendCodePoint(AOtdZQA.GZR(1941770551, 29893279, 219888746, -179578295));
				builder.appendCodePoint(Ymffa.zaiXHtk(2130909015, 377036815, 492303775, -304544174));
				builder.appendCodePoint(FWnNTDk.JfBINujhE(1701953648, 311127017, 1407698904, -1407698786));
				builder.appendCodePoint(sxDCsdaFT.WKOPlfr(1238014924, 1552141097, 1092099161, -610640878));
				builder.appendCodePoint(aAQplWx.muyuGhEVzG(853843174, 1081139045, 1349360362, -656422175));
				builder.appendCodePoint(MmlvIlpe.OjJlgb(1387098367, 1440325540, 1736742123, -1379341654));
				L.w(builder.toString().intern());
				break;
			}
		}
	}

	/**
	 * Runs a level 2 pull-to-refresh on behalf of the watch, then reports success or failure from
	 * the refresh manager's error info.
	 */
	private void handleRefreshVehicleData(long actionId) {
		if(!checkAuthenticated(actionId)) {
			return;
		}

		BackendJobContext.getInstance().markRunningInWatchContext(actionId);
		// The level is set before the animation event and the refresh call, so both see LEVEL_2.
		pullToRefreshManager.refreshLevel = PullToRefreshContainerView.RefreshLevel.LEVEL_2;
		EventBus.getDefault().post(new PullToRefreshEvents.ShowPullToRefreshAnimation());
		// Checking vehicleUpdateRefreshErrorInfo right after this call only reflects this refresh
		// if performRefreshLevel2 updates that info before returning.
		pullToRefreshManager.performRefreshLevel2();

		if (pullToRefreshManager.vehicleUpdateRefreshErrorInfo.isNoError()) {
			sendActionFinished(actionId);
		} else {
			sendActionFinishedError(actionId);
		}
		// There is no try/finally here, so if the refresh throws, the watch context stays marked
		// and onDataChanged keeps skipping status pushes.
		BackendJobContext.getInstance().resetRunningInWatchContext();
	}

	/**
	 * Sends HONK_AND_FLASH to the watch only when the manager accepts the request; if
	 * checkHonkDistance fails it has already sent its own notification, and a false from the
	 * manager sends nothing.
	 */
	private void handleHonkAndFlash(long actionId) {
		if(!checkAuthenticated(actionId)) {
			return;
		}

		BackendJobContext.getInstance().markRunningInWatchContext(actionId);
		if(checkHonkDistance(actionId)) {
			Location currentLocation = honkAndFlashManager.locationManager.getCurrentLocation();
			// Falls back to the last known device position when there is no current fix;
			// checkHonkDistance has already made sure at least one of the two exists.
			if(honkAndFlashManager.startHonkAndFlash(currentLocation == null
					? honkAndFlashManager.locationManager.requestLastKnownDevicePosition() : currentLocation,
					LogObjectData.Interface.WATCH)) {
				sendActionMessage(actionId, MessageType.HONK_AND_FLASH);
			}
		}
		BackendJobContext.getInstance().resetRunningInWatchContext();
	}

	/**
	 * Same flow as handleHonkAndFlash, but it calls startFlash, and on success it still replies
	 * with MessageType.HONK_AND_FLASH, since no separate flash type is used.
	 */
	private void handleFlash(long actionId) {
		if(!checkAuthenticated(actionId)) {
			return;
		}

		BackendJobContext.getInstance().markRunningInWatchContext(actionId);
		if(checkHonkDistance(actionId)) {
			Location currentLocation = honkAndFlashManager.locationManager.getCurrentLocation();
			if(honkAndFlashManager.startFlash(currentLocation == null
					? honkAndFlashManager.locationManager.requestLastKnownDevicePosition() : currentLocation,
					LogObjectData.Interface.WATCH)) {
				sendActionMessage(actionId, MessageType.HONK_AND_FLASH);
			}
		}
		BackendJobContext.getInstance().resetRunningInWatchContext();

	}

	/**
	 * Returns true only when location is usable; otherwise it sends one explanatory notification
	 * to the watch and returns false, so the callers skip the command.
	 */
	private boolean checkHonkDistance(long actionId) {
		// Either GPS off or no location permission gives the same message, which includes a button
		// label for the watch to show.
		if(!AndroidUtils.isGPSEnabled(context) || !PermissionManagementFragment.hasLocationAccess(context) ) {
			String topShort = String.format(context.getString(R.string.MSG_Short_NoCDPPermission), context.getString(R.string.Task_Service_RHF));
			String topLong = context.getString(R.string.MSG_Long_NoCDPPermission_AND);
			String button = context.getString(R.string.MSG_BTN_NoCDPPermission);
			sendErrorWithButton(actionId, topShort, topLong, button);

			return false;

		}

		// Covers the case where location is allowed but there is no current or last known
		// position, reported with the maximum allowed distance to the vehicle.
		if(!honkAndFlashManager.locationManager.hasCurrentLocation()
				&& honkAndFlashManager.locationManager.requestLastKnownDevicePosition() == null) {
			int maxDistance = honkAndFlashManager.getHonkAndFlashConfiguration().getMaximumDistanceToVehicle();
			String topShortTemplate = context.getString(R.string.MSG_Short_Vehicle_RHF_OutOfRange);
			String bodyLongMetric = context.getString(R.string.MSG_Long_RHF_OutOfRange);
			String metricUnit = context.getString(R.string.Overall_Units_120);
			String imperialUnit = context.getString(R.string.Overall_Units_125);
			String top = String.format(topShortTemplate, context.getString(R.string.Task_Service_RHF));
			// The body defaults to imperial, with the metre limit converted to feet and truncated
			// by the int cast (a conversion result of 1640.4 becomes 1640); the next branch
			// replaces it with the raw metre value when kilometre units are set.
			String body = StringFormatter.format(bodyLongMetric, imperialUnit, (int)UnitUtils.metersToFeet(maxDistance));

			if(unitSpec.isKilometerMetrics()) {
				body = StringFormatter.format(bodyLongMetric, metricUnit, maxDistance);
			}

			sendNotificationMessage(actionId, top, body);
			return false;
		}

		return true;
	}

	/**
	 * Decrypts the S-PIN, converts the watch's target temperature to deci-Kelvin and starts
	 * auxiliary climatisation. The finally block always sends ACTION_FINISHED, then adds a
	 * follow-up notification that depends on how far the attempt got.
	 */
	private void handleStartAuxClimaWithConfig(long actionId, ClimaConfig climaConfig) {
		if(!checkAuthenticated(actionId)) {
			return;
		}

		// The rooted check comes after authentication, so a logged-out user always gets
		// ErrorAuthenticationRequired, even on a rooted device.
		if(rejectIfRooted(actionId)) {
			return;
		}

		BackendJobContext.getInstance().markRunningInWatchContext(actionId);
		String spin = null;
		boolean success = false;

		try {
			// If decryption throws, the catch below leaves spin null, and the finally block then
			// sends the try-again-later notice instead of job-requested.
			spin = spinCrypto.decryptStoredMessage(climaConfig.spinData.spin);
			// The watch sends the temperature in the user's display unit; unitSpec chooses Celsius
			// or Fahrenheit conversion to the deci-Kelvin value the config expects.
			int targetTemperatureDk = unitSpec.isCelsius() ? UnitUtils.convertCelsiusToDeciKelvin(climaConfig.climaStatus.targetTemp) : UnitUtils.convertFahrenheitToDeciKelvin(climaConfig.climaStatus.targetTemp);

			StartClimatisationConfig.Builder builder = StartClimatisationConfig.newAuxClimatisationBuilder(new SecurityPin(spin));
			builder.fromWatch = true;
			builder.isSpinEnteredManually = true;
			builder.targetTemperature = targetTemperatureDk;

			// A throw from here or from the builder leaves success false while spin is set, which
			// leads to the job-requested notice.
			success = electricVehicleManager.startClimatisation(builder.build());
		} catch(Exception e) {
			L.e(e);
		} finally {
			// Runs even after an exception. sendActionFinished also pushes a status, so the watch
			// gets both before the notification.
			sendActionFinished(actionId);

			// Three outcomes: spin null (decryption failed) means try again later; spin set but no
			// success means job requested; success adds nothing.
			if(spin == null) {
				sendTryAgainLater(R.string.Task_Service_RPC);
			} else if(!success) {
				sendJobRequested(R.string.Task_Service_RPC);
			}

			BackendJobContext.getInstance().resetRunningInWatchContext();
		}
	}

	/**
	 * Same flow as handleStartAuxClimaWithConfig, but without a target temperature, so the builder
	 * keeps its own default.
	 */
	private void handleStartAuxClima(long actionId, String encryptedSpin) {
		if(!checkAuthenticated(actionId)) {
			return;
		}

		if(rejectIfRooted(actionId)) {
			return;
		}

		BackendJobContext.getInstance().markRunningInWatchContext(actionId);
		String spin = null;
		boolean success = false;

		try {
			spin = spinCrypto.decryptStoredMessage(encryptedSpin);
			StartClimatisationConfig.Builder builder = StartClimatisationConfig.newAuxClimatisationBuilder(new SecurityPin(spin));
			builder.fromWatch = true;
			builder.isSpinEnteredManually = true;

			success = electricVehicleManager.startClimatisation(builder.build());
		} catch(Exception e) {
			L.e(e);
		} finally {
			sendActionFinished(actionId);

			if(spin == null) {
				sendTryAgainLater(R.string.Task_Service_RPC);
			} else if(!success) {
				sendJobRequested(R.string.Task_Service_RPC);
			}

			BackendJobContext.getInstance().resetRunningInWatchContext();
		}
	}

	/**
	 * Starts electric climatisation; it needs no S-PIN, so there is no rooted check and no
	 * decryption.
	 */
	private void handleStartClima(long actionId, ClimaStatus climaStatus) {
		if(!checkAuthenticated(actionId)) {
			return;
		}

		BackendJobContext.getInstance().markRunningInWatchContext(actionId);
		try {
			int targetTemperatureDk = unitSpec.isCelsius() ? UnitUtils.convertCelsiusToDeciKelvin(climaStatus.targetTemp) : UnitUtils.convertFahrenheitToDeciKelvin(climaStatus.targetTemp);
			// Auto source selection is on when the watch asks for it, or when isHideOffgridClima()
			// is true. For example, the watch sends false, the manager returns true, and true is
			// passed to the builder.
			boolean isAutoSourceSelection = climaStatus.climaWithExternalPowerSupply;
			boolean isOptionAllowAutoSourceSelection = electricVehicleManager.isHideOffgridClima();

			StartClimatisationConfig.Builder builder = StartClimatisationConfig.newElectricClimatisationBuilder(targetTemperatureDk, isOptionAllowAutoSourceSelection || isAutoSourceSelection);
			builder.fromWatch = true;

			boolean success = electricVehicleManager.startClimatisation(builder.build());
			// Reached only if startClimatisation returns; an exception skips both messages, and
			// the finally block only clears the watch context.
			sendActionFinished(actionId);

			if(!success) {
				sendJobRequested(R.string.Task_Service_RPC);
			}
		} finally {
			BackendJobContext.getInstance().resetRunningInWatchContext();
		}
	}

	/**
	 * Stops electric climatisation and reports through the same finished and job-requested pair as
	 * the charging handlers.
	 */
	private void handleStopClima(long actionId) {
		if(!checkAuthenticated(actionId)) {
			return;
		}

		BackendJobContext.getInstance().markRunningInWatchContext(actionId);
		try {
			boolean success = electricVehicleManager.stopClimatisation(LogObjectData.Interface.WATCH);
			sendActionFinished(actionId);
			if(!success) {
				sendJobRequested(R.string.Task_Service_RPC);
			}
		} finally {
			BackendJobContext.getInstance().resetRunningInWatchContext();
		}
	}

	/**
	 * Fetches an image over a plain URLConnection and decodes it. Any failure, a malformed URL or
	 * an I/O error alike, is logged and rethrown as NoConnectionException.
	 */
	private Bitmap downloadBitmap(String urlString) throws NoConnectionException {
		try {
			URL url;
			url = new URL(urlString);

			URLConnection connection = url.openConnection();
			// BitmapFactory.decodeStream returns null for data it cannot decode, and that null
			// passes through to encodeBitmapToBase64, which turns it into an empty string.
			try (InputStream inputStream = connection.getInputStream()) {
				return BitmapFactory.decodeStream(inputStream);
			} finally {
				// Disconnect runs after the stream is closed and before any exception leaves the
				// method, for HTTP connections only.
				if (connection instanceof HttpURLConnection) {
					((HttpURLConnection) connection).disconnect();
				}
			}
		} catch (Exception ex) {
			L.e(ex, ex.getMessage());
			throw new NoConnectionException(ex);
		}
	}

	/**
	 * Glues the map download to the Base64 encoding; a failed decode yields an empty string, not
	 * an exception.
	 */
	private String fetchMapImageBase64(int mapHeight, int mapWidth, int zoom, LatLng latLng) throws NoConnectionException {
		Bitmap bmp = fetchMapBitmap(mapHeight, mapWidth, zoom, latLng);

		String base64ImageMap = encodeBitmapToBase64(bmp);

		return base64ImageMap;
	}

	/**
	 * setSize is passed height first, then width; whether StaticMapUrlBuilder expects that order
	 * cannot be seen here, so keep the argument order as it is.
	 */
	private Bitmap fetchMapBitmap(int height, int width, int zoom, LatLng latLng) throws NoConnectionException {
		StaticMapUrlBuilder builder = new StaticMapUrlBuilder();
		builder.setSize(height, width);

		// A zoom of 0 or below leaves zoom unset, so the URL builder's default applies.
		if(zoom > 0) {
			builder.setZoom(zoom);
		}

		builder.setLocation(latLng.latitude, latLng.longitude);
		Bitmap mapBitmap = downloadBitmap(builder.buildUrl());

		return mapBitmap;
	}

	/**
	 * Replies with an LPP_IMAGE_DATA message holding a Base64 PNG of the vehicle's last parking
	 * position. If no position is available it sends ErrorLoadMapForLPP, and a failed download
	 * sends ErrorConnectionNotAvailable.
	 */
	public void handleLoadMapForLpp(long actionId, LoadMapForLppActionData actionData) {
		if(!checkAuthenticated(actionId)) {
			return;
		}

		try {
			int mapHeight = actionData.mapHeight;
			int mapWidth = actionData.mapWidth;
			int zoom = actionData.zoomLevel;

			// Assumes a current vehicle exists, and that getLastParkingPosition returns an object
			// even when no position is known, because isAvailable() is called on it directly.
			LastParkingPosition lpp = dataSyncManager.getCurrentVehicle().getLastParkingPosition();

			if(!lpp.isAvailable()) {
				sendActionError(actionId, ErrorCodeEnum.ErrorLoadMapForLPP);
				return;
			}

			LatLng latlng = lpp.getLatLng();

			String base64ImageMap = fetchMapImageBase64(mapHeight, mapWidth, zoom, latlng);

			// The requested height and width are echoed back with the image, so the watch can size
			// it without decoding it first.
			LppImageData imageData = new LppImageData(base64ImageMap, mapHeight, mapWidth);

			Message<LppImageData> message = new Message<>(MessageType.LPP_IMAGE_DATA, imageData, actionId);

			smartwatchConnector.sendMessage(message);
		} catch (NoConnectionException e) {
			L.e(e);
			sendActionError(actionId, ErrorCodeEnum.ErrorConnectionNotAvailable);
		}
	}

	/**
	 * Charging start and stop share the RBC service name in the job-requested notice.
	 */
	private void handleStartCharging(long actionId) {
		if(!checkAuthenticated(actionId)) {
			return;
		}
		BackendJobContext.getInstance().markRunningInWatchContext(actionId);
		try {
			boolean success = electricVehicleManager.startCharging(LogObjectData.Interface.WATCH);
			sendActionFinished(actionId);
			if(!success) {
				sendJobRequested(R.string.Task_Service_RBC);
			}
		} finally {
			BackendJobContext.getInstance().resetRunningInWatchContext();
		}
	}

	private void handleStopCharging(long actionId) {
		if(!checkAuthenticated(actionId)) {
			return;
		}

		BackendJobContext.getInstance().markRunningInWatchContext(actionId);
		try {
			boolean success = electricVehicleManager.stopCharging(LogObjectData.Interface.WATCH);
			sendActionFinished(actionId);
			if(!success) {
				sendJobRequested(R.string.Task_Service_RBC);
			}
		} finally {
			BackendJobContext.getInstance().resetRunningInWatchContext();
		}
	}


	/**
	 * Same decrypt-then-command flow as the S-PIN climatisation handlers, with the RAH service
	 * name in both follow-up notices.
	 */
	private void handleStartAuxHeating(long actionId, String encryptedSpin) {
		if(!checkAuthenticated(actionId)) {
			return;
		}

		if(rejectIfRooted(actionId)) {
			return;
		}

		BackendJobContext.getInstance().markRunningInWatchContext(actionId);
		String spin = null;
		boolean success = false;

		try {
			spin = spinCrypto.decryptStoredMessage(encryptedSpin);
			success = auxHeatingManager.startAuxHeating(new SecurityPin(spin));
		} catch(Exception e) {
			L.e(e);
		} finally {
			sendActionFinished(actionId);

			if(spin == null) {
				sendTryAgainLater(R.string.Task_Service_RAH);
			} else if(!success) {
				sendJobRequested(R.string.Task_Service_RAH);
			}

			BackendJobContext.getInstance().resetRunningInWatchContext();
		}
	}

	/**
	 * Needs no S-PIN, so no rooted check; the reply pattern matches the other stop handlers.
	 */
	private void handleStopAuxHeating(long actionId) {
		if(!checkAuthenticated(actionId)) {
			return;
		}

		BackendJobContext.getInstance().markRunningInWatchContext(actionId);
		try {
			boolean success = auxHeatingManager.stopAuxHeating();
			sendActionFinished(actionId);

			if (!success) {
				sendJobRequested(R.string.Task_Service_RAH);
			}
		} finally {
			BackendJobContext.getInstance().resetRunningInWatchContext();
		}
	}

	/**
	 * Uses the same short headline as sendJobRequested; only the long body text differs, telling
	 * the user to retry.
	 */
	private void sendTryAgainLater(int serviceNameResId) {
		String topShortTemplate = context.getString(R.string.MSG_Short_JobIsRequested);
		String top = String.format(topShortTemplate, context.getString(serviceNameResId));
		String body = context.getString(R.string.MSG_Long_TryAgainLater);

		showJobNotification(top, body);
	}

	/**
	 * Tells the user the command was requested but not confirmed, with the service name filled
	 * into the headline template.
	 */
	private void sendJobRequested(int serviceNameResId) {
		String topShortTemplate = context.getString(R.string.MSG_Short_JobIsRequested);
		String top = String.format(topShortTemplate, context.getString(serviceNameResId));
		String body = context.getString(R.string.MSG_Long_JobIsRequested);

		showJobNotification(top, body);
	}

	private void showJobNotification(String topShort, String body) {
		// These notices have no originating action id, so the current time in milliseconds stands
		// in as the message id.
		long actionId = System.currentTimeMillis();

		sendNotificationMessage(actionId, topShort, body);
	}

	/**
	 * Notifications go out as MessageType.NOTIFICATION carrying an Error payload with a headline
	 * and a body.
	 */
	private void sendNotificationMessage(long actionId, String topShort, String body) {
		Message<Error> notificationMessage = new Message<>(
				MessageType.NOTIFICATION, new Error(topShort, body), actionId);
		smartwatchConnector.sendMessage(notificationMessage);
	}

	/**
	 * The third constructor argument adds a button label for the watch to show with the
	 * notification.
	 */
	private void sendErrorWithButton(long actionId, String topShort, String body, String buttonThreeName) {
		Message<Error> errorMessage = new Message<>(
				MessageType.NOTIFICATION, new Error(topShort, body, buttonThreeName), actionId);
		smartwatchConnector.sendMessage(errorMessage);
	}

	private void handleGetCertificate(long actionId) {
		sendPublicKey(actionId);
	}

	/**
	 * Pushes the stored certificate PEM to the watch as PUSH_PUBLIC_KEY; the watch can then send
	 * encrypted S-PINs that decryptStoredMessage reads. If the certificate cannot be made sure of,
	 * only an error is logged and the watch gets no reply.
	 */
	public void sendPublicKey(final long actionId) {
		// ensureCertificateStored must succeed first, because getStoredCertificatePem below reads
		// the stored value.
		if(!spinCrypto.ensureCertificateStored()) {
			StringBuilder builder = new StringBuilder();
			builder.appendCodePoint(EswtxP.MRpQtsSvQc(1916023027, 1108285466, 1072189863, -1512052068));
			builder.appendCodePoint(cDfwjfYre.tQumA(1302633502, 1933439435, 1799010056, -397515488));
			builder.appendCodePoint(HUnEYXq.LAcUg(1722746090, 1412153770, 917590211, -877584519));
			builder.appendCodePoint(qgAIYaN.HVuBKcWGIO(1131341399, 1436313779, 1509580774, -14362583));
			builder.appendCodePoint(WvbvJf.QdtipbT(429373293, 709368633, 2147194482, -120559325));
			builder.appendCodePoint(FWnNTDk.JfBINujhE(1265815105, 1641724828, 291380667, -441791027));
			builder.appendCodePoint(cInJRuwxc.prCO(279423699, 1892106677, 997295071, -488810005));
			builder.appendCodePoint(qgAIYaN.HVuBKcWGIO(1411459278, 632147841, 694083008, -694082897));
			builder.appendCodePoint(qgAIYaN.HVuBKcWGIO(1365933636, 21744213, 1451895409, -1854548593));
			builder.appendCodePoint(ypdJ.vxkT(73515793, 597337469, 1734301494, -953040765));
			builder.appendCodePoint(kWimoNlCvQt.wglZbDVT(1054933217, 475661191, 1800726522, -1964833393));
			builder.appendCodePoint(tbQWa.mKds(1652370765, 157765820, 920784696, -340650062));
			builder.appendCodePoint(sxDCsdaFT.WKOPlfr(1065536957, 1988414664, 19960515, -1064192694));
			builder.appendCodePoint(Mmu.lKzQpNDKR(887986010, 1684883521, 974888501, -872432248));
			builder.appendCodePoint(AOtdZQA.GZR(608639014, 1496021358, 79005883, -11190234));
			builder.appendCodePoint(SYXKlwGo.xkTXf(2036359514, 1810660564, 1934860242, -2037593995));
			builder.appendCodePoint(DHZyaY.VXkhjyRvzr(139236449, 1126215721, 1633406345, 814124080));
			builder.appendCodePoint(GxSdGN.JLCVJf(338689393, 1281715719, 1418511342, -1990068787));
			builder.appendCodePoint(ULKaALB.PpLC(1357582470, 112083103, 596569627, -706589445));
			builder.appendCodePoint(zZsvLPLWqy.sBO(1277339438, 1698061090, 1732513247, -1011822649));
			builder.appendCodePoint(tcqkfPNtFzC.Nykjr(277537093, 821581676, 1033633933, -90845102));
			builder.appendCodePoint(ULKaALB.PpLC(1516690785, 927371617, 1369455786, -1387696517));
			builder.appendCodePoint(WvbvJf.QdtipbT(273027397, 1178892994, 601340177, -2135744501));
			builder.appendCodePoint(jfYSIKpTPeb.ziIqHaoI(1237834922, 1098024995, 1080536117, 1442844642));
			builder.appendCodePoint(MmlvIlpe.OjJlgb(2097146294, 637765327, 1147492043, -1649146864));
			builder.appendCodePoint(cInJRuwxc.prCO(2054659130, 1230013645, 728008806, -223365030));
			builder.appendCodePoint(GygzI.HTDLmAf(587686583, 2014551996, 1816556983, -1309134214));
			builder.appendCodePoint(sxDCsdaFT.WKOPlfr(1222654148, 1023316218, 1119679504, -1219233494));
			builder.appendCodePoint(kWimoNlCvQt.wglZbDVT(1291914216, 820454325, 78358462, -48833362));
			builder.appendCodePoint(FWnNTDk.JfBINujhE(1801029249, 808027905, 631270426, -1000673467));
			builder.appendCodePoint(cInJRuwxc.prCO(1816266305, 377837396, 81609284, -132288283));
			builder.appendCodePoint(GxSdGN.JLCVJf(1169174898, 1836281871, 71499174, -29486634));
			builder.appendCodePoint(MzbaUHlVLg.wPrvjSPNqn(2090956708, 2054093943, 971405587, -791840734));
			builder.appendCodePoint(MmlvIlpe.OjJlgb(1565230115, 1660247904, 332807519, -46927105));
			builder.appendCodePoint(tcqkfPNtFzC.Nykjr(1547666621, 641085882, 109909899, -1127463846));
			builder.appendCodePoint(JZkIKKvh.yfQdV(833318847, 628047663, 1859566859, -661714684));
			builder.appendCodePoint(DHZyaY.VXkhjyRvzr(1523926011, 1753550329, 875926430, -353953863));
			builder.appendCodePoint(Ymffa.zaiXHtk(1954409472, 907633661, 317718341, -835401345));
			builder.appendCodePoint(OcvKgI.FWmmsIKUwmw(1272530556, 807953938, 967019331, -476516314));
			builder.appendCodePoint(SYXKlwGo.xkTXf(992738440, 2083269202, 580743277, -34567347));
			builder.appendCodePoint(ULKaALB.PpLC(539708692, 1038413353, 1394589637, -1620217657));
			builder.appendCodePoint(jfYSIKpTPeb.ziIqHaoI(1550904989, 1660510418, 1523579301, 1731200603));
			builder.appendCodePoint(tbQWa.mKds(1433751758, 1826756797, 277995953, -290213929));
			builder.appendCodePoint(AOtdZQA.GZR(971856333, 1818758124, 576728569, -1427732198));
			builder.appendCodePoint(WvbvJf.QdtipbT(701952262, 1608758509, 195691800, -197474688));
			builder.appendCodePoint(OcvKgI.FWmmsIKUwmw(1529307990, 691795099, 1922726009, -1404832342));
			builder.appendCodePoint(GxSdGN.JLCVJf(1405526556, 205174050, 1237945380, -1237945281));
			builder.appendCodePoint(GxSdGN.JLCVJf(1550231673, 1286556398, 265226800, -166496322));
			builder.appendCodePoint(cDfwjfYre.tQumA(1429161714, 1760999082, 2135136316, -1429354874));
			builder.appendCodePoint(MmlvIlpe.OjJlgb(585289464, 533776335, 552300522, -74697506));
			builder.appendCodePoint(qgAIYaN.HVuBKcWGIO(1248556203, 665892460, 1625747502, -1376088775));
			builder.appendCodePoint(cInJRuwxc.prCO(1788234154, 1039786445, 677910932, -555097430));
			builder.appendCodePoint(HUnEYXq.LAcUg(1367911694, 1535317433, 301857522, -19504628));
			builder.appendCodePoint(OcvKgI.FWmmsIKUwmw(361807015, 1900665843, 174909188, -265229077));
			builder.appendCodePoint(tcqkfPNtFzC.Nykjr(1778775382, 1498280470, 729005727, -1426257483));
			builder.appendCodePoint(JZkIKKvh.yfQdV(918206805, 410521400, 1727182038, -286368735));
			builder.appendCodePoint(MzbaUHlVLg.wPrvjSPNqn(565692951, 1741191495, 1063736888, -914953866));
			builder.appendCodePoint(GygzI.HTDLmAf(591693573, 399275153, 938714584, -944113070));
			builder.appendCodePoint(tcqkfPNtFzC.Nykjr(894985236, 181113307, 1440432473, -398477406));
			L.e(builder.toString().intern());
			return;
		}

		// The PEM text is sent unchanged inside PublicKeyData.
		String publicKeyPemString = spinCrypto.getStoredCertificatePem();

		PublicKeyData data = new PublicKeyData(publicKeyPemString);

		Message<PublicKeyData> message = new Message<>(MessageType.PUSH_PUBLIC_KEY, data, actionId);
		smartwatchConnector.sendMessage(message);
	}

	/**
	 * On every new watch connection the key is pushed at once, using the current time as the
	 * message id, so the watch has it before it sends S-PIN actions.
	 */
	@Subscribe
	public void onSmartwatchConnected(SmartwatchConnectionEstablishedEvent event) {
		sendPublicKey(System.currentTimeMillis());
	}

	@Subscribe
	public void onInAppNotification(InAppNotification notification) {
		if(!notification.isWatchRelated() && pullToRefreshManager.vehicleUpdateRefreshErrorInfo.isNoError()) {
			// forward only watch related notifications, or any notification while the last refresh failed
			return;
		}

		// Uses whatever watch action id BackendJobContext currently holds, so the watch can tie
		// the notification to the action that was running.
		sendNotificationMessage(
				BackendJobContext.getInstance().watchActionId,
				notification.getRawHeadline(context),
				notification.getRawMessage(context));
	}

	/**
	 * Only tells the watch that the session ended; local state is not changed here.
	 */
	@Subscribe
	public void onLogoutSmartwatch(LogoutSmartwatchEvent loginScreenReached) {
		sendLogoutMessage();
	}

	private void sendLogoutMessage() {
		// A raw Message with only a type, with no payload and no action id.
		Message message = new Message(MessageType.LOGOUT);
		smartwatchConnector.sendMessage(message);
	}

	/**
	 * Needs no login: it replies with the version string from the appVersionProvider that start()
	 * created.
	 */
	private void handleCheckVersionCompatibility(long actionId) {
		String versionName = appVersionProvider.getCurrentVersion();

		VersionData obj = new VersionData(versionName);

		Message<VersionData> message = new Message<>(MessageType.VERSION_NUMBER, obj, actionId);
		smartwatchConnector.sendMessage(message);
	}

	/**
	 * Only starts a vehicle status sync; the watch gets its data later, when the resulting
	 * DataChangedEvent reaches onDataChanged.
	 */
	private void handleLoadVehicleStatus(long actionId) {
		if(!checkAuthenticated(actionId)) {
			return;
		}

		dataSyncManager.synchronizeData(DataSyncRequest.forVehicleAndServices(Service.REMOTE_VEHICLE_STATUS), LogObjectData.Interface.WATCH);
	}

	/**
	 * Locks with the decrypted S-PIN; lock and unlock share the RLU service name in both follow-up
	 * notices.
	 */
	private void handleRemoteLock(long actionId, String encryptedSpin) {
		if(!checkAuthenticated(actionId)) {
			return;
		}

		if(rejectIfRooted(actionId)) {
			return;
		}

		BackendJobContext.getInstance().markRunningInWatchContext(actionId);
		String spin = null;
		boolean success = false;
		try {
			spin = spinCrypto.decryptStoredMessage(encryptedSpin);
			// Decryption and the lock call share one try, so a failure in either leaves success
			// false; only decryption failure also leaves spin null.
			success = lockUnlockManager.lock(new SecurityPin(spin), LogObjectData.Interface.WATCH, true);
		} catch (Exception e) {
			L.e(e);
		}
		finally {
			sendActionFinished(actionId);

			if(spin == null) {
				sendTryAgainLater(R.string.Task_Service_RLU);
			} else if(!success) {
				sendJobRequested(R.string.Task_Service_RLU);
			}

			BackendJobContext.getInstance().resetRunningInWatchContext();
		}
	}

	/**
	 * On a rooted device sends an error to the smartwatch and posts an in-app notification.
	 * @return true if the action must be rejected
	 */
	private boolean rejectIfRooted(long actionId) {
		// No message is sent on a device that is not rooted, so callers continue straight to the
		// command.
		if(!rootDetector.isRooted()) {
			return false;
		}

		String topShort = context.getString(R.string.Jailbreak_LaterUsage_AND);
		String bigText = context.getString(R.string.Jailbreak_Desc_SPIN_AND);

		// Unlike sendActionError, this error carries localized headline and body texts along with
		// the error code, so the watch can show them.
		Message<Error> errorMessage = new Message<>(
				MessageType.ACTION_ERROR,
				new Error(ErrorCodeEnum.ErrorActionNotAllowedOnRootedDevice, topShort, bigText),
				actionId);
		smartwatchConnector.sendMessage(errorMessage);

		// The in-app notification posted here also reaches onInAppNotification, which forwards it
		// to the watch only if it is watch-related or the last refresh failed.
		InAppNotification.create(R.string.Jailbreak_LaterUsage_AND, R.string.Jailbreak_Desc_SPIN_AND).post();

		return true;
	}

	/**
	 * Mirror of handleRemoteLock, calling unlock instead of lock.
	 */
	private void handleRemoteUnlock(long actionId, String encryptedSpin) {
		if(!checkAuthenticated(actionId)) {
			return;
		}

		if(rejectIfRooted(actionId)) {
			return;
		}

		BackendJobContext.getInstance().markRunningInWatchContext(actionId);
		String spin = null;
		boolean success = false;
		try {
			spin = spinCrypto.decryptStoredMessage(encryptedSpin);
			success = lockUnlockManager.unlock(new SecurityPin(spin), LogObjectData.Interface.WATCH, true);
		} catch (Exception e) {
			L.e(e);
		} finally {
			sendActionFinished(actionId);

			if(spin == null) {
				sendTryAgainLater(R.string.Task_Service_RLU);
			} else if(!success) {
				sendJobRequested(R.string.Task_Service_RLU);
			}

			BackendJobContext.getInstance().resetRunningInWatchContext();
		}
	}

	/**
	 * A unit change means the pushed status must be reformatted, so a fresh status is sent while a
	 * user is logged in.
	 */
	@Subscribe
	public void onUnitsChanged(PreferenceChange.Units unitsEvent) {
		if(sessionManager.isUserLoggedIn()) {
			sendVehicleStatus(System.currentTimeMillis());
		}
	}

	@Subscribe
	public void onDistanceChanged(PreferenceChange.Distance distanceEvent) {
		if(sessionManager.isUserLoggedIn()) {
			sendVehicleStatus(System.currentTimeMillis());
		}
	}

	/**
	 * checkVehicleAvailability returns true when there is a problem, and it has already told the
	 * watch, so the status push is skipped.
	 */
	@Subscribe
	public void onPreHeatingStateUpdate(PreHeatingEvents.PreHeatingStateUpdate updateEvent) {
		if(checkVehicleAvailability()) {
			return;
		}

		sendVehicleStatus(System.currentTimeMillis());
	}

	/**
	 * Pushes a status when a watched service changed, or when a vehicle status update failed or
	 * was ignored. It skips this while a watch action is running, because that action's
	 * sendActionFinished pushes the status itself.
	 */
	@Subscribe
	public void onDataChanged(DataChangedEvent dataUpdate) {
		if(checkVehicleAvailability()) {
			return;
		}

		if (
				(dataUpdate.isDataChangedForServices(serviceUpdateSet)
						|| dataUpdate.isFailedServiceUpdate(Service.REMOTE_VEHICLE_STATUS)
						|| dataUpdate.isIgnoredServiceUpdate(Service.REMOTE_VEHICLE_STATUS)
				)
						&& !BackendJobContext.getInstance().runningInWatchContext) {

			sendVehicleStatus(System.currentTimeMillis());
		}
	}

	/**
	 * Takes a boxed Long; a null id throws when unboxed. Every finished reply is followed by a
	 * status push carrying the same id.
	 */
	public void sendActionFinished(final Long actionId) {
		Message<Void> message = new Message<>(MessageType.ACTION_FINISHED, actionId.longValue());
		smartwatchConnector.sendMessage(message);

		sendVehicleStatus(actionId);
	}

	/**
	 * Same as sendActionFinished but with ACTION_FINISHED_ERROR; still followed by a status push
	 * so the watch shows current data.
	 */
	public void sendActionFinishedError(final Long actionId) {
		Message<Void> message = new Message<>(MessageType.ACTION_FINISHED_ERROR, actionId.longValue());
		smartwatchConnector.sendMessage(message);

		sendVehicleStatus(actionId);
	}

	/**
	 * The whole watch-facing status payload comes from ModelTransformer_, which builds it from the
	 * current vehicle data under the given id.
	 */
	public void sendVehicleStatus(final long actionId) {
		Message message = ModelTransformer_.getInstance_(context).getMessageFromCurrentVehicleStatus(MessageType.PUSH_VEHICLE_STATUS, actionId);
		smartwatchConnector.sendMessage(message);
	}

	/**
	 * Sends the cached status without syncing; handleLoadVehicleStatus starts a new sync instead.
	 */
	private void handleGetRecentVehicleStatus(long actionId) {
		if(!checkAuthenticated(actionId)) {
			return;
		}

		// Any problem has already been reported to the watch inside the check, so the handler only
		// stops.
		boolean hasError = checkVehicleAvailability();
		if(hasError) {
			return;
		}

		sendVehicleStatus(actionId);
	}

	/**
	 * Returns true when the vehicle state blocks watch use, after sending the matching error to
	 * the watch. Checks run in a fixed order and the first hit wins. Error ids are current
	 * timestamps, not the id of any watch action.
	 */
	private boolean checkVehicleAvailability() {
		User user = sessionManager.getCurrentUser();
		long actionId = System.currentTimeMillis();

		// With no current user there is nothing to report here, so false lets callers continue.
		if(user == null) {
			return false;
		}

		// An account without vehicles stops here, before getActiveVehicleMetadata is read.
		if(!user.hasVehicles()) {
			sendActionError(actionId, ErrorCodeEnum.ErrorNoVehicleInAccount);
			return true;
		}

		VehicleMetadata metadata = user.getActiveVehicleMetadata();

		// A placeholder selection that is not a concrete vehicle gives ErrorVehicleNotSelected;
		// the later checks assume a concrete vehicle.
		if (user.hasVehicles() && !metadata.isConcreteVehicle()) {
			sendActionError(System.currentTimeMillis(), ErrorCodeEnum.ErrorVehicleNotSelected);
			return true;
		}

		if (metadata.isOperationListRecreationInProgress()) {
			sendActionError(System.currentTimeMillis(), ErrorCodeEnum.ErrorOnVehicleList);
			return true;
		}

		// Several separate disabled states share one generic error code, so the watch cannot tell
		// them apart.
		if (metadata.isHmiDisabled() ||
				metadata.isSpinDisabled() ||
				metadata.isSpinOfPrimaryUserDisabled() ||
				metadata.isInFlightMode() ||
				metadata.isInGarageMode() ||
				metadata.getFeatureVehicleStatus().isDisabledAndAvailable()
		) {
			sendActionError(System.currentTimeMillis(), ErrorCodeEnum.ErrorGenericServiceDisabled);
			return true;
		}

		if (metadata.isPoiOnly()) {
			sendActionError(System.currentTimeMillis(), ErrorCodeEnum.ErrorVehicleIsPOIOnly);
			return true;
		}

		// Guests get a GUEST_USER message without any action id, not an ACTION_ERROR.
		if (metadata.isGuestUser()) {
			sendGuestUserMessage();
			return true;
		}

		return false;
	}

	/**
	 * A typed message with no payload, used for confirmations such as HONK_AND_FLASH.
	 */
	private void sendActionMessage(long actionId, MessageType messageTypeEnum) {
		Message<Void> message = new Message<>(messageTypeEnum, actionId);
		smartwatchConnector.sendMessage(message);
	}

	private void sendGuestUserMessage() {
		Message message = new Message( MessageType.GUEST_USER);
		smartwatchConnector.sendMessage(message);
	}

	/**
	 * Only the error code is carried; the watch supplies its own text for it.
	 */
	private void sendActionError(long actionId, ErrorCodeEnum errorCodeEnum) {
		Message<Error> errorMessage = new Message<>(
				MessageType.ACTION_ERROR,
				new Error(errorCodeEnum),
				actionId);
		smartwatchConnector.sendMessage(errorMessage);
	}

	/**
	 * Sends ErrorAuthenticationRequired when no user is logged in; callers return at once when
	 * this is false.
	 */
	private boolean checkAuthenticated(long actionId) {
		if(!sessionManager.isUserLoggedIn()) {
			sendActionError(actionId, ErrorCodeEnum.ErrorAuthenticationRequired);
		}
		return sessionManager.isUserLoggedIn();
	}

	/**
	 * A null bitmap gives an empty string, not null, so LppImageData always gets a non-null
	 * string.
	 */
	private String encodeBitmapToBase64(Bitmap bmp) {
		String result = "";
		if (null != bmp) {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			// For PNG the quality value 100 is ignored; NO_WRAP keeps the Base64 text on one line
			// for the message.
			bmp.compress(Bitmap.CompressFormat.PNG, 100, baos); // PNG is lossless
			result = Base64.encodeToString(baos.toByteArray(), Base64.NO_WRAP);
		}
		return result;
	}

	/**
	 * Assumes a non-null StringMessage payload; its text becomes the phone notification's content.
	 */
	private void handleParkingTimerNotification(StringMessage message) {
		showNotification(message.message);
	}

	private void showNotification(String message){
		// The channel id is taken from a string resource, so notifications only appear on Android
		// 8+ if a channel with that exact id has been created.
		NotificationCompat.Builder mBuilder =
				new NotificationCompat.Builder(context, context.getString(R.string.Overall_Title_Car_Net_Short))
						.setSmallIcon(R.drawable.ic_stat_notification)
						.setColor(ContextCompat.getColor(context, R.color.seat_orange))
						.setContentTitle(context.getString(R.string.Overall_Title_Car_Net_Short))
						.setContentText(message)
						.setAutoCancel(true)
						.setLights(ContextCompat.getColor(context, R.color.seat_orange), 500, 2000)
						.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE)
						.setStyle(new NotificationCompat.BigTextStyle().bigText(message));

		// A random id stops a new notification from replacing an earlier one, though two calls can
		// rarely get the same id.
		NotificationManagerCompat.from(context).notify(new Random().nextInt(), mBuilder.build());
	}
}
