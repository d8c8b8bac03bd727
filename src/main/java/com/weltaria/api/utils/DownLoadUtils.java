/*
 * Downloads an APK through the system DownloadManager, opens the installer for it, and reports
 * progress to a DownLoadListener. downloadAPK either installs a file already saved at the target
 * path or enqueues a download and registers receiver. On completion, receiver calls
 * checkDownloadStatus, which records the archive's package name and calls installAPK. installAPK
 * re-registers receiver for package broadcasts; when the added package matches the recorded name,
 * the install callback fires and the receiver is unregistered. downloadRootDir is static, so each
 * new instance overwrites it for all others.
 */
package com.weltaria.api.utils;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.webkit.MimeTypeMap;

import java.io.File;

public class DownLoadUtils {
	private Context ctx;
	private String fileName;
	private static String  downloadRootDir =  null;
	private String url ;
	private DownLoadListener listener ;
	private DownloadManager downloadManager;
	private long mTaskId;
	private ResponseData data;
	private String packageName;
	private static final String TAG =  "Download";
	public DownLoadUtils(Context ctx , String url  , ResponseData data ,DownLoadListener listener) {
		this.ctx = ctx;
		this.url = url;
		fileName = SDKCommonFunc.getUrlFileName(url);
		this.listener = listener;
		this.data = data;
		downloadRootDir  = ctx.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)+File.separator;
	}

	public void downloadAPK(){
		// downloadStart is reported before the existence check, so it fires even when no download
		// happens and the saved file is installed directly.
		listener.downloadStart(url ,data);

		String downloadPath = downloadRootDir + fileName;
		File file =  new File(downloadPath);
		if (file.exists()){
			// No receiver has been registered on this path, so false tells installAPK to skip
			// unregistering, which Android rejects for a receiver that is not registered.
			installAPK(file, false);
		}else {
			DownloadManager.Request  request = new DownloadManager.Request(Uri.parse(url));
			request.setAllowedOverRoaming(false);
			// The destination is the same path checked above, so a later call for the same URL
			// finds the file and skips the download.
			request.setDestinationUri(Uri.fromFile(file));
			MimeTypeMap mimeTypeMap = MimeTypeMap.getSingleton();
			String mimeString = mimeTypeMap.getMimeTypeFromExtension
					(MimeTypeMap.getFileExtensionFromUrl(url));
			request.setMimeType(mimeString);
			request.setVisibleInDownloadsUi(true);
			downloadManager = (DownloadManager) ctx.getSystemService(Context.DOWNLOAD_SERVICE);
			request.setTitle(fileName);
			request.setDescription("");
			mTaskId=downloadManager.enqueue(request);

			IntentFilter filter = new IntentFilter("android.intent.action.DOWNLOAD_COMPLETE");
			filter.addAction(android.content.Intent.ACTION_PACKAGE_ADDED);
			ctx.registerReceiver(receiver, filter);
		}
	}





	private BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context ctx, Intent intent) {

			// Completion broadcasts arrive for every download in the system. checkDownloadStatus
			// filters by mTaskId, so another app's completion only reads this task's current
			// status.
			if(DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(intent.getAction())){
					checkDownloadStatus(ctx);
			}

			if(intent.getAction().equals(android.content.Intent.ACTION_PACKAGE_ADDED))
			{
				String packageName = intent.getData().getSchemeSpecificPart();
				// 包名只在下载完成后才记录，已存在的安装包直接安装时为空
				if (DownLoadUtils.this.packageName != null && DownLoadUtils.this.packageName.equals(packageName)) {
					listener.install(packageName, data);
					DownLoadUtils.this.ctx.unregisterReceiver(receiver);
				}
			}
		}
	};
	
	private void checkDownloadStatus(Context ctx) {
		 DownloadManager.Query query = new DownloadManager.Query();
		 query.setFilterById(mTaskId);//筛选下载任务，传入任务ID，可变参数
		 Cursor c = downloadManager.query(query);
		 if(c.moveToFirst()){
		 int status = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
		 switch (status) {  
         // Paused, pending and running only log. None of them reaches the listener, so the
         // receiver stays registered and waits for a later completion broadcast.
         case DownloadManager.STATUS_PAUSED:    
        	 Logger.info(TAG, ">>>下载暂停"); 
         case DownloadManager.STATUS_PENDING:  
        	 Logger.info(TAG, ">>>下载延迟");  
         case DownloadManager.STATUS_RUNNING:  
        	 Logger.info(TAG, ">>>正在下载");  
             break;  
         case DownloadManager.STATUS_SUCCESSFUL:
        	 Logger.info(TAG, ">>>下载完成");
        	 String downloadPath = downloadRootDir + fileName;
        	//保存包名
        	 packageName =  getInstallPackageName(ctx,downloadPath);
			 listener.downloadSuccess(downloadPath, data);
			installAPK(new File(downloadPath), true);
			 break;  
         case DownloadManager.STATUS_FAILED:
        	 Logger.info(TAG, ">>>下载失败"); 
        	 listener.downloadFail(url, ">>>下载失败", data);
        	 ctx.unregisterReceiver(receiver);
             break;  
		 }
		 }
		 c.close();
	}


	protected void installAPK(File file,boolean isDownload) {
		if (!file.exists()) {
			Logger.info(TAG, "文件不存在:"+file.getPath());
			return;
		}else {


			if (isDownload) {
				// receiver is unregistered first so the registration below does not register it
				// twice.
				ctx.unregisterReceiver(receiver);
			}
			//开启安装APP的对话框
			Intent intent = new Intent(Intent.ACTION_VIEW);
			Uri uri = Uri.parse("file://"+file.toString());
			intent.setDataAndType(uri, "application/vnd.android.package-archive");
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			ctx.startActivity(intent);

			IntentFilter intentFilter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
			// Package-added broadcasts carry a package: data URI, and an IntentFilter matches
			// intents with data only when it lists their scheme.
			intentFilter.addDataScheme("package");
			ctx.registerReceiver(receiver, intentFilter);
		}
	}

	
	/**
	 * Returns false only when the first row of paused, running or pending downloads has exactly
	 * downUrl as its URI. Any other row, an empty cursor or an exception gives true. It uses its
	 * own ctx argument and a local manager, not the instance's fields.
	 */
	public boolean downloadTask(Context ctx ,String downUrl ) {
		try {
			DownloadManager downloadManager  = (DownloadManager) ctx.getSystemService(Context.DOWNLOAD_SERVICE);
			DownloadManager.Query query = new DownloadManager.Query();
			// The status constants are bit flags, so OR-ing them selects all three states in one
			// query.
			query.setFilterByStatus(DownloadManager.STATUS_PAUSED | DownloadManager.STATUS_RUNNING | DownloadManager.STATUS_PENDING);
			
			Cursor c = downloadManager.query(query);
			if(c.moveToFirst()) {
				String uriString  = c.getString(c.getColumnIndex(DownloadManager.COLUMN_URI));
				if(downUrl.equals(uriString)) {
					c.close();
					return false;
				}
			}
			c.close();
		} catch (Exception e)  {
			e.printStackTrace();
		} 
		return true;
	}


	public String getInstallPackageName(Context ctx, String file) {
		PackageManager pm = ctx.getPackageManager();
		PackageInfo info = pm.getPackageArchiveInfo(file,
				PackageManager.GET_ACTIVITIES);
		// getPackageArchiveInfo returns null for a file it cannot parse, and that null is passed
		// back to the caller.
		if (info != null) {
			return info.applicationInfo.packageName;
		}
		return null;
	}

	/**
	 * downloadFail receives the source URL and downloadSuccess the saved path; each callback also
	 * gets the ResponseData given to the constructor.
	 */
	public interface  DownLoadListener{
		void downloadStart(String url ,ResponseData responseData);
		void downloadSuccess(String savePath ,ResponseData responseData);
		void downloadFail(String url ,String error ,ResponseData responseData);
		void install(String packageName ,ResponseData responseData);
		void open(String packageName ,ResponseData responseData);
	}
}
