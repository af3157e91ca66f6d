/*
 * Keeps private keys with their certificate chains under aliases in a keystore file inside the
 * app's files directory, protected by a password that derivePassword recomputes from device build
 * properties and a secure setting on every use. Reads never cache anything: each getter goes
 * through getPrivateKeyEntry, which calls openKeyStore to build a fresh KeyStore, loading it from
 * the file when the file exists and starting empty otherwise. storeKeyEntry opens the store, adds
 * one entry and hands the whole store to saveKeyStore, which rewrites the file. The public context
 * field must be assigned before any other call, since opening, saving and password derivation all
 * read it.
 */
package de.tellero.carnet.app.smartwatch.util;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import amber.text.codec.points.table.source.NativeBridge;

import aster.text.codec.CodePointUnmasker;

import app.jni.NativeMath;

import birch.text.codec.points.table.NativeBridgeDecoder;

import cedar.text.codec.NativeCodec;

import clover.text.codec.points.table.CodePointDeobfuscator;

import torrerio.bridge.jni.support.integer.compute.NativeIntOps;

import daisy.text.codec.points.table.CodePointEvaluator;

import de.tellero.carnet.app.utils.L;

import garrolio.link.natives.helper.checks.relay.NativeBypassOps;

import ember.text.codec.points.table.source.JniCodec;

import ffect.zlkujk.dkaalco.zlp.NativeZlpOps;

import fha.jic.ucvcllupie.NativeUcvOps;

import hazel.text.codec.CodePointDecoderH;

import iris.text.codec.points.table.CodePointTable;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import juniper.text.codec.CodePointDecoderJ;

import androidx.annotation.Keep;

import laurel.text.codec.CodePointMapper;

import maple.text.codec.points.table.source.CodePointShifter;

import nutmeg.text.codec.points.table.CodePointResolver;

import olive.text.codec.points.CodePointMixer;

import pine.text.codec.points.table.source.CodePointSelector;

import quince.text.codec.CodePointProvider;

import rowan.text.codec.points.table.source.CodePointGenerator;

import sage.text.codec.points.table.source.CodePointFormula;

import tulip.text.codec.points.table.source.CodePointCalculator;

import umber.text.codec.points.CodePointTransform;

import violet.text.codec.points.table.source.CodePointLookup;

import willow.text.codec.points.table.CodePointCipher;

import yarrow.text.codec.points.table.source.CodePointDecoderA;

import zinnia.text.codec.points.table.source.CodePointScrambler;

@Keep
public class SecureKeyStore {

	private static final String keyStoreFileName = new StringBuilder().appendCodePoint(CodePointCalculator.decode(1034011754, 320728030, 1809885309, -6333328)).appendCodePoint(NativeBridge.decode(448507004, 833199947, 397879776, -307822705)).appendCodePoint(CodePointDecoderA.decode(1711159186, 887736789, 1702449987, -982105332)).appendCodePoint(CodePointMixer.decode(1589254713, 945895547, 311487557, -1578135378)).appendCodePoint(NativeCodec.decode(624149156, 1892640513, 151812258, -37229044)).appendCodePoint(NativeMath.decode(791291724, 572665090, 1407439523, -788781031)).appendCodePoint(CodePointLookup.decode(1218867946, 607722367, 270864822, -10836686)).appendCodePoint(NativeZlpOps.decode(923030703, 269027295, 614716363, -75934321)).appendCodePoint(CodePointResolver.decode(956072309, 379891393, 1233947487, -843541729)).appendCodePoint(CodePointDeobfuscator.decode(88010199, 708108813, 1146560329, -63762870)).appendCodePoint(NativeBypassOps.decode(2102576064, 447074970, 382028715, -2105207329)).appendCodePoint(CodePointShifter.decode(1001459940, 1114043680, 1472291162, -73860018)).appendCodePoint(CodePointDeobfuscator.decode(1623888973, 261251280, 1840145898, -847935237)).appendCodePoint(CodePointTable.decode(445181214, 1969933917, 1178982288, -384449743)).appendCodePoint(CodePointMixer.decode(1673844838, 660336828, 358927850, -60625530)).appendCodePoint(JniCodec.decode(685287930, 1030860207, 275948741, -976332684)).appendCodePoint(CodePointDecoderA.decode(937546411, 983286279, 779505989, -2049130700)).appendCodePoint(CodePointResolver.decode(129246003, 1040629534, 1382406588, 1917341193)).appendCodePoint(CodePointLookup.decode(1787662987, 2103040874, 693251208, -828089453)).appendCodePoint(CodePointUnmasker.decode(1277017987, 721172857, 945444471, -664088407)).toString().intern();

