/*
 * Downloads an update package through the system DownloadManager and opens the package installer
 * for it when the download finishes. updataVersion fills the static fields that
 * DownloadCompeleteReceiver later reads: context, manager, target path, download id and receiver.
 * It must therefore run before the completion broadcast arrives, and each new call overwrites the
 * previous download's id and path. The receiver launches the install only if the finished id
 * matches and the file is signed like the running app, then unregisters itself.
 */
package com.zalbero.dongmibangshou.util;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import java.io.File;
import java.util.Arrays;

public class DownloadUtil {
	
	private static Context context;
	/**
	 * The initial value is only a base directory; updataVersion replaces it with the full file
	 * path.
	 */
	private static String installPath = Environment.getExternalStorageDirectory() + "/Android/data/";//下载之后的保存路径，和downloadmanager一样用这个地址
	private static DownloadManager manager;
	static long downloadId;
	static DownloadCompeleteReceiver receiver;
	
	/**
	 * 
	 * title：通知栏标题
	 * context：上下文
	 * url：下载的地址
	 * dirName：自己的应用下面的files文件下面建立的文件夹名字
	 * fileName：下载完之后apk的名字
	 * 
	 * */
	public static void updataVersion(String title,Context con,String url,String dirName,String fileName){
		context=con;
		manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
		receiver=new DownloadCompeleteReceiver();
		IntentFilter intentFilter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
		context.registerReceiver(receiver, intentFilter);
		// Built to match where setDestinationInExternalFilesDir below saves the file, e.g. dirName
		// apk and fileName app.apk give …/Android/data/<package>/files/apk/app.apk; the receiver
		// opens this path.
		installPath = Environment.getExternalStorageDirectory() + "/Android/data/"+context.getPackageName() + "/files/" + dirName + "/"+fileName;
		File file = new File(installPath);
		// Any earlier file at that path is deleted before enqueueing, so the completion check
		// reads this download's result.
		if (file.exists()) {
			file.delete();
        }
		Uri uri = Uri.parse(url);
        DownloadManager.Request request = new DownloadManager.Request(uri);
        //在3g网络和wifi下都能下载
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE);
        request.setTitle(title);
        request.setDescription("版本更新...");
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
        request.setDestinationInExternalFilesDir(context, dirName, fileName);
        // The returned id is kept so the receiver can tell this download's completion apart from
        // others.
        downloadId = manager.enqueue(request);
	}
	
	
	/**
	 * 更新版本的广播接收
	 * */
	public static class DownloadCompeleteReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			Log.d("getAction","---->"+intent.getAction());
			String action = intent.getAction();
			 if (action.equals(DownloadManager.ACTION_DOWNLOAD_COMPLETE)) {
	                // Falls back to -1 when the broadcast carries no download id.
	                long downloadCompletedId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
	                File apkFile = new File(installPath);
	                if (downloadId == downloadCompletedId && isSignedAsInstalledApp(context, apkFile)) {
	                	
	                   Intent i = new Intent();
	                   // NEW_TASK is needed because the activity is started from a receiver
	                   // context rather than from an Activity.
	                   i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	                   i.setAction(Intent.ACTION_VIEW);
	                   i.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
	                   context.startActivity(i);
	                   Toast.makeText(context, "下载完毕!", Toast.LENGTH_SHORT).show();
	                } 
	            }
			
			// The receiver unregisters after every broadcast it gets, whether or not the id
			// matched or the check passed, so only the first completion after registration is
			// handled.
			context.unregisterReceiver(receiver);
		}

		/**
		 * Returns false when the archive cannot be parsed, has no signatures or names another
		 * package. Otherwise it returns true only if the archive's signature array equals the
		 * installed app's, element by element in order. A missing installed package also gives
		 * false.
		 */
		private static boolean isSignedAsInstalledApp(Context context, File apkFile) {
			try {
				PackageManager pm = context.getPackageManager();
				PackageInfo archive = pm.getPackageArchiveInfo(apkFile.getAbsolutePath(), PackageManager.GET_SIGNATURES);
				if (archive == null || archive.signatures == null || archive.signatures.length == 0
						|| !context.getPackageName().equals(archive.packageName)) {
					return false;
				}
				PackageInfo installed = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
				return Arrays.equals(archive.signatures, installed.signatures);
			} catch (PackageManager.NameNotFoundException e) {
				return false;
			}
		}
	} 


}
