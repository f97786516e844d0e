/*
 * Reads three identifiers, each by its own static call with no shared state. Each catch turns an
 * exception into an empty string, so callers get a string without checks.
 */
package app.ui.util;

import android.annotation.SuppressLint;
import android.telephony.TelephonyManager;
import android.content.Context;

import com.evmetec.vtools.base.BaseApplication;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

/** Device identifiers for the device report; each is "" when it can't be read. */
public class DeviceInfoUtils {
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getImei() {
        try {
            TelephonyManager tm = (TelephonyManager) BaseApplication.appContext.getSystemService(Context.TELEPHONY_SERVICE);
            // getDeviceId can throw without the phone permission; the catch below turns that into
            // "".
            String imei = tm.getDeviceId();
            return imei == null ? "" : imei;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getMac() {
        try {
            // Returns the first interface, in the order getNetworkInterfaces gives them, that is
            // not loopback and has a hardware address.
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                byte[] mac = ni.getHardwareAddress();
                if (mac == null || mac.length == 0 || ni.isLoopback()) {
                    continue;
                }
                StringBuilder sb = new StringBuilder();
                for (byte b : mac) {
                    // Joins uppercase hex pairs with colons, e.g. bytes 0x0a and 0x1b give
                    // "0A:1B".
                    sb.append(sb.length() > 0 ? ":" : "").append(String.format("%02X", b));
                }
                return sb.toString();
            }
        } catch (Exception ignored) {
        }
        return "";
    }

    public static String getIp() {
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                    // Only a 4-byte address is IPv4, so IPv6 addresses are skipped and the first
                    // non-loopback IPv4 address is returned.
                    if (!address.isLoopbackAddress() && address.getAddress().length == 4) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception ignored) {
        }
        return "";
    }
}