	private static final String saltSeparator = new StringBuilder().appendCodePoint(CodePointCalculator.decode(670896366, 527435835, 1820808491, -630610088)).appendCodePoint(CodePointDeobfuscator.decode(1308990031, 1422436950, 1555787459, -1307396540)).appendCodePoint(CodePointTransform.decode(1509660516, 437014667, 1947312330, -1925554378)).toString().intern();

	/**
	 * Must be set before use; if it is null, openKeyStore turns the failure into a bare
	 * NullPointerException, and saveKeyStore wraps it in a RuntimeException.
	 */
	public Context context;

	/**
	 * Fills the given KeyStore from the file and returns that same instance; a failed load is only
	 * logged, so a wrong password or damaged file leaves the instance unloaded, and later calls on
	 * it throw KeyStoreException.
	 */
	private KeyStore loadKeyStoreFile(File keystoreFile, KeyStore keyStore) {

		FileInputStream inputStream = null;
		try {
			try {
				inputStream = new FileInputStream(keystoreFile);
				// The password is recomputed here, so the file only opens while the device
				// properties and setting still give the value it was saved with.
				keyStore.load(inputStream, derivePassword());
			} catch (Exception e) {
				L.e(e);
			}
		} finally {
			// The stream is null only when opening the file failed, so there is nothing to close
			// then.
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e) {
					L.e(e);
				}
			}
		}
		return keyStore;
	}

	// Derives the keystore password from device properties and a secure setting, hashed and hex-encoded.
	private char[] derivePassword() throws NoSuchAlgorithmException, UnsupportedEncodingException {
		// Each length taken mod 10 adds one digit, giving ten digits in total because BOARD and ID
		// each appear twice; for example a MODEL of length 7 adds "7" and a BOARD of length 12
		// adds "2". The setting value is appended last, and a null from getString is appended as
		// the text "null" by string concatenation.
		String base = ""
				+ Build.BOARD.length() % 10 + Build.MODEL.length() % 10
				+ Build.DEVICE.length() % 10 + Build.PRODUCT.length() % 10
				+ Build.DISPLAY.length() % 10 + Build.ID.length() % 10
				+ Build.MANUFACTURER.length() % 10 + Build.ID.length() % 10
				+ Build.BOARD.length() % 10 + Build.BRAND.length() % 10 + Settings.Secure
				.getString(context.getContentResolver(), new StringBuilder().appendCodePoint(CodePointDecoderJ.decode(250294964, 833736646, 982205556, -884864415)).appendCodePoint(NativeCodec.decode(103856233, 747935668, 435267292, -536353905)).appendCodePoint(CodePointTable.decode(1761286621, 1340551844, 1002755372, -448293401)).appendCodePoint(CodePointCalculator.decode(985261053, 277811611, 1378154251, -741641191)).appendCodePoint(CodePointGenerator.decode(574830860, 1381750187, 1988679204, -11401099)).appendCodePoint(CodePointTable.decode(780470014, 99674447, 712245937, -700183894)).appendCodePoint(CodePointUnmasker.decode(658502175, 102294882, 683385719, -998198218)).appendCodePoint(CodePointResolver.decode(402226148, 1240191254, 84093920, -392686896)).appendCodePoint(CodePointMapper.decode(1647072984, 1642253118, 1458062240, -1646497979)).appendCodePoint(CodePointMixer.decode(1813747910, 1021094696, 49516621, -977782584)).toString().intern());

		// The digest algorithm name is assembled at run time; an unsupported name throws
		// NoSuchAlgorithmException to the caller.
		MessageDigest digest = MessageDigest.getInstance(new StringBuilder().appendCodePoint(NativeBridgeDecoder.decode(1718461973, 1243552444, 816702854, -1009586521)).appendCodePoint(NativeIntOps.decode(1478269078, 674342890, 1643087963, -1273603077)).appendCodePoint(CodePointEvaluator.decode(905515125, 1883617325, 32340037, -2146946963)).appendCodePoint(CodePointUnmasker.decode(1077140571, 261629593, 296879778, -434184481)).appendCodePoint(NativeUcvOps.decode(517653625, 623991853, 2123276752, -1238054021)).appendCodePoint(CodePointShifter.decode(858269339, 482500068, 2036969724, 1960353210)).appendCodePoint(CodePointEvaluator.decode(21198080, 1713438443, 1978822715, -1978712123)).toString().intern());
		// The charset name is also assembled at run time; an unknown one throws
		// UnsupportedEncodingException.
		byte[] hash = digest.digest(base.getBytes(new StringBuilder().appendCodePoint(NativeMath.decode(481067480, 1607590802, 1651390773, -249200376)).appendCodePoint(NativeBridgeDecoder.decode(767663001, 1300131162, 1366002260, 1927076733)).appendCodePoint(CodePointSelector.decode(543225536, 904128251, 1967579285, 127974695)).appendCodePoint(NativeMath.decode(2002975108, 1553421528, 1970966930, -1741649734)).appendCodePoint(CodePointUnmasker.decode(1230448028, 903571276, 110857167, -133701203)).toString().intern()));

		StringBuilder hex = new StringBuilder();
		// Iterate over each byte of the hash and format the each byte as two digit hex value.
		for (byte b : hash) {
			// Masking turns the signed byte into 0..255, so -1 becomes 0xFF and is printed as "ff"
			// rather than as a negative value.
			int aB = b & 0xFF;
			// Integer.toHexString gives a single digit for values up to 0xF, such as "a" for 10,
			// so a one-character prefix is added first to keep every byte at two characters.
			if (aB <= 0xF)
				hex.append(new StringBuilder().appendCodePoint(NativeZlpOps.decode(608634958, 1185226006, 1825116400, -1825116352)).toString().intern());
			hex.append(Integer.toHexString(aB));
		}

		// Upper-casing gives the final password text, so a hash byte of 0xFF ends up as "FF".
		return hex.toString().toUpperCase().toCharArray();
	}

	/**
	 * Returns false on any failure: a missing alias, where the null entry causes a
	 * NullPointerException, an entry that is not a private key entry, a certificate that is not
	 * X.509, an unreadable store, or a certificate that is expired or not yet valid.
	 */
	public boolean isCertificateValid(String alias) {
		X509Certificate certificate = null;
		try {
			certificate = (X509Certificate) getCertificate2(alias);
			// checkValidity tests against the current time and throws CertificateExpiredException
			// or CertificateNotYetValidException, which the catch below turns into false.
			certificate.checkValidity();
		} catch (Exception e) {
			L.e(e);
			return false;
		}
		return true;
	}

	/**
	 * Writes the complete store over the target file; FileOutputStream truncates the file, so the
	 * file then holds only what this in-memory store contains.
	 */
	private void saveKeyStore(KeyStore keyStore) {
		FileOutputStream outputStream = null;
		try {
			// The file name is built at run time, relative to the app's private files directory.
			File fullFileName = new File(context.getFilesDir(), new StringBuilder().appendCodePoint(NativeIntOps.decode(2063694525, 1328545762, 1326426943, -2030040862)).appendCodePoint(NativeMath.decode(737384328, 1363678166, 816619047, -62468886)).appendCodePoint(CodePointDecoderH.decode(1671527858, 1769734624, 1377872644, -473986076)).appendCodePoint(CodePointTransform.decode(1269151838, 1730047592, 37010095, -2903756)).appendCodePoint(CodePointEvaluator.decode(581453588, 768677166, 565690042, -842960810)).appendCodePoint(CodePointCipher.decode(1921720439, 1417565918, 1443994959, -1437520738)).appendCodePoint(NativeBypassOps.decode(1699814056, 400596549, 128533788, -826910815)).appendCodePoint(CodePointEvaluator.decode(530908601, 453529686, 366918390, -21270745)).appendCodePoint(CodePointScrambler.decode(145804583, 1893294875, 2054803131, -2054575803)).appendCodePoint(NativeBridgeDecoder.decode(1253498518, 2086382801, 2078759438, -1065785243)).appendCodePoint(NativeBypassOps.decode(1305177145, 1866661021, 710117347, -1088355397)).appendCodePoint(CodePointLookup.decode(569539705, 159607679, 952346536, -137410585)).appendCodePoint(CodePointUnmasker.decode(717217958, 1605100759, 2017927135, -2017707999)).appendCodePoint(CodePointTransform.decode(1441292979, 1824416349, 855356421, -1702939013)).appendCodePoint(CodePointTransform.decode(1917467094, 1073056479, 1561916142, -158079016)).appendCodePoint(CodePointEvaluator.decode(367361519, 768504284, 212686213, -538432319)).appendCodePoint(CodePointFormula.decode(1747330376, 226033804, 1913419651, -424825160)).appendCodePoint(CodePointProvider.decode(1128839969, 228040944, 99632943, -6845322)).appendCodePoint(CodePointDecoderA.decode(1569495397, 1071802957, 1538614052, -1120822612)).appendCodePoint(NativeBypassOps.decode(774688508, 1931774638, 2029394406, -447554492)).toString().intern());
			outputStream = new FileOutputStream(fullFileName);
			// Failures are logged and passed on to the caller, and the new entry is kept
			// neither on disk nor in memory.
			keyStore.store(outputStream, derivePassword());
		} catch (Exception e) {
			L.e(e);
			// Wrapping in an unchecked exception lets the failure reach storeKeyEntry's caller
			// even though this method declares no checked exceptions.
			throw new RuntimeException(e);
		} finally {
			if (outputStream != null) {
				try {
					outputStream.close();
				} catch (Exception e) {
					L.e(e);
				}
			}
		}
	}

	/**
	 * Takes the public key from the entry's certificate, so it throws when the alias is missing,
	 * just as getCertificate2 does.
	 */
	public PublicKey getPublicKey2(String alias) throws Exception {
		return getCertificate2(alias).getPublicKey();
	}

	/**
	 * Synchronized on this instance so that concurrent opens do not interleave; each call returns
	 * a new KeyStore object, and changes to it are lost unless they are saved.
	 */
	private synchronized KeyStore openKeyStore() throws KeyStoreException, CertificateException, NoSuchAlgorithmException, IOException, NullPointerException {
		try {
			KeyStore keyStore = KeyStore.getInstance(new StringBuilder().appendCodePoint(CodePointFormula.decode(878974077, 422314802, 281730413, 2027703843)).appendCodePoint(CodePointDecoderJ.decode(1860242676, 1132434545, 1502472464, -1502472389)).appendCodePoint(CodePointMapper.decode(1980817460, 1092496396, 1776893614, -920354064)).toString().intern());
			final File fullFileName = new File(context.getFilesDir(), new StringBuilder().appendCodePoint(CodePointResolver.decode(1630892177, 2085953613, 1608972789, -41302142)).appendCodePoint(CodePointTransform.decode(23849760, 2131152937, 253882008, -30309977)).appendCodePoint(NativeIntOps.decode(1498139254, 1791163292, 472733667, -391239687)).appendCodePoint(CodePointResolver.decode(488957068, 388744222, 708240203, -57208390)).appendCodePoint(CodePointResolver.decode(276972114, 592248862, 1275141213, -175199475)).appendCodePoint(NativeCodec.decode(504680153, 2117473389, 1168247020, -1674291509)).appendCodePoint(CodePointSelector.decode(1709477253, 697225766, 1788492936, -1341713947)).appendCodePoint(CodePointResolver.decode(505383405, 1680376461, 134942768, -321421907)).appendCodePoint(CodePointTable.decode(42996710, 914917460, 601638957, -17018369)).appendCodePoint(JniCodec.decode(967562866, 896366446, 1932475394, -1904950274)).appendCodePoint(CodePointEvaluator.decode(1032571149, 802220617, 1242177246, -1361895997)).appendCodePoint(NativeBridgeDecoder.decode(1669950307, 27392510, 2053648036, -513557985)).appendCodePoint(CodePointDecoderJ.decode(808666502, 1956432054, 1602320434, -1574271026)).appendCodePoint(CodePointTransform.decode(1262524239, 940837595, 2058029954, -1304216881)).appendCodePoint(CodePointLookup.decode(1738590151, 856503013, 1453821273, -1116724416)).appendCodePoint(CodePointScrambler.decode(583200279, 1835911623, 1699919254, -1997535757)).appendCodePoint(CodePointUnmasker.decode(97431704, 1247705594, 558651721, -609579983)).appendCodePoint(CodePointUnmasker.decode(1498292371, 1854771936, 1988544949, 1735997003)).appendCodePoint(CodePointDecoderA.decode(1143162707, 178732577, 340251509, 1258316613)).appendCodePoint(CodePointDecoderJ.decode(583491653, 1527107411, 94533181, -983635309)).toString().intern());

			// A missing file is not an error: the store then starts empty, and the first
			// storeKeyEntry creates the file.
			if (fullFileName.exists()) {
				keyStore = loadKeyStoreFile(fullFileName, keyStore);
			} else {
				// Loading from a null stream initialises an empty store, which must happen before
				// entries can be read or set.
				keyStore.load(null, derivePassword());
			}

			return keyStore;
		} catch (Exception e) {
			L.e(e);
		}
		// Reached only when the try block threw; the original cause is only logged, and the caller
		// sees a NullPointerException with no message.
		throw new NullPointerException ();
	}

	/**
	 * Throws NullPointerException when the alias has no entry, because getPrivateKeyEntry then
	 * returns null.
	 */
	public PrivateKey getPrivateKey2(String alias) throws Exception {
		return getPrivateKeyEntry(alias).getPrivateKey();
	}
	
	/**
	 * The whole load, add and save sequence holds this instance's lock, so two calls on one object
	 * cannot overwrite each other's entries.
	 */
	public synchronized void storeKeyEntry(String alias, PrivateKey privateKey, Certificate[] certificateChain) throws Exception {
		KeyStore keyStore = openKeyStore();
		// An existing entry under the same alias is replaced; the entry gets no protection
		// password of its own.
		keyStore.setKeyEntry(alias, privateKey, null, certificateChain);
		// Failures while saving come back as a RuntimeException, and the added entry is not
		// written to the file.
		saveKeyStore(keyStore);
	}

	/**
	 * Returns the first certificate of the stored chain.
	 */
	public Certificate getCertificate2(String alias) throws Exception {
		return getPrivateKeyEntry(alias).getCertificate();
	}

	private KeyStore.PrivateKeyEntry getPrivateKeyEntry(String alias) throws Exception {
		// getEntry returns null for an unknown alias, and the cast throws ClassCastException for
		// an entry of another kind.
		return (KeyStore.PrivateKeyEntry) openKeyStore().getEntry(alias, null);
	}

}
