/*
 * Decides whether the installed app needs replacing by comparing its versionCode with "code" and
 * "min_code" from the update JSON, and keeps that parsed map for UpdateFile. Below "min_code" the
 * update is forced: the APK downloads with a progress dialog, then the installer starts and the
 * game exits. Below "code" it is optional: it downloads silently on network type 1, or otherwise
 * asks first. Every downloaded APK except the one from sysDownLoadFile must match the installed
 * package name and signatures before it is offered. Worker threads reach the UI through message
 * codes handled by mHandler.
 */
package com.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.Gson;

import java.io.File;
import java.util.Arrays;
import java.util.Map;

public class UpdateManager {
	
	private ProgressDialog mypDialog;
	private Map<String, Object> map;
	
	public Map<String, Object> getMap(){
		return map;
	}
  
    private volatile static UpdateManager instance;  
    private Activity mainActivity;  
  
    /**
     * Unlike UpdateFile, a later call replaces the stored activity, so dialogs use the most recent
     * one.
     */
    public static UpdateManager getInstance(Activity activity) {  
        if (UpdateManager.instance == null) {  
            synchronized (UpdateManager.class) {  
                if (UpdateManager.instance == null) {  
                	UpdateManager.instance = new UpdateManager(activity);  
                }  
            }  
        }else{
        	UpdateManager.instance.mainActivity = activity;
        }
        return UpdateManager.instance;  
    }  
    
    public static UpdateManager getInstance(){  
        return UpdateManager.instance;  
    }  
	
	public UpdateManager(Activity activity){
		mainActivity = activity;
	}
	
	public Handler mHandler;
	
