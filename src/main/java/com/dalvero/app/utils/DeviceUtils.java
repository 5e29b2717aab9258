/*
 * Device identity helpers. getUniqueID keeps a random UUID in a private SharedPreferences file,
 * using StoreUtils.KEY_SP_DEVICES_ID as both the file name and the key. getLocalMacAddressFromIp
 * walks the network interfaces looking for one with a non-loopback IPv4 address.
 */
package com.dalvero.app.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;
import java.util.UUID;

public class DeviceUtils {

    /**
     * 设备号：第一次生成后保存在单独的文件里。
     */
    public static String getUniqueID(Context context) {
        // The id lasts as long as this file does; the same id comes back on every call until the
        // file is cleared.
        SharedPreferences preferences = context.getSharedPreferences(StoreUtils.KEY_SP_DEVICES_ID, Context.MODE_PRIVATE);
        String id = preferences.getString(StoreUtils.KEY_SP_DEVICES_ID, "");
        // An empty stored value counts as missing and is replaced by a new UUID.
        if (TextUtils.isEmpty(id)) {
            id = UUID.randomUUID().toString();
            // commit writes before returning, so the id is saved before it is handed out.
            preferences.edit().putString(StoreUtils.KEY_SP_DEVICES_ID, id).commit();
        }
        return id;
    }

    /**
     * The MAC of the interface holding the first non-loopback IPv4 address; null when there is none.
     */
    public static String getLocalMacAddressFromIp() {
        try {
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
                    if (address instanceof Inet4Address && !address.isLoopbackAddress()) {
                        byte[] mac = networkInterface.getHardwareAddress();
                        // Only the first matching interface is tried; if it has no hardware
                        // address, null is returned without looking further.
                        if (mac == null) {
                            return null;
                        }
                        StringBuilder buffer = new StringBuilder();
                        for (byte b : mac) {
                            if (buffer.length() > 0) {
                                buffer.append(':');
                            }
                            // Each byte becomes two lower-case hex digits joined by colons, e.g.
                            // "aa:bb:cc:dd:ee:ff".
                            buffer.append(String.format("%02x", b));
                        }
                        return buffer.toString();
                    }
                }
            }
        } catch (SocketException e) {
            // An error while listing interfaces is printed and the method falls through to null.
            e.printStackTrace();
        }
        return null;
    }
}
