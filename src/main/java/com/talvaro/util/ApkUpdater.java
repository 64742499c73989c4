/*
 * Downloads an APK on a background thread, shows its progress in a dialog and then opens the
 * system installer. showAlertDialog offers the update; choosing it runs loaderApk, which builds
 * the progress dialog and starts downFileThread. The thread writes the file under getPath() and
 * reports through handler message codes: 0 sets the total size, 1 the bytes received so far, 2
 * completion and -1 failure. The download thread and the UI share downlength, filelength, apkName
 * and stop.
 */
package com.talvaro.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.talvaro.activity.R;
import com.easemob.chatuidemo.DemoApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.NumberFormat;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * 描述：版本更新
 * 
 */

public class ApkUpdater {
	
	private Activity activity;
	
	private String version;
	
	private String des;
	
	private String downUrl;
	
	private TextView updateDownlength;
	private TextView updateFilelength;
	private TextView updatePercentage;
	private ProgressBar updateProgress;
	private Button update_cancelBt;
	
	/**
	 * Written by the download thread and read by handler; as floats they give a fractional
	 * downlength / filelength.
	 */
	private float downlength;
	private float filelength;
	private String apkName;
	/**
	 * True while the download may go on; the cancel button sets it false, and the read loop stops
	 * at its next chunk.
	 */
	private boolean stop = true;
	
	private AlertDialog updateDialog;
	
	private AlertDialog downloadAlertDialog;
	
	public AlertDialog.Builder pBar;
	
	downFileThread downFileThread;
	/**
	 * 刷新界面
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			// Messages run on the looper of the thread that built this object, so it must be built
			// on the main thread for the view updates here to work.
			if (!Thread.currentThread().isInterrupted()) {
				switch (msg.what) {
				case 0:
					// 设置进度条最大值
					updateProgress.setMax((int) filelength);
					// Sizes are shown in units of 1000 bytes through integer division; for
					// example, 2,500,000 bytes shows as 2500kb.
					updateFilelength.setText(((int) filelength / 1000)
							+ "kb");
					break;
				case 1:
					// 更新进度条
					updateProgress.setProgress((int) downlength);
					updateDownlength
							.setText(((int) downlength / 1000) + "kb/");
					// For example, 750,000 of 3,000,000 bytes gives 0.25, which format shows as
					// 25%.
					updatePercentage.setText(format(downlength / filelength));
					break;
				case 2:
					pBar.setCancelable(true);
					if (downloadAlertDialog != null
							&& downloadAlertDialog.isShowing()) {
						downloadAlertDialog.dismiss();
						Toast.makeText(activity, "文件下载完成", Toast.LENGTH_SHORT).show();
					}
					break;
				case -1:
					Toast.makeText(activity, "文件下载失败...", Toast.LENGTH_SHORT).show();
					// 取消当前对话框显示
					pBar.setCancelable(true);
					if (downloadAlertDialog != null
							&& downloadAlertDialog.isShowing()) {
						downloadAlertDialog.dismiss();
					}
					break;
				default:
					break;
				}
			}
			super.handleMessage(msg);
		}
	};

	public ApkUpdater(Activity activity,String version,String des,String downUrl) {
		this.activity = activity;
		this.version = version;
		this.des = des;
		this.downUrl = downUrl;
	}
	/**
	 * 同步版本开始方法
	 */
	public void start() {
		// Only fetches the version and shows a toast saying this is the latest version; it never
		// opens the update dialog.
		DemoApplication.getInstance().getVersion();
		DemoApplication.getInstance().showToast("您已经是最新版本");
	}