	private void addHandLvent(){
		// The no-argument Handler binds to the Looper of the thread running init, so init must be
		// called from a thread with a Looper, such as the main thread. Exceptions in any case are
		// swallowed.
		mHandler = new Handler() {
			public void handleMessage(Message msg) {
				String value = (String) msg.obj;
				try {
					switch (msg.what) {
					case 0:
						ObjectUtil.showConfirm("系统提示",value);
						break;
					case 1:
						UpdateManager.getInstance().showLoadingUI();
						break;
					case 2:
						// Case 2 expects the percentage as a decimal string.
						int per = Integer.parseInt(value);
						UpdateManager.getInstance().updateLoadingUI(per);
						break;
					case 3:
						UpdateManager.getInstance().showLoadingUI2(value);
						break;
					case 5:
						ObjectUtil.showConfirmUpdate("温馨提示",value);
						break;
					case 99:
						Toast.makeText(mainActivity, value,Toast.LENGTH_SHORT).show();
						break;
					case 101:
						new AlertDialog.Builder(mainActivity)
								.setTitle("温馨提示")
								.setMessage("系统为你下载了最新版本，是否安装？")
								.setPositiveButton("确定",new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										
										// The path comes from backgroundDownLoad; this overload
										// exits the game after starting the installer.
										UpdateManager.getInstance().installAPK(new File(value));
									}
								}).show();
						break;
					case 102:
						new AlertDialog.Builder(mainActivity)
								.setTitle("温馨提示")
								.setMessage("更新失败，请手动下载最新版本")
								.setPositiveButton("退出游戏",new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										
										ObjectUtil.exitGame();
										
									}
								}).show().setCancelable(false);
						break;
					}
				} catch (Exception e) {

				}
			};
		};
	}
	
	public void init(String json) {
		
		// Without a network, neither the handler nor the map is set, and UpdateFile.init will then
		// fail on the null map.
		if (!ObjectUtil.isNetworkAvailable()){
			return;
		}
		
		addHandLvent();
		
		try {
			if (!json.equals("")) {

				map = new Gson().fromJson(json, Map.class);
				
				double ver = (Double)map.get("code");
				int lastCode = new Double(ver).intValue();
				
				ver = (Double)map.get("min_code");
				int minCode = new Double(ver).intValue();
				
				PackageManager manager = mainActivity.getPackageManager();
				
				PackageInfo info = manager.getPackageInfo(
						mainActivity.getPackageName(), 0);
				
				int currCode = info.versionCode;
				
				// "weight" is shown to the user as the download size in M.
				double weight = (Double)map.get("weight");
				
				// E.g. installed 5 with min_code 6 forces the update; installed 5 with min_code 3
				// and code 8 offers an optional one.
				if(currCode < minCode){
					
					if (ObjectUtil.getNetWorkType() == 1){
						start2gDownLoad();
					}else{
						ObjectUtil.sendToMain(5,"游戏有重要更新，请下载最新版本（将消耗" + weight +"M流量），确定吗？");
					}
					
				}else{
					
					if(currCode < lastCode){
						if (ObjectUtil.getNetWorkType() == 1){
							backgroundDownLoad();
						}else{
							ObjectUtil.showConfirmUpdate2("温馨提示","游戏有更新，建议下载最新版本（将消耗" + weight +"M流量），确定吗？");
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private String getDownStorageDir(){
		
		String saveDir = "";
		
		try{
			// getExternalFilesDir can return null when storage is unavailable; the resulting
			// exception becomes "".
			saveDir = mainActivity.getExternalFilesDir("download").toString();
		}catch(Exception e){
			return "";
		}
		
		return saveDir;
		
	}
	
	
	public void sysDownLoadFile(String apkurl){
		
		new Thread(new Runnable(){
			public void run() {
				String saveDir = getDownStorageDir();
				// no download folder: "" would make the root the folder to empty
				if(saveDir.equals("")){
					return;
				}
				saveDir = saveDir + "/";
				
				File rootdir = new File(saveDir);
				// The download folder is emptied on every attempt, so only the newest archive
				// remains.
				ObjectUtil.deleteFolder(rootdir);
				
				try{
					
					int comNum = apkurl.lastIndexOf("/");
					if(comNum == -1){
						return;
					}
					
					ObjectUtil.sendToMain(99,"开始下载安装包");
					
					// The file name is the URL's last segment, e.g. ".../game.apk" gives
					// "game.apk".
					String fileName = apkurl.substring(comNum+1);
					
					File file = ObjectUtil.downLoadFile(apkurl,saveDir,fileName);
					
					if(file == null){
						return;
					}
					
					// Passes false, so the game keeps running after the installer opens.
					UpdateManager.getInstance().installAPK(file,false);
					
				}catch(Exception e){}	
				
			};
		}).start();
	}
	

	public void start2gDownLoad(){
		
		new Thread(new Runnable(){
			public void run() {
				
				downAndOpen(false);
			}
		}).start();
	}
	
	public void backgroundDownLoad(){
		
		new Thread(new Runnable(){
			public void run() {
				
				String apkurl = (String)map.get("apkurl");
				String fileName = (String)map.get("apkname");
				
				String saveDir = getDownStorageDir();
				if(saveDir.equals("")){
					return;
				}
				saveDir = saveDir + "/";
				
				File rootdir = new File(saveDir);
				ObjectUtil.deleteFolder(rootdir);
				
				// The URL is "apkurl" and "apkname" joined directly, so "apkurl" must end with a
				// slash.
				File file = ObjectUtil.downLoadFile(apkurl+fileName,saveDir,fileName);
				
				// Only an archive whose package name and signatures match the installed app is
				// offered through message 101.
				if(file == null || !isSignedAsInstalled(file)){
					return;
				}
				
				ObjectUtil.sendToMain(101,file.toString());
			}
		}).start();
	}
	
	
	private void downAndOpen(boolean quit){
		
		try{
			String apkurl = (String)map.get("apkurl");
			String fileName = (String)map.get("apkname");
			
			// Message 1 creates the progress dialog and message 3 replaces its text, both via the
			// handler.
			ObjectUtil.sendToMain(1, "");
			ObjectUtil.sendToMain(3,"开始下载安装包，完成后自动安装");
			
			String saveDir = getDownStorageDir();
			if(saveDir.equals("")){
				hideLoadingUI();
				ObjectUtil.sendToMain(102,"");
				return;
			}
			saveDir = saveDir + "/";
			
			File rootdir = new File(saveDir);
			ObjectUtil.deleteFolder(rootdir);
			
			File file = ObjectUtil.downLoadFile(apkurl+fileName,saveDir, fileName);
			// Any failure hides the dialog and sends 102, which leaves only an exit button.
			if(file == null || !isSignedAsInstalled(file)){
				hideLoadingUI();
				ObjectUtil.sendToMain(102,"");
				return;
			}
			this.installAPK(file);
			
		}catch(Exception e){
			hideLoadingUI();
			ObjectUtil.sendToMain(102,"");
		}
	}
	
	public void showLoadingUI() {
		try{
			// A new dialog is created on each call, replacing any earlier one.
			mypDialog = new ProgressDialog(mainActivity);
			mypDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			mypDialog.setMessage("游戏有更新，正在下载文件...");
			mypDialog.setIndeterminate(false);
			mypDialog.setCancelable(false);
			mypDialog.show();
			mypDialog.setProgress(0);
		}catch(Exception e){
			Log.d("", e.toString()+"===================");
		}
	}

	public void updateLoadingUI(int value) {
		if (mypDialog != null) {
			mypDialog.setProgress(value);
		}
	}
	
	public void showLoadingUI2(String string) {
		if (mypDialog != null) {
			mypDialog.setMessage(string);
		}
	}
	
	// called from the download thread: the dialog is hidden on the UI thread, after it is shown
	public void hideLoadingUI(){
		mainActivity.runOnUiThread(new Runnable() {
			public void run() {
				if (mypDialog != null) {
					mypDialog.hide();
				}
			}
		});
	}

	/**
	 * Signature comparison uses Signature.equals on each element in order; an unparsable archive
	 * gives a null archive and therefore false.
	 */
	private boolean isSignedAsInstalled(File file){
		try{
			PackageManager manager = mainActivity.getPackageManager();
			PackageInfo archive = manager.getPackageArchiveInfo(file.getAbsolutePath(), PackageManager.GET_SIGNATURES);
			PackageInfo installed = manager.getPackageInfo(mainActivity.getPackageName(), PackageManager.GET_SIGNATURES);
			return archive != null && archive.signatures != null
					&& installed.packageName.equals(archive.packageName)
					&& Arrays.equals(archive.signatures, installed.signatures);
		}catch(Exception e){
			return false;
		}
	}

	/**
	 * Returns quietly when the file is missing.
	 */
	private void installAPK(String filePath) {
		
		File file = new File(filePath);
		if(!file.exists()){
			return;
		}
		
		this.installAPK(file);
	}
	
	private void installAPK(File file){
		
		this.installAPK(file,true);
	}
	
	private void installAPK(File file,boolean quit){
		
		try{
			Intent intent = new Intent(Intent.ACTION_VIEW);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
			{
				// The authority must match a FileProvider declared for the app; otherwise
				// getUriForFile throws and the error is only logged. The read grant lets the
				// installer open the content URI.
				Uri contentUri = FileProvider.getUriForFile(mainActivity, mainActivity.getPackageName() + ".fileprovider",file);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
				intent.setDataAndType(contentUri,"application/vnd.android.package-archive");
			}
			else
			{
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
			}
			mainActivity.startActivity(intent);
			
			if(quit){
				ObjectUtil.exitGame();
			}
		}catch(Exception e){
			
			Log.d("", e.toString()+"===================");
		}
	}

	
}
