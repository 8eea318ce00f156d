/*
 * Downloads an update package through the system DownloadManager into the public Downloads folder
 * while a background thread polls its progress into a horizontal ProgressDialog, then hands the
 * file to the package installer when a download-complete broadcast arrives. updateVersion does all
 * the setup and calls installApk itself, so callers need only the one call.
 */
package com.mellevex.east2westsdk;

import android.app.Activity;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class UpdateService {

	/**
	 * 版本更新
	 * 
	 * @param activity
	 * @param pkgurl
	 */
	public static void updateVersion(final Activity activity, String pkgurl,
			final String TAG, final ProgressDialog progressDialog, final String version) {
		final DownloadManager downloadManager = (DownloadManager) activity
				.getSystemService(Context.DOWNLOAD_SERVICE);

		// Stays null only if the utf-8 decode throws, and then the method logs and returns below.
		String url = null;
		try {
			url = URLDecoder.decode(pkgurl, "utf-8");
		} catch (UnsupportedEncodingException e) {

		}

		if (url == null) {
			Log.e(TAG, "url is null!");
			return;
		}
		try {
			/** 进度条加入界面展示 */
			progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			progressDialog.setTitle("更新中...");
			progressDialog.setProgress(0);
			progressDialog.setCancelable(false);
			// The dialog is shown through the activity's main looper so it appears on the UI
			// thread even when updateVersion runs elsewhere.
			new Handler(activity.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					progressDialog.show();
				}

			});

			final Uri resource = Uri.parse(url);
			DownloadManager.Request request = new DownloadManager.Request(resource);
			request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI
					| DownloadManager.Request.NETWORK_MOBILE);
			MimeTypeMap mimeTypeMap = MimeTypeMap.getSingleton();
			String mimeString = mimeTypeMap
					.getMimeTypeFromExtension(MimeTypeMap
							.getFileExtensionFromUrl(url));
			request.setMimeType(mimeString);
			// Makes sure the Downloads folder exists before it is used as the destination.
			Environment.getExternalStoragePublicDirectory(
					Environment.DIRECTORY_DOWNLOADS).mkdir();
			request.setDestinationInExternalPublicDir(
					Environment.DIRECTORY_DOWNLOADS, activity.getPackageName()
							+ "_" + version + "apk");
			request.setTitle("更新中...");
			// Same path as the request destination; any older file there is removed before
			// enqueueing so the installer gets the new download.
			final File file = new File(
					Environment
							.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
					activity.getPackageName() + "_" + version + "apk");
			if (file.exists()) {
				file.delete();
			}
			final long id = downloadManager.enqueue(request);

			new Thread(new Runnable() {

				@Override
				public void run() {
					// Polls the download row by id without pausing: progress is
					// downloaded/total*100, e.g. 512 of 2048 bytes gives 25, and the loop ends at
					// 100 or on a success or failure status.
					int progress = 0;
					while (progress < 100) {

						DownloadManager.Query query = new DownloadManager.Query().setFilterById(id);
						Cursor cursor = downloadManager.query(query);
						cursor.moveToFirst();
						int bytes_downloaded = cursor.getInt(cursor
								.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
						// 下载总量
						int bytes_total = cursor.getInt(cursor
								.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));

						// 进度
						float percent = (float) bytes_downloaded / bytes_total;
						progress = (int) (percent * 100);
						// 下载状态
						int status = cursor.getInt(cursor
								.getColumnIndex(DownloadManager.COLUMN_STATUS));

						// 关闭游标
						cursor.close();

						// 更新进度
						progressDialog.setProgress(progress);

						// 下载成功或失败时结束(总量未知时进度到不了100)
						if (status == DownloadManager.STATUS_SUCCESSFUL
								|| status == DownloadManager.STATUS_FAILED) {
							break;
						}
					}
					progressDialog.dismiss();
				}
			}).start();
			// Registered right after enqueueing, so the receiver is in place before the download
			// can finish; any exception in this setup is only logged.
			installApk(activity, file);
		} catch (Exception e) {
			Log.e(TAG, e.toString());
		}

	}

	/**
	 * 安装下载的APK
	 * 
	 * @param activity
	 * @param file
	 */
	public static void installApk(final Activity activity, final File file) {
		// The receiver does not compare the download id, so any download-complete broadcast opens
		// the file with the package-archive type.
		IntentFilter intentFilter = new IntentFilter(
				DownloadManager.ACTION_DOWNLOAD_COMPLETE);
		activity.registerReceiver(new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				Intent intent2 = new Intent(Intent.ACTION_VIEW);
				intent2.setDataAndType(Uri.fromFile(file),
						"application/vnd.android.package-archive");
				activity.startActivity(intent2);
			}
		}, intentFilter);

	}
}
