/*
 * The static fields hold the values last read by readNetworkState and readStorageState and stay 0
 * until those run, so they must be called before enabled or networkState is used. The other
 * methods return device facts straight away, each falling back to null or "" on failure.
 */
package com.belritro.book.reader.android.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.provider.Settings;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;

/**
 * 启动时读取的运行环境：网络与存储卡状态、本机地址、设备号和版本
 */
public final class AppSetup {
	/**
	 * 存储卡已挂载时为 1，否则为 0；为 0 时不做启动时的每日任务（上报、清理缓存）
	 */
	public static int enabled = 0;
	/**
	 * 有可用网络时为 1，否则为 0
	 */
	public static int networkState = 0;

	public static void readNetworkState(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// No service and no active network both count as offline.
		NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
		// A network must report isConnected, not just exist, to give 1.
		networkState = (info != null && info.isConnected()) ? 1 : 0;
	}

	public static void readStorageState() {
		// Only MEDIA_MOUNTED counts; storage mounted read-only gives 0.
		enabled = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) ? 1 : 0;
	}

	/**
	 * 第一个非回环的 IPv4 地址，没有时返回 null
	 */
	public static String getLocalIpAddress() {
		try {
			Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
			// getNetworkInterfaces may return null when there are no interfaces, hence the check.
			while (interfaces != null && interfaces.hasMoreElements()) {
				Enumeration<InetAddress> addresses = interfaces.nextElement().getInetAddresses();
				while (addresses.hasMoreElements()) {
					InetAddress address = addresses.nextElement();
					// Loopback and IPv6 addresses are skipped; which match comes first follows the
					// system's enumeration order.
					if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
						return address.getHostAddress();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public static String getDeviceId(Context context) {
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	public static String getVersionName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (Exception e) {
			// A missing package or any other failure gives "" instead of an exception.
			return "";
		}
	}
}
