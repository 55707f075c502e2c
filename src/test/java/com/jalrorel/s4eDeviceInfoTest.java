/*
 * Checks the device queries of s4eDeviceInfo against values planted in Robolectric's shadows while
 * a game activity runs. Private static fields are read and reset by reflection. These are the
 * directory and file name of the stored device id, and the cached id. The cache must be cleared so
 * the next call goes back to storage instead of returning the cached value.
 */
package com.jalrorel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.telephony.TelephonyManager;

import com.jalrorel.game.full.civiballs.Main;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class s4eDeviceInfoTest {

	private final s4eDeviceInfo info = new s4eDeviceInfo();
	private Activity activity;

	@Before
	public void startGame() {
		activity = Robolectric.buildActivity(Main.class).setup().get();
	}

	private static Object field(String name) throws Exception {
		Field f = s4eDeviceInfo.class.getDeclaredField(name);
		f.setAccessible(true);
		return f.get(null);
	}

	private static void clearIdCache() throws Exception {
		Field f = s4eDeviceInfo.class.getDeclaredField("getDeviceUniqueString_cache");
		f.setAccessible(true);
		f.set(null, null);
	}

	private static long crc(byte[] data) {
		CRC32 crc = new CRC32();
		crc.update(data);
		return crc.getValue();
	}

	@Test
	public void queriesReadTheDevice() {
		ShadowBuild.setManufacturer("Acme");
		ShadowBuild.setModel("X1");
		TelephonyManager tm = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(tm).setSimOperator("25001");
		// Registers total, free and available block counts. Free space uses the available count
		// times the 4096-byte block size, so 40 blocks for external storage and 20 for data.
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100, 50, 40);
		ShadowStatFs.registerStats(Environment.getDataDirectory(), 100, 30, 20);

		// The system id is manufacturer and model joined by a space, and the SMSC value is the SIM
		// operator code.
		assertEquals("Acme X1", info.s4eDeviceGetSysId());
		assertEquals("25001", info.s4eDeviceGetSMSC());
		assertEquals("com.jalrorel.game.full.civiballs", info.s4eDeviceGetPackageName());
		assertEquals(Environment.getExternalStorageDirectory().getPath(), info.s4eDeviceGetSdCardPath());
		assertTrue(new File(info.s4eDeviceExternalFilesDir()).isDirectory());
		assertEquals(40L * 4096, info.s4eDeviceGetFreeSpace(true));
		assertEquals(20L * 4096, info.s4eDeviceGetFreeSpace(false));
	}

	@Test
	public void screenSizeFollowsTheOrientation() {
		assertTrue(info.s4eDeviceGetRealWidth() < info.s4eDeviceGetRealHeight());
		// Switching to landscape and building a new activity swaps the reported width and height.
		RuntimeEnvironment.setQualifiers("+land");
		Robolectric.buildActivity(Main.class).setup();
		assertTrue(info.s4eDeviceGetRealWidth() > info.s4eDeviceGetRealHeight());
	}

	@Test
	public void networkStringWithAndWithoutANetwork() {
		ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo lte = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE, true, NetworkInfo.State.CONNECTED);
		ReflectionHelpers.setField(lte, "mTypeName", "MOBILE");
		ReflectionHelpers.setField(lte, "mSubtypeName", "LTE");
		shadowOf(cm).setActiveNetworkInfo(lte);
		assertTrue(info.s4eDeviceCheckInternetConnection());
		// The info string is the connected flag, a second field, the type name, the subtype number
		// and the subtype name, joined by semicolons. With no active network it becomes 0;2;;-1; .
		assertEquals("1;0;MOBILE;13;LTE", info.s4eDeviceGetNetworkConnectionInfo());

		shadowOf(cm).setActiveNetworkInfo(null);
		assertFalse(info.s4eDeviceCheckInternetConnection());
		assertEquals("0;2;;-1;", info.s4eDeviceGetNetworkConnectionInfo());
	}

	@Test
	public void crcPacksCertificateHighAndClassesDexLow() throws Exception {
		byte[] dex = "dex\n035".getBytes("ISO-8859-1");
		byte[] cert = {48, -126, 1, 2, 3};
		File apk = File.createTempFile("app", ".apk");
		ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk));
		zip.putNextEntry(new ZipEntry("classes.dex"));
		zip.write(dex);
		zip.close();
		PackageInfo pi = shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName());
		pi.signatures = new Signature[] {new Signature(cert)};
		pi.applicationInfo.sourceDir = apk.getPath();

		// The high 32 bits hold the CRC-32 of the first signing certificate. The low 32 bits hold
		// the CRC-32 of classes.dex read from the package file.
		assertEquals((crc(cert) << 32) | crc(dex), info.s4eDeviceGetCRC());

		pi.applicationInfo.sourceDir = new File(apk.getPath() + ".missing").getPath();
		// If the package file cannot be read, the whole value is 0.
		assertEquals(0, info.s4eDeviceGetCRC());
		apk.delete();
	}

	@Test
	public void deviceIdIsStoredAndReloadedAndAnInvalidOneReplaced() throws Exception {
		File stored = new File(new File(Environment.getExternalStorageDirectory(), (String) field("SHARED_DIR")),
				(String) field("getDeviceUniqueString_FILE"));
		stored.delete();
		clearIdCache();
		// With no stored file and no cache, a new id is made and written to the shared file.
		String id = info.s4eDeviceGetID();
		assertTrue(id.length() > 2);
		assertTrue(stored.exists());

		clearIdCache();
		assertEquals(id, info.s4eDeviceGetID());

		FileOutputStream out = new FileOutputStream(stored);
		// A stored " ab " written with string2UtfBytes and its length flag set is rejected. A new
		// id replaces it and is itself stored, as the reload after clearing the cache shows.
		out.write(s4eDeviceInfo.string2UtfBytes(" ab ", true));
		out.close();
		clearIdCache();
		String replaced = info.s4eDeviceGetID();
		assertNotEquals(id, replaced);
		assertTrue(replaced.length() > 2);
		clearIdCache();
		assertEquals(replaced, info.s4eDeviceGetID());
	}
}
