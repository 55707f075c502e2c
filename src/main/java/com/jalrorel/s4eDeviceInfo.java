/*
 * Exposes device and app facts to a caller through public instance methods that read the current
 * activity from Game.getActivity() and return a primitive or string. The facts are screen size,
 * storage paths and free space, network state, operator code, model name and a packed checksum of
 * the app's code and signing certificate. Most methods catch exceptions and return a fallback such
 * as 0, null or "" instead of throwing. The device ID path is static: getDeviceUniqueString keeps
 * one cached value per process. It first tries a file on external storage, then a freshly
 * generated random UUID that it writes back, encoding the file with the length-prefixed UTF
 * helpers at the end of the class.
 */
package com.jalrorel;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Display;

import com.buongiorno.wrapper.util.Utils;
import com.jalrorel.hcsdk.Game;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.lang.reflect.Method;
import java.util.UUID;
import java.util.zip.CRC32;
import java.util.zip.ZipFile;

public class s4eDeviceInfo {

    /**
     * Width after getScreenSize has applied its orientation swap, so in portrait it is the shorter
     * side whenever the raw sizes could be read.
     */
    public int s4eDeviceGetRealWidth() {
        return getScreenSize().x;
    }

    public int s4eDeviceGetRealHeight() {
        return getScreenSize().y;
    }

    /**
     * Returns the path of the primary external storage root, or null if the platform returns no
     * directory.
     */
    public String s4eDeviceGetSdCardPath() {
        String sdCardPath = null;
        File folder = Environment.getExternalStorageDirectory();
        if (folder != null) {
            sdCardPath = folder.getPath();
        }
        return sdCardPath;
    }

    /**
     * Returns the app-specific directory on external storage, or null when getExternalFilesDir
     * gives none, for example when shared storage is not mounted.
     */
    public String s4eDeviceExternalFilesDir(){
        String filesDirPath = null;
        Activity a = Game.getActivity();
        File folder = a.getExternalFilesDir(null);
        if (folder != null) {
            filesDirPath = folder.getPath();
        }
        return filesDirPath;
    }