	/**
	 * 显示版本更新通知对话框
	 */
	private void showAlertDialog(final String apkurl,String version,String description) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		// The positive button is labelled cancel and only closes the dialog; the negative button,
		// labelled update, starts the download.
		builder.setTitle("版本更新")
				.setMessage("发 现 新 版 本 V" + version + " ：\n " + description)
				.setPositiveButton("取消",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								
							}
						})
				.setNegativeButton("更新",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								loaderApk(apkurl);
							}
						});
		updateDialog = builder.create();
		updateDialog.show();
	}

	/**
	 * 通过传过来的下载地址下载Apk，并且显示进度
	 * 
	 * @param apkurl
	 */
	private void loaderApk(final String apkurl) {
		// apkName is the text after the last slash, so a URL ending in /files/app.apk gives
		// app.apk; for an empty URL it keeps its old value.
		if (!"".equals(apkurl)) {
			apkName = apkurl.substring(apkurl.lastIndexOf("/") + 1);
		}
		View updateView = LayoutInflater.from(activity).inflate(
				R.layout.progress_update, null);
		updateProgress = (ProgressBar) updateView.findViewById(R.id.update_bar);
		updatePercentage = (TextView) updateView
				.findViewById(R.id.update_percentage);
		updateDownlength = (TextView) updateView.findViewById(R.id.update_data);
		updateFilelength = (TextView) updateView
				.findViewById(R.id.update_data2);
		update_cancelBt = (Button) updateView
				.findViewById(R.id.update_cancelBt);

		pBar = new AlertDialog.Builder(activity);
		updateProgress.setIndeterminate(false);

		pBar.setView(updateView);
		pBar.setCancelable(false);
		downloadAlertDialog = pBar.create();
		// The offer dialog is closed before the progress dialog appears, so only one is on screen.
		if (updateDialog != null && updateDialog.isShowing()) {
			updateDialog.dismiss();
		}
		downloadAlertDialog.show();

		downFileThread = new downFileThread(apkurl);
		// Set back to true before the thread starts, so a new download after an earlier cancel is
		// not stopped at once.
		stop = true;
		downFileThread.start();
		
		update_cancelBt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Sets stop false so the thread leaves its loop at the next chunk, closes the
				// dialog and deletes the partly written file if it exists.
				pBar.setCancelable(true);
				downloadAlertDialog.cancel();
				downloadAlertDialog.dismiss();
				stop = false;
				File file = new File(getPath(),
						apkName);
				if (file.exists()) {
					file.delete();
				}
			}
		});
	}

	/**
	 * 文件下载线程
	 */
	class downFileThread extends Thread {
		String url;
		downFileThread(String url) {
			this.url = url;
		}

		public void run() {
			HttpClient client = new DefaultHttpClient();
			HttpGet get = new HttpGet(url);
			try {
				HttpResponse response = client.execute(get);
				if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
					HttpEntity entity = response.getEntity();
					// getContentLength gives -1 when the server sends no length; then the progress
					// messages are skipped by the check in the loop.
					filelength = entity.getContentLength();
					InputStream is = entity.getContent();

					FileOutputStream fileOutputStream = null;
					if (is != null) {
						File f = new File(getPath());
						if (!f.exists()) {
							f.mkdirs();
						}
						File file = new File(getPath(), apkName);

						// false means overwrite, so an earlier file with the same name is
						// replaced.
						fileOutputStream = new FileOutputStream(file, false);

						byte[] buf = new byte[1024];
						sendMsg(0);
						downlength = 0;
						int ch = -1;
						while ((ch = is.read(buf)) != -1) {
							if(!stop){
								// Clearing the stream reference makes the completion block below
								// skip, so after a cancel neither message 2 nor the installer
								// runs.
								fileOutputStream = null;
								break;
							}
							fileOutputStream.write(buf, 0, ch);
							downlength += ch;
							// 在文件长度大于0时才传送
							if (filelength > 0) {
								sendMsg(1);
							}
						}
					}
					if (fileOutputStream != null) {
						fileOutputStream.flush();
						fileOutputStream.close();
						down();
					}
				} else {
					// Any status other than 200 is reported as failure, message -1.
					handler.sendEmptyMessage(-1);
				}
			} catch (ClientProtocolException e) {
				e.printStackTrace();
				Log.e("ClientProtocolException", "ClientProtocolException");
				handler.sendEmptyMessage(-1);
			} catch (IOException e) {
				e.printStackTrace();
				Log.e("IOException", "IOException");
				handler.sendEmptyMessage(-1);
			}
		}
	}
	
	/**
	 * 触发更新包安装
	 */
	private void update() {
		Intent intent = new Intent();
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction(Intent.ACTION_VIEW);
		// getPath ends with a slash, so joining the strings gives the same file the thread wrote.
		intent.setDataAndType(Uri.fromFile(new File(getPath() + apkName)),
				"application/vnd.android.package-archive");
		activity.startActivity(intent);
	}

	/**
	 * 获取Apk当前路径
	 * 
	 * @return
	 */
	private String getPath() {
		// Uses external storage when it is mounted, otherwise a relative fallback path; both paths
		// end with a slash.
		String sdDir = null;
		boolean sdCardExist = Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED);
		if (sdCardExist) {
			sdDir = Environment.getExternalStorageDirectory().getPath()
					+ "/com.example.weiStore/apk/";
		} else {
			sdDir = "data/data/files/com.example.weiStore/apk/";
		}
		return sdDir;
	}

	/**
	 * 下载完成后运行
	 */
	private void down() {
		handler.post(new Runnable() {
			public void run() {
				// Runs on the handler's thread; sendMsg(2) only queues the dismiss, so the
				// installer intent starts before the dialog closes.
				sendMsg(2);
				update();
			}
		});
	}

	/**
	 * 发送消息
	 */
	private void sendMsg(int flag) {
		// Goes through handler so that view changes happen on its thread and not on the download
		// thread.
		Message msg = new Message();
		msg.what = flag;
		handler.sendMessage(msg);
	}

	private String format(double i) {
		// The percent format multiplies by 100 and, with no fraction digits, rounds; 0.256 shows
		// as 26%, and at most five digits appear before the point.
		NumberFormat nf = NumberFormat.getPercentInstance();
		nf.setMaximumIntegerDigits(5);// 小数点前保留几位
		nf.setMinimumFractionDigits(0);// 小数点后保留几位
		return nf.format(i);
	}
}
