/*
 * Static Android helpers that pass install, uninstall and launch requests to the system through
 * intents, kill other apps' background processes, read package and meta-data info, gather device
 * identifiers, judge which app or activity is in the foreground, and check that an APK's key
 * entries can be read. The only state a method here writes is signatureEntryNames, which
 * checkApkIntegrity fills on its first call. isTopActivity is synchronized on the class. Several
 * methods catch exceptions and return null, false or an empty string instead of throwing, so
 * callers must treat those values as failure.
 */
package com.mx.zenbeno.util;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.RequiresPermission;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.FileProvider;
import android.telephony.TelephonyManager;

import com.mx.zenbeno.statics.SdkSettings;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

public class AppUtils {

	/**
	 * Names of the entries whose data checkApkIntegrity reads; filled on the first call and reused
	 * after that, so the names must match entry paths exactly, case included.
	 */
	private static Set<String> signatureEntryNames = new HashSet<>();

	public static List<String[]> pairList;

	@RequiresPermission(Manifest.permission.REQUEST_INSTALL_PACKAGES)
	public static void installApk(Context _ctx, File apkPath)
	{

		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_VIEW);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try
		{
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
			{
				// addFlags, not setFlags, so the NEW_TASK flag set above is kept.
				intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
				Uri apkUri = FileProvider.getUriForFile(_ctx, _ctx.getApplicationContext().getPackageName() + "." + SdkSettings.fileProviderSign, apkPath);
				intent.setDataAndType(apkUri, "application/vnd.android.package-archive");

			}
			else
			{
				intent.setDataAndType(Uri.fromFile(apkPath), "application/vnd.android.package-archive");

			}
		} catch (Exception e)
		{
			e.printStackTrace();
			return;
		}
		_ctx.startActivity(intent);

	}

	/**
	 * Opens the system uninstall dialog for pkgName through ACTION_DELETE with a package: URI; the
	 * user must confirm, and no result comes back here.
	 */
	public static void uninstallApp(Context _ctx, String pkgName)
	{
		Intent i = new Intent(Intent.ACTION_DELETE);
		Uri packageUri = Uri.parse("package:" + pkgName);
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		i.setData(packageUri);
		_ctx.startActivity(i);
	}

	public static void killBackgroundApps(Context ctx){
		if (ctx == null) return;
		ActivityManager am = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
		if (processes != null) {
			for (int i = 0; i < processes.size(); i++) {
				ActivityManager.RunningAppProcessInfo info = processes.get(i);
				String[] pkgList = info.pkgList;
				// Any importance from foreground downward matches, so foreground processes are
				// included; the caller's own package is skipped so it does not kill itself, and
				// the call needs the KILL_BACKGROUND_PROCESSES permission.
				if (info.importance >= ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {//前台及更低优先级的进程
					for (int j = 0; j < pkgList.length; j++) {
						// 跳过自身包名
						if (!pkgList[j].equals(ctx.getPackageName())) {
							am.killBackgroundProcesses(pkgList[j]);
						}
					}
				}
			}
		}
	}


	/**
	 * pkgName must be installed with a launcher activity, because getLaunchIntentForPackage
	 * returns null otherwise and the flags are set on its result directly. RESET_TASK_IF_NEEDED
	 * brings back an existing task and SINGLE_TOP avoids stacking a copy on top.
	 */
	public static void launchApp(Context _ctx, String pkgName)
	{
		PackageManager packageManager = _ctx.getPackageManager();
		Intent intent = packageManager.getLaunchIntentForPackage(pkgName);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
		_ctx.startActivity(intent);
	}

	/**
	 * Returns the own PackageInfo with activities listed, or null when the lookup throws;
	 * FileDeleter.initDirs reads packageName from this result.
	 */
	public static PackageInfo getOwnPackageInfo(Context _ctx)
	{
		PackageInfo pi = null;
		try
		{
			pi = _ctx.getPackageManager().getPackageInfo(_ctx.getPackageName(), PackageManager.GET_ACTIVITIES);
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		return pi;
	}

	/**
	 * True only when the package manager finds packageName; a null context, a missing manager or
	 * any exception, such as NameNotFoundException, gives false.
	 */
	public static boolean isPackageInstalled(Context ctx, String packageName)
	{
		if (ctx == null) return false;
		PackageInfo info = null;
		try
		{
			if (ctx.getPackageManager() == null) return false;
			info = ctx.getPackageManager().getPackageInfo(packageName, 0);
		} catch (Exception e)
		{
			
		}
		return info != null;
	}

	/**
	 * Joins the distinct IMEI candidates from up to five sources with '|': getDeviceId, the
	 * getImei(int) method reached by reflection for slots 0 and 1, and the first and second IMEI
	 * from DeviceIdentity. A null context, a missing telephony service or an ungranted
	 * READ_PHONE_STATE gives "". Any exception other than the three caught around the reflective
	 * call ends the gathering, and because the join happens last the result is then "".
	 */
	public static String getDeviceIdString(Context ctx)
	{
		if (ctx == null) return "";
		StringBuilder did = new StringBuilder();
		try
		{
			TelephonyManager mTm = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
			if (mTm == null) return "";
			if (ActivityCompat.checkSelfPermission(ctx, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED)
			{
				return "";
			}
			ArrayList<String> imeis = new ArrayList<>();
			addImei(imeis,mTm.getDeviceId());
			//获取卡槽1的IMEI
			try {
				// getDeclaredMethod searches only the exact runtime class; when getImei is not
				// declared there, the exception is printed and the DeviceIdentity sources still
				// run.
				Method method = mTm.getClass().getDeclaredMethod("getImei", int.class);
				String imei = (String) method.invoke(mTm, 0);
				addImei(imeis,imei);
				//获取卡槽2的IMEI
				imei = (String) method.invoke(mTm, 1);
				addImei(imeis,imei);
			} catch (NoSuchMethodException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			}

			DeviceIdentity di = DeviceIdentity.getInstance(ctx);
			di.refresh();
			addImei(imeis,di.getFirstImei());
			addImei(imeis,di.getSecondImei());

			// Worked example: two 15-character IMEIs A and B give "A|B", because the separator is
			// added only after items that are not last; a single entry gets no separator.
			for (int i=0;i<imeis.size();i++) {
				if (!StringUtils2.isBlank(imeis.get(i))) {
					if (i < imeis.size() - 1) {
						did.append(imeis.get(i));
						did.append("|");
					} else {
						did.append(imeis.get(i));
					}
				}
			}

		} catch (Exception e)
		{
			e.printStackTrace();
		}
		return did.toString();
	}

	/**
	 * Adds imei only when it is non-null, not already in the list and 14 or 15 characters long, so
	 * the list keeps the order in which each was first found.
	 */
	private static void addImei(ArrayList<String> imeis,String imei)
	{
		if (imei == null)
		{
			return;
		}
		if (imeis.contains(imei))
		{
			return;
		}
		if (imei.length()>0&&(imei.length()==15||imei.length()==14))
		{
			imeis.add(imei);
		}
	}

	/**
	 * Returns Build.MODEL; ctx is not read.
	 */
	public static String getDeviceModel(Context ctx)
	{
		return Build.MODEL;
	}

	/**
	 * Asks for the storage access that downloads write with, where the context is an Activity.
	 */
	public static void ensurePermission(Context ctx)
	{
		// Runtime requests exist only from Android 6, and only an Activity can show the dialog;
		// the answer arrives at that Activity's onRequestPermissionsResult with
		// SdkSettings.REQUEST_CODE.
		if (ctx instanceof Activity && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && ctx.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
		{
			((Activity) ctx).requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, SdkSettings.REQUEST_CODE);
		}
	}

	/**
	 * Returns "" only when the own package is not found. A missing key, or no meta-data at all,
	 * gives null.
	 */
	public static String getMetaDataString(Context _ctx, String key)
	{
		try
		{
			ApplicationInfo appInfo = _ctx.getPackageManager().getApplicationInfo(_ctx.getPackageName(), PackageManager.GET_META_DATA);
			// Bundle.getString also returns null when the key holds a value that is not a String.
			return appInfo.metaData == null ? null : appInfo.metaData.getString(key);

		} catch (PackageManager.NameNotFoundException e)
		{
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * 判断指定的包名或类名是否位于前台栈顶
	 * 
	 * @param context
	 *            上下文
	 * @param classStr
	 *            包名或类名
	 * @param isPage
	 *            为true时比较栈顶包名，否则判断栈顶类名是否包含classStr
	 * @return 是否位于栈顶
	 */
	public  synchronized static boolean isTopActivity(Context context, String classStr, boolean isPage)
	{
		// A null classStr never matches. Callers wait on the class lock because the method is
		// synchronized.
		if(classStr==null){
			return false;
		}
		String runningActivity = "";
		String runningPackage = "";
		UsageStatsManager usm = null;
		long ts =0;
		try{
			// Before Android 5 the newest running task is read directly: the first element decides
			// the answer, and an empty list or a null context gives false.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP){
				List<ActivityManager.RunningTaskInfo> list = getRunningTaskList(context, 1);
				if(list == null) return false;
				for (ActivityManager.RunningTaskInfo info : list) {
					if (isPage)
					{
						return info.topActivity.getPackageName().equals(classStr);
					} else
					{
						return info.topActivity.getClassName().contains(classStr);
					}
				}
				return false;
			}
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
				// From Android 5 the foreground is read from usage statistics, which need usage
				// access granted by the user. If this step throws, usm stays null, the blocks
				// below fail on it, and the method ends with false.
				usm = (UsageStatsManager) context.getSystemService(Context.USAGE_STATS_SERVICE);
				if(usm==null) return false;
				ts = System.currentTimeMillis();
			}
		}catch(Exception e){

		}

		try {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				// 查询最近30分钟内最后一次切到前台的事件
				UsageEvents usageEvents = usm.queryEvents(ts - 1000 * 60 * 30, ts);
				if (usageEvents != null) {
					UsageEvents.Event event = new UsageEvents.Event();
					while (usageEvents.hasNextEvent()) {
						// A fresh Event is made for each step because getNextEvent fills the
						// object passed in; reusing one would overwrite the event kept as the
						// latest MOVE_TO_FOREGROUND.
						UsageEvents.Event tempEvent = new UsageEvents.Event();
						usageEvents.getNextEvent(tempEvent);
						if (tempEvent.getEventType() == UsageEvents.Event.MOVE_TO_FOREGROUND) {
							event = tempEvent;
						}
					}
					// With no MOVE_TO_FOREGROUND event in the last 30 minutes (1,800,000 ms),
					// event is the blank Event created above, both names are null and the check
					// below returns false.
					runningActivity = event.getClassName();
					runningPackage = event.getPackageName();
				}
				// When queryEvents returned null both names stay "", so a package match fails and
				// an activity match succeeds only for an empty classStr.
				if (runningActivity == null && runningPackage == null) return false;
				if (isPage)
				{
					boolean contains =  runningPackage.equals(classStr);
					Logger.logDebug(AppUtils.class,runningPackage+"=="+"栈顶包名"+"=="+classStr+"==="+contains);
					return runningPackage.equals(classStr);
				}else {
					boolean contains = classStr.equals(runningActivity);
					Logger.logDebug(AppUtils.class,runningActivity+"=="+"栈顶"+"=="+classStr+"==="+contains);
					return runningActivity.contains(classStr);
				}
			}
		}catch(Exception e){

		}
		// Reached only when the event block above threw, since every path through it that does not
		// throw returns.
		try {
		    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
		        List<UsageStats> usageStats = usm.queryUsageStats(UsageStatsManager.INTERVAL_DAILY, ts - 1000 * 60 * 30, ts);
				if (usageStats != null) {
					// Sort the stats by the last time used
					SortedMap<Long, UsageStats> mySortedMap = new TreeMap<Long, UsageStats>();
					for (UsageStats usageStat : usageStats) {
						// The TreeMap is keyed by last-used time, so lastKey is the most recent
						// app; when two stats share a time, the later one in list order replaces
						// the earlier one.
						mySortedMap.put(usageStat.getLastTimeUsed(), usageStat);
					}
					if (mySortedMap != null && !mySortedMap.isEmpty()) {
						// Both names come from the package of that entry, because UsageStats
						// carries no activity class.
						runningPackage = mySortedMap.get(mySortedMap.lastKey()).getPackageName();
						runningActivity = mySortedMap.get(mySortedMap.lastKey()).getPackageName();
					}
					if (runningActivity == null && runningPackage == null) return false;
					if (isPage)
					{
						boolean contains =  runningPackage.equals(classStr);
						Logger.logDebug(AppUtils.class,runningPackage+"=="+"栈顶包名"+"=="+classStr+"==="+contains);
						return runningPackage.equals(classStr);
					}else {
						boolean contains = classStr.equals(runningActivity);
						Logger.logDebug(AppUtils.class,runningActivity+"=="+"栈顶"+"=="+classStr+"==="+contains);
						return runningActivity.contains(classStr);
					}
				}
			}
		} catch (Exception e) {

		}
		// Every swallowed exception, including one caused by a null usm, ends here with false.
		return false;

	}

	/**
	 * Asks ActivityManager for at most maxNum tasks, newest first; null only for a null context.
	 */
	public static List<ActivityManager.RunningTaskInfo> getRunningTaskList(Context c, int maxNum)
	{
		if (c == null) return null;
	    ActivityManager am = (ActivityManager) c.getSystemService(Context.ACTIVITY_SERVICE);
	    return  am.getRunningTasks(maxNum);
	}

	/**
	 * Walks the APK in stream order with ZipInputStream and, for each listed entry, reads its data
	 * through the ZipFile's own lookup. skip moves through up to 10240 * 1000 = 10,240,000 bytes,
	 * so a read failure in those entries surfaces as an exception. Any exception while opening or
	 * reading gives false; otherwise the result is true unless closing either stream fails.
	 */
	public static boolean checkApkIntegrity(String apkPath) {
		if (signatureEntryNames.size() < 1) {
			signatureEntryNames.add("META-INF/CERT.RSA");
			signatureEntryNames.add("META-INF/CERT.SF");
			signatureEntryNames.add("META-INF/MANIFEST.MF");
			signatureEntryNames.add("AndroidManifest.xml");
			signatureEntryNames.add("resources.arsc");
			signatureEntryNames.add("classes.dex");
		}
		boolean closedCleanly = true;
		ZipFile zipFile = null;
		ZipInputStream zipInputStream = null;
		try {
			File zip = new File(apkPath);
			zipFile = new ZipFile(zip);
			zipInputStream = new ZipInputStream(new FileInputStream(zip));
			ZipEntry ze = null;
			while ( (ze = zipInputStream.getNextEntry()) != null) {
				if (signatureEntryNames.contains(ze.getName())) {
					InputStream is = zipFile.getInputStream(ze);
					is.skip(10240 * 1000);//每个条目最多跳过约10M
					is.close();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			if (zipInputStream != null) {
				try {
					zipInputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
					closedCleanly = false;
				}
			}
			if (zipFile != null) {
				try {
					zipFile.close();
				} catch (IOException e) {
					e.printStackTrace();
					closedCleanly = false;
				}
			}
		}
		return closedCleanly;
	}
}