    /**
     * Packs two 32-bit checksums into one long: the upper half is a CRC32 computed here over the
     * first signing certificate's bytes, and the lower half is the CRC already stored in the APK
     * for the classes.dex entry. Example: a certificate CRC of 0x12 and a dex CRC of 0x34 give
     * 0x0000001200000034. Any failure, including a missing entry or an unreadable package, returns
     * 0.
     */
    public long s4eDeviceGetCRC() {
        try {
            final Activity a = Game.getActivity();
            final String packageName = a.getPackageName();
            PackageManager pm = a.getPackageManager();
            ApplicationInfo ai = pm.getApplicationInfo(packageName, 0);
            String apkPath = ai.sourceDir;
            ZipFile zip = new ZipFile(apkPath);
            long crc1 = zip.getEntry("classes.dex").getCrc();
            zip.close();
            long crc2 = 0;
            PackageInfo packageInfo = pm.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            // Runs on the fetched PackageInfo before signatures[0] is read, so the certificate
            // that is hashed is whatever this call leaves in place.
            Utils.filterPackageInfo(packageInfo);
            byte[] certData = packageInfo.signatures[0].toByteArray();
            CRC32 crc = new CRC32();
            crc.update(certData, 0, certData.length);
            crc2 = crc.getValue();
            // CRC32.getValue is at most 0xFFFFFFFF, so shifting it by 32 keeps it clear of the
            // lower half.
            return (crc2 << 32) | crc1;
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * Maps a null ID from getDeviceUniqueString to "" so that callers always get a non-null
     * string.
     */
    public String s4eDeviceGetID() {
        final String uid = getDeviceUniqueString(Game.getActivity());
        return uid == null ? "" : uid;
    }

    /**
     * Returns the SIM operator code from TelephonyManager, or null when the service lookup or the
     * call throws; the value is also logged at error level.
     */
    public String s4eDeviceGetSMSC() {
        String simOperator = null;
        try {
            Activity ac = Game.getActivity();
            TelephonyManager tm = (TelephonyManager) (ac.getSystemService(Context.TELEPHONY_SERVICE));
            simOperator = tm.getSimOperator();
            Log.e("SMSC TEST", "SMSC: " + simOperator);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return simOperator;
    }

    public String s4eDeviceGetPackageName() {
        return Game.getActivity().getPackageName();
    }

    public String s4eDeviceGetSysId() {
        return android.os.Build.MANUFACTURER + " " + android.os.Build.MODEL;
    }

    /**
     * Reads a string from the application's manifest meta-data bundle. Returns "" when the
     * application info or its meta-data is absent or the lookup throws, and null when the bundle
     * exists but holds no string under param.
     */
    private String s4eDeviceGetManifestParamater(String param) {
        Activity activity = Game.getActivity();
        String result = "";
        try {
            ApplicationInfo ai = activity.getPackageManager().getApplicationInfo(
                                    activity.getPackageName(), PackageManager.GET_META_DATA);
            if (ai == null) {
                return result;
            }
            Bundle bundle = ai.metaData;
            if (bundle == null) {
                return result;
            }
            result = bundle.getString(param);
        }
        catch (Exception e) {
            Log.e("HCIFREE", "Failed to load meta-data for param " + param + ", error: " + e.getMessage());
        }
        return result;
    }

    public boolean s4eDeviceCheckInternetConnection() {
        final Activity ac = Game.getActivity();
        final ConnectivityManager cm = (ConnectivityManager) (ac.getSystemService(Context.CONNECTIVITY_SERVICE));
        final NetworkInfo ninfo = cm.getActiveNetworkInfo();
        // True only when an active network exists and reports connected; a network that is still
        // connecting counts as false here, unlike in s4eDeviceGetNetworkConnectionInfo.
        return ninfo != null && ninfo.isConnected();
    }

    /**
     * Both branches return available bytes computed by getSpaceForFile for the chosen storage
     * root.
     */
    public long s4eDeviceGetFreeSpace(boolean isExternal) {
        if (isExternal) {
            Log.v("GET FREE SPACE", "External Free Space:");
            return getExternalFreeSpace();
        } else {
            Log.v("GET FREE SPACE", "Internal Free Space:");
            return getInternalFreeSpace();
        }
    }

    /**
     * Builds "active;type;typeName;subtype;subtypeName" with active as 1 or 0. With no network, or
     * one not yet connecting, the fields fall back to type 2, subtype -1 and empty names, giving
     * "0;2;;-1;". If anything throws before the string is built, null is returned.
     */
    public String s4eDeviceGetNetworkConnectionInfo() {
    	String connectionInfo = null;
    	String connectionTypeName = "";
    	String connectionSubtypeName = "";
    	int connectionType = 0;
    	int connectionSubtype = 0;
    	boolean hasActiveNetwork = false;
    	try {
			Activity activity = Game.getActivity();
			ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
			// A network that is still connecting counts as active, so this can report 1 while
			// s4eDeviceCheckInternetConnection returns false.
			hasActiveNetwork = activeNetwork != null && activeNetwork.isConnectedOrConnecting();
			if(hasActiveNetwork) {
				connectionType = activeNetwork.getType();
				connectionTypeName = activeNetwork.getTypeName();
				connectionSubtype = activeNetwork.getSubtype();
				connectionSubtypeName = activeNetwork.getSubtypeName();
			} else {
				connectionType = 2;
				connectionSubtype = -1;
			}
			connectionInfo = (hasActiveNetwork ? "1" : "0");
			connectionInfo += ";";
			connectionInfo += connectionType;
			connectionInfo += ";";
			connectionInfo += connectionTypeName;
			connectionInfo += ";";
			connectionInfo += connectionSubtype;
			connectionInfo += ";";
			connectionInfo += connectionSubtypeName;
		} catch (Exception e) {
			Log.e("s4eDeviceInfo", "s4eDeviceGetNetworkConnectionInfo exc: " + e);
		}
    	Log.v("s4eDeviceInfo", "s4eDeviceGetNetworkConnectionInfo: '" + connectionInfo + "'");
    	return connectionInfo;
    }


    /**
     * Reads the display's raw size by reflection on getRawWidth and getRawHeight, then swaps the
     * pair to match orientation: in portrait the width must not exceed the height, and in
     * landscape it must not be less. Example: a raw 1920x1080 read while in portrait becomes
     * w=1080, h=1920. Any other orientation value leaves the raw pair as read.
     */
    private Point getScreenSize(){
        Log.e("RESOLUTION TEST", "RESOLUTION START");

        Activity activity = Game.getActivity();
        Display display = activity.getWindowManager().getDefaultDisplay();

        int w;
        int h;

        try {
            Class displayClass = Display.class;
            Method getRawWidth = displayClass.getMethod("getRawWidth");
            Method getRawHeight = displayClass.getMethod("getRawHeight");
            h = (Integer) getRawHeight.invoke(display);
            w = (Integer) getRawWidth.invoke(display);
            final int orientation = activity.getResources().getConfiguration().orientation;
            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                if (w > h) {
                    int raw = h;
                    h = w;
                    w = raw;
                }
            } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                if (w < h) {
                    int raw = h;
                    h = w;
                    w = raw;
                }
            }
        }
        catch(Exception ex){
            ex.printStackTrace();
            // Any reflection or invocation failure lands here and uses getWidth and getHeight as
            // they come, without the orientation swap above.
            w = display.getWidth();
            h = display.getHeight();
        }

        Log.e("RESOLUTION TEST", "RESOLUTION END: SIZE: " + w + " " + h);
        return new Point(w, h);
    }

    /*
     * Return external storage free space
     */
    private long getExternalFreeSpace() {
        // Measures the filesystem that holds the external storage root.
        String path = Environment.getExternalStorageDirectory().getPath();
        return getSpaceForFile(path);
    }

    /**
     * Return internal storage free space
     */
    public long getInternalFreeSpace(){
        // Measures the filesystem that holds the device's data directory.
        final String path = Environment.getDataDirectory().getPath();
        return getSpaceForFile(path);
    }

    /**
     * Free bytes are the available block count times the block size, both held as long before
     * multiplying, so large volumes don't overflow int. Example: 1,000,000 blocks of 4096 bytes
     * give 4,096,000,000 bytes.
     */
    private long getSpaceForFile(String path) {
        StatFs stat = new StatFs(path);
        long availableBlocks = stat.getAvailableBlocks();
        long blockSize = stat.getBlockSize();
        long freeSpace = availableBlocks * blockSize;
        Log.v("GET FREE SPACE", "freeSpace = " + freeSpace);
        return freeSpace;
    }

    /**
     * Directory name under the external storage root that holds the stored ID file; both names are
     * built from byte arrays when the class loads.
     */
    private static final String SHARED_DIR = new String(
            new byte[] {0x68, 0x65, 0x72, 0x6f, 0x63, 0x72, 0x61, 0x66, 0x74});
    /**
     * File name of the stored ID inside SHARED_DIR.
     */
    private static final String getDeviceUniqueString_FILE = new String(
            new byte[] {0x68, 0x63, 0x44, 0x49, 0x44, 0x6b, 0x65, 0x65, 0x70});
    /**
     * Process-wide cache shared by all instances; it is null until an ID is loaded or generated,
     * and it is reset to null when the final validity check fails.
     */
    private static String getDeviceUniqueString_cache = null;

    /**
     * Resolves the device ID in order: cached value, stored file, then a new random ID. A valid ID
     * read from the file is returned at once without being rewritten. A newly generated ID is
     * written to the file so that later processes read the same value. Returns null if no valid ID
     * can be obtained.
     */
    public static final String getDeviceUniqueString(Context context) {
        if (!isValidID(getDeviceUniqueString_cache)) {
            // try load stored
            try {
                File file = new File(
                        Environment.getExternalStorageDirectory().getAbsolutePath()
                                + File.separatorChar + SHARED_DIR,
                        getDeviceUniqueString_FILE);
                if (file.exists()) {
                    // The file is expected in writeUTF format with its two-byte length prefix,
                    // matching string2UtfBytes(..., true) used when storing.
                    getDeviceUniqueString_cache = utfBytes2String(readFromFile(file), true);
                }
                System.out.println("gDUS-file1: " + getDeviceUniqueString_cache);
                if (isValidID(getDeviceUniqueString_cache)) {
                    return getDeviceUniqueString_cache;
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            // generate new id
            getDeviceUniqueString_cache = generateDeviceID(context);
            if (isValidID(getDeviceUniqueString_cache)) {
                // store in file
                try {
                    writeToFile(
                            new File(Environment
                                    .getExternalStorageDirectory()
                                    .getAbsolutePath()
                                    + File.separatorChar + SHARED_DIR,
                                    getDeviceUniqueString_FILE),
                            string2UtfBytes(getDeviceUniqueString_cache, true));
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            System.out.println("gDUS-final: " + getDeviceUniqueString_cache);
        }
        return isValidID(getDeviceUniqueString_cache) ? getDeviceUniqueString_cache
                : (getDeviceUniqueString_cache = null);
    }

    /**
     * An ID passes only if it is non-null, has more than two characters after trimming, and does
     * not equal the one rejected constant. Example: "  ab " trims to "ab" and fails, while a
     * 36-character UUID string passes.
     */
    private static final boolean isValidID(String testID) {
        return testID != null && testID.trim().length() > 2
                && !"9774d56d682e549c".equals(testID);
    }

    /**
     * Produces a random UUID string in 8-4-4-4-12 hex groups, or null if generation throws or the
     * result fails isValidID.
     */
    private static final String generateDeviceID(Context context) {
        String uid = null;
        try {
            uid = UUID.randomUUID().toString();
            System.out.println("gDUS-gen: " + uid);
            if (!isValidID(uid)) {
                uid = null;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        if (!isValidID(uid)) {
            uid = null;
        }
        return uid;
    }



    /**
     * Reads the whole file into one array sized from its length.
     */
    private static byte[] readFromFile(File file) throws IOException {
        RandomAccessFile f = new RandomAccessFile(file, "r");
        byte[] b = new byte[(int) f.length()];
        f.readFully(b);
        f.close();
        return b;
    }

    /**
     * Creates any missing parent directories and the file, then replaces the file's content with
     * data; FileOutputStream truncates, so a shorter ID leaves no trailing bytes. The stream is
     * closed even if the write throws, and errors on close are ignored.
     */
    private static void writeToFile(File file, byte[] data)
            throws IOException {
        File dir = file.getParentFile();
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        if (!file.exists()) {
            file.createNewFile();
        }
        FileOutputStream os = null;
        try {
            os = new FileOutputStream(file);
            os.write(data);
            os.flush();
        } finally {
            if (os != null) {
                try {
                    os.close();
                } catch (Exception ignored) {
                }
            }
        }
    }

    /**
     * Encodes s with DataOutputStream.writeUTF, which writes a two-byte big-endian length followed
     * by modified UTF-8. A null s encodes as the empty string. Example: "ab" gives 00 02 61 62, or
     * 61 62 when includeLength is false and the first two bytes are dropped.
     */
    public static byte[] string2UtfBytes(String s, boolean includeLength) {
        if (s == null) {
            s = "";
        }
        byte[] res = null;
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            DataOutputStream dos = new DataOutputStream(baos);
            dos.writeUTF(s);
            res = baos.toByteArray();
            dos.close();
            baos.close();
        } catch (IOException x) {
        }
        if (!includeLength) {
            byte[] tmp = new byte[res.length - 2];
            System.arraycopy(res, 2, tmp, 0, tmp.length);
            res = tmp;
        }
        return res;
    }

    /**
     * Decodes bytes in the format string2UtfBytes produces. When hasLength is false, it first
     * prepends a big-endian length equal to data.length so that readUTF can parse them. Null input
     * gives "", and malformed or truncated data gives null.
     */
    public static String utfBytes2String(byte[] data, boolean hasLength) {
        if (data == null) {
            return "";
        }
        if (!hasLength) {
            int len = data.length;
            byte[] tmpData = new byte[data.length + 2];

            tmpData[0] = (byte) ((len >> 8) & 0xFF);
            tmpData[1] = (byte) (len & 0xFF);
            System.arraycopy(data, 0, tmpData, 2, data.length);

            data = tmpData;
        }
        String str = null;
        try {
            DataInputStream dis = new DataInputStream(new ByteArrayInputStream(data));
            str = dis.readUTF();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return str;
    }

}
