/*
 * Static helpers that read device facts: CPU core count from sysfs, OS and model strings from
 * Build, carrier name, a device identifier, location-provider state, MAC address, uptime and a
 * text dump of Build fields. getImei falls back to getUniqueId, which stores a random UUID in
 * SharedPreferences so later calls get the same value. getDeviceInfoMap combines that identifier
 * with app version data and every readable Build field. Only cpuCount is cached in memory; the
 * other methods query the system on each call.
 */
package com.prinofen.fyoung.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.LocationManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.regex.Pattern;

/**设备工具类
 */
public class DeviceUtils {
    /**
     * Used both as the SharedPreferences file name and as the key inside it for the stored
     * identifier.
     */
    public final static String PREF_KEY_UNIQUE_ID = "pref_unique_id";

    /**
     * Private so the class is used only through its static methods.
     */
    private DeviceUtils() {
    }

    /**
     * Gets the number of cores available in this device, across all processors.
     * Requires: Ability to peruse the filesystem at "/sys/devices/system/cpu"
     *
     * @return The number of cores, or 1 if failed to get result
     */
    private static int cpuCount;

    /**
     * Counts sysfs entries named cpu followed by exactly one digit and caches the result in
     * cpuCount, where 0 means not yet computed, so a listing with no matches is recomputed on
     * every call. If the listing fails, listFiles returns null and reading its length throws, so
     * the catch caches and returns 1. With cpu0 to cpu7 present the result is 8; an entry such as
     * cpu10 is not matched by the one-digit pattern.
     */
    public static int getCpuCount() {
        if (cpuCount != 0) {
            return cpuCount;
        }
        // Private Class to display only CPU devices in the directory listing
        class CpuFileFilter implements FileFilter {
            @Override
            public boolean accept(File pathname) {
                // Check if filename is "cpu", followed by a single digit number
                return Pattern.matches("cpu[0-9]", pathname.getName());
            }
        }
        try {
            // Get directory containing CPU info
            File dir = new File("/sys/devices/system/cpu/");
            // Filter to only list the devices we care about
            File[] files = dir.listFiles(new CpuFileFilter());
            cpuCount = files.length;
            return files.length;
        } catch (Exception e) {
            // Default to return 1 core
            cpuCount = 1;
            return 1;
        }
    }

    /**
     * 获取android当前系统版本号
     *
     * @return
     */
    public static String getOsVersion() {
        return android.os.Build.VERSION.RELEASE;
    }

    /**
     * 获取手机型号
     *
     * @return
     */
    public static String getModel() {
        return android.os.Build.MODEL;
    }

    /**
     * 获取手机品牌
     *
     * @return
     */
    public static String getBrand() {
        return android.os.Build.BRAND;
    }

    /**获取运营商名称
     * @return
     */
    public static String getOperatorName(Context context) {
        // Queries TelephonyManager twice; an empty or null operator name becomes the literal none,
        // so callers never get an empty result.
        if (TextUtils.isEmpty(((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE))
                        .getNetworkOperatorName())) {
            return "none";
        } else {
            return ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE))
                    .getNetworkOperatorName();
        }
    }

    /**返回设备唯一ID
     * @return
     */
    public static String getImei(Context context) {
        // Starts from getDeviceId and replaces it with the stored random identifier when it is
        // empty or made only of zeros.
        String imei = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
        if (TextUtils.isEmpty(imei)) {
            imei = getUniqueId(context);
        }
        if (imei.length() > 0) {
            String tmp = "0";
            if (imei.startsWith(tmp)) {
                // Counts leading zeros, and only when the count equals the whole length is the
                // value replaced. For 000000000000000 the count is 15, equal to the length, so
                // getUniqueId is used; for 0123 the loop stops at count 1 and the value is kept.
                int count = 0;
                for (int i = 0; i < imei.length(); i++) {
                    if (imei.substring(i, i + 1).equals(tmp)) {
                        count += 1;
                    } else {
                        break;
                    }
                }
                if (count == imei.length()) {
                    imei = getUniqueId(context);
                }
            }
        }

        return imei;
    }

    /**
     * 获取设备的唯一标识.(可能会有设备为0的情况)
     * @param context
     */
    public static String getUniqueId(Context context) {
        // Returns the stored identifier if one exists; otherwise it generates a random UUID, swaps
        // its hyphens for underscores, saves it and returns it, so the result is never empty.
        SharedPreferences sp = context.getSharedPreferences(
                PREF_KEY_UNIQUE_ID, Context.MODE_PRIVATE);
        String uuid = sp.getString(PREF_KEY_UNIQUE_ID, null);
        if (!TextUtils.isEmpty(uuid))
            return uuid;

        UUID uid = UUID.randomUUID();
        uuid = uid.toString().replace('-', '_');

        SharedPreferences.Editor editor = sp.edit();
        editor.putString(PREF_KEY_UNIQUE_ID, uuid);
        // apply writes to disk asynchronously but updates the in-memory preferences at once, so an
        // immediate second call already reads the new value.
        editor.apply();

        return uuid;
    }

    /**
     * 收集设备参数信息
     * @param ctx
     */
    public static Map<String, String> getDeviceInfoMap(Context ctx) {
        // TreeMap keeps entries sorted by key, so the output is alphabetical rather than in
        // insertion order.
        Map<String, String> infos = new TreeMap<>();
        // 获取版本名
        infos.put("versionName", AppInfo.getVersionName(ctx));
        // 获取版本号
        infos.put("versionCode", String.valueOf(AppInfo.getVersionCode(ctx)));
        // 获取imei
        infos.put("IMEI", getImei(ctx));
        // 获取 Build 类中的设备信息
        Field[] fields = Build.class.getDeclaredFields();
        for (Field field : fields) {
            try {
                // Build's fields are static, so get(null) reads them, and setAccessible lets
                // private ones be read too. A field holding null throws on toString, and the empty
                // catch skips it along with any other field that cannot be read.
                field.setAccessible(true);
                infos.put(field.getName(), field.get(null).toString());
            } catch (Exception e) {
            }
        }
        return infos;
    }

    /**检测当前系统定位模块是否可用(判断GPS模块是否开启或网络定位是否开启)
     * @return
     */
    public static final boolean isLocationEnabled(Context context) {
        // Returns true when either the GPS or the network provider is enabled; both must be off
        // for false.
        LocationManager locationManager = (LocationManager) context
                .getSystemService(Context.LOCATION_SERVICE);

        boolean gps = locationManager
                .isProviderEnabled(LocationManager.GPS_PROVIDER);

        boolean network = locationManager
                .isProviderEnabled(LocationManager.NETWORK_PROVIDER);

        return gps || network;
    }

    /**
     * Reads the first line of the wlan0 address file, or of eth0 if wlan0 is missing, and closes
     * both readers afterwards. If that gives null or an empty string, it asks WifiManager for the
     * connection's MAC instead. Errors there are printed, and whatever value was last assigned is
     * returned, which can be empty or null.
     */
    public static String getMacAddress(Context context) {
        // 先从系统文件读取，失败时再通过WifiManager获取
        String macAddress = "";
        FileReader fileReader = null;
        try {
            fileReader = new FileReader("/sys/class/net/wlan0/address");
        } catch (FileNotFoundException e) {
            try {
                fileReader = new FileReader("/sys/class/net/eth0/address");
            } catch (FileNotFoundException e1) {
            }
        }

        BufferedReader buf = null;
        if (null != fileReader){
            try {
                buf = new BufferedReader(fileReader, 1024);
                macAddress = buf.readLine();
            } catch (IOException e) {
            } finally {
                if (fileReader != null) {
                    try {
                        fileReader.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (buf != null) {
                    try {
                        buf.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        if (!TextUtils.isEmpty(macAddress)) {
            return macAddress;
        }

        try {
            WifiManager wifiMgr = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiInfo = wifiMgr.getConnectionInfo();
            macAddress = wifiInfo.getMacAddress();
            if (Logger.enabled) {
                Logger.debug(" MAC：" + macAddress);
            }
        } catch (Exception e) {

            e.printStackTrace();
        }
        return macAddress;
    }

    public static String getUptime() {
        // Counts seconds since boot, including deep sleep, because elapsedRealtime counts it. For
        // 3725 s, hour is 1 and minute is 3725 / 60 % 60 = 2, giving 1:2; values are not
        // zero-padded and hours keep growing past 24.
        long mss = SystemClock.elapsedRealtime()/1000;//开机到现在总的秒数
        int hour = (int) (mss / 3600);
        int minute = (int) (mss / 60 % 60);
        if (Logger.enabled) {
            Logger.debug(hour + ":" + minute);
        }
        return hour + ":" + minute;
    }

    public static String getBuildInfo() {
        // Formats the current time, then appends Build fields under section headers. Each header
        // is always appended, but its fields only when SDK_INT reaches that level; the text is
        // sent to Logger.debug and also returned.
        long time = System.currentTimeMillis();
        Date date = new Date(time);
        SimpleDateFormat ft = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String timeString = ft.format(date);

        StringBuilder strBuilder = new StringBuilder();
        strBuilder.append("_______  系统信息  ").append(timeString).append(" ______________");
        strBuilder.append("\nID                 :").append(Build.ID);
        strBuilder.append("\nBRAND              :").append(Build.BRAND);
        strBuilder.append("\nMODEL              :").append(Build.MODEL);
        strBuilder.append("\nRELEASE            :").append(Build.VERSION.RELEASE);
        strBuilder.append("\nSDK                :").append(Build.VERSION.SDK);

        strBuilder.append("\n_______ OTHER _______");
        strBuilder.append("\nBOARD              :").append(Build.BOARD);
        strBuilder.append("\nPRODUCT            :").append(Build.PRODUCT);
        strBuilder.append("\nDEVICE             :").append(Build.DEVICE);
        strBuilder.append("\nFINGERPRINT        :").append(Build.FINGERPRINT);
        strBuilder.append("\nHOST               :").append(Build.HOST);
        strBuilder.append("\nTAGS               :").append(Build.TAGS);
        strBuilder.append("\nTYPE               :").append(Build.TYPE);
        strBuilder.append("\nTIME               :").append(Build.TIME);
        strBuilder.append("\nINCREMENTAL        :").append(Build.VERSION.INCREMENTAL);

        strBuilder.append("\n_______ CUPCAKE-3 _______");
        if (Build.VERSION.SDK_INT >= 3) {
            strBuilder.append("\nDISPLAY            :").append(Build.DISPLAY);
        }

        strBuilder.append("\n_______ DONUT-4 _______");
        if (Build.VERSION.SDK_INT >= 4) {
            strBuilder.append("\nSDK_INT            :").append(Build.VERSION.SDK_INT);

            strBuilder.append("\nMANUFACTURER       :").append(Build.MANUFACTURER);
            strBuilder.append("\nBOOTLOADER         :").append(Build.BOOTLOADER);
            strBuilder.append("\nCPU_ABI            :").append(Build.CPU_ABI);
            strBuilder.append("\nCPU_ABI2           :").append(Build.CPU_ABI2);

            strBuilder.append("\nHARDWARE           :").append(Build.HARDWARE);
            strBuilder.append("\nUNKNOWN            :").append(Build.UNKNOWN);
            strBuilder.append("\nCODENAME           :").append(Build.VERSION.CODENAME);
        }


        strBuilder.append("\n_______ GINGERBREAD-9 _______");
        if (Build.VERSION.SDK_INT >= 9) {
            strBuilder.append("\nSERIAL             :").append(Build.SERIAL);
        }
        Logger.debug(strBuilder.toString());
        return strBuilder.toString();
    }

}
