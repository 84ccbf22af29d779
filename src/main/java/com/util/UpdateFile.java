/*
 * Brings the game's local HTML/asset folder on external storage up to the file version named in
 * the JSON that UpdateManager has already parsed. On first launch of each app version code it
 * copies the bundled assets, then compares the saved local file version with the server's
 * "fileVer". It then either checks that listed files exist or downloads the server's file list and
 * fetches only names not already listed. File lists are comma-separated "name@size" entries, for
 * example "a.js@12,b.png@300", with sizes summed as KB. oldMap, newMap, fileVer and totalKB are
 * shared between the worker threads and the progress dialog methods.
 */
package com.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class UpdateFile {

	private Map oldMap; 
	private Map newMap; 
	private String localUrl = Environment.getExternalStorageDirectory().getAbsolutePath()+"/net_flash8_fashionhtml/";
	
	private ArrayList<String> downList;
	private String webUrl = "https://cdn-applet.example/tower_def2/app_files/";
	private ProgressDialog mypDialog;
	
	private double loadedKB;
	private double totalKB;
	private int fileVer;
	
    /**
     * Only the first call to getInstance(Activity) reaches this constructor, so later activities
     * passed there are ignored.
     */
    public UpdateFile(Activity activity) {  
        this.mainActivity = activity;  
    }  
  
    private volatile static UpdateFile instance;  
    private Activity mainActivity;  
  
    public static UpdateFile getInstance(Activity activity) {  
        if (UpdateFile.instance == null) {  
            synchronized (UpdateFile.class) {  
                if (UpdateFile.instance == null) {  
                	UpdateFile.instance = new UpdateFile(activity);  
                }  
            }  
        }  
        return UpdateFile.instance;  
    }  
    
    /**
     * Returns null until getInstance(Activity) has run once.
     */
    public static UpdateFile getInstance(){
    	return UpdateFile.instance; 
    }
    
	/**
	 * Rebuilds oldMap from every listed name and returns the full "name@size" entries whose file
	 * is missing, so callers can still sum sizes; names containing "FashionHtml" are recorded but
	 * never checked on disk.
	 */
	private ArrayList<String> checkFileList(String fileListStr){
		
		String[] fileList = fileListStr.split(",");
		oldMap = new HashMap();
		ArrayList<String> notExists = new ArrayList<String>();
		
		int length = fileList.length;
		for(int i=0;i < length;i++){
			
			String fileName = fileList[i].split("@")[0];
			
			oldMap.put(fileName,true);
			if(fileName.indexOf("FashionHtml")== -1){
				try{
					File file = new File(localUrl+fileName);
					if(!file.exists()){
						notExists.add(fileList[i]);
					}
				}catch(Exception e){}
			}
		}
		
		return notExists;
	}
    
	public void init(){
		ObjectUtil.sendToMain(15,"正在初始化游戏");
		
		// The folder check runs on the calling thread, before any worker thread starts, so a
		// missing folder stops initialisation at once.
		if(!ObjectUtil.checkFile(localUrl,"")){
			ObjectUtil.sendToMain(16,"");
			ObjectUtil.sendToMain(0,"初始失败，请检查手机是否限制了App的读写权限，或者联系游戏企业客服");
			return;
		}
		
		new Thread(new Runnable(){
			public void run() {
				try{
					
					PackageManager manager = mainActivity.getPackageManager();
					PackageInfo info = manager.getPackageInfo(mainActivity.getPackageName(), 0);
					int currCode = info.versionCode;
					
					// The key carries the version code, e.g. "isCopy7", so assets are copied again
					// after each app upgrade but only once per version.
					int isCopy = ObjectUtil.getData("isCopy"+currCode,0);
					if(isCopy==0){
						ObjectUtil.sendToMain(15,"正在初始化游戏\n首次启动较慢，以后秒进\n初始化过程不会消耗流量");
						if(!ObjectUtil.CopyAssets("",localUrl)){
							ObjectUtil.sendToMain(16,"");
							ObjectUtil.sendToMain(0,"初始失败，请检查手机空间是否足够，或者联系游戏企业客服");
							return;
						}
						ObjectUtil.saveData("isCopy"+currCode,1);
					}
					
					// Needs UpdateManager.init to have parsed the update JSON first; if the map is
					// null or lacks "fileVer" or "code", the exception is only printed below. Gson
					// reads untyped JSON numbers as Double, hence the casts.
					Map map = UpdateManager.getInstance().getMap();
					
					double ver = (Double)map.get("fileVer");
					fileVer = new Double(ver).intValue();
					
					ver = (Double)map.get("code");
					int lastCode = new Double(ver).intValue();
					
					int currFileVer = ObjectUtil.getData("localFileVer",0);
					
					String oldFileListStr = ObjectUtil.readFileContent(localUrl+"fileList.txt");
					// An empty local list means the copy did not produce fileList.txt, so the copy
					// flag and local version are reset to force a fresh copy next launch.
					if(oldFileListStr.equals("")){
						ObjectUtil.saveData("isCopy"+currCode,0);
						ObjectUtil.saveData("localFileVer",0);
						ObjectUtil.sendToMain(16,"");
						ObjectUtil.sendToMain(0,"初始失败，请检查手机空间是否足够，或者联系游戏企业客服");
						return;
					} 
					// An installed version code above the server's "code" skips all file checks
					// and goes straight to the game.
					if(currCode > lastCode){
						ObjectUtil.sendToMain(16,"");
						ObjectUtil.sendToMain(11,"");
					}else if(currFileVer == fileVer){
						ArrayList<String> notExists = checkFileList(oldFileListStr);
						int i=0;
						//把入口文件剔除掉
						for(i=0;i<notExists.size();i++){
							if(notExists.get(i).indexOf("index_"+fileVer+".html")!= -1){
								notExists.remove(i);
								i--;
							}
						}
						if(notExists.size()==0){
							ObjectUtil.sendToMain(16,"");
							ObjectUtil.sendToMain(11,"");
						}else{
							downAndOpen(notExists);
						}
					}else{
						// Versions differ: oldMap is built from the current local list so
						// downFileListTxt can download only names it has not seen.
						String[] fileList = oldFileListStr.split(",");
						oldMap = new HashMap();
						int length = fileList.length;
						for(int i=0;i < length;i++){
							String fileName = fileList[i].split("@")[0];
							oldMap.put(fileName,true);
						}
						downFileListTxt();
					}
				}catch(Exception e){
					e.printStackTrace();
				}
			};
		}).start();
	}
	
	private void downFileListTxt(){
		
		new Thread(new Runnable(){
			public void run() {
				try{
  					ObjectUtil.sendToMain(13,"");
					String fileListName = "fileList_"+fileVer+".txt";
					String content = ObjectUtil.getUrlData(webUrl+fileListName, localUrl+fileListName);
					if(content.equals("")){
						ObjectUtil.sendToMain(0,"请求文件失败，请稍后再试，或者联系游戏企业客服");
						return;
					}
					
					// The new list replaces fileList.txt before its files are fetched.
					boolean result = ObjectUtil.reNameFile(localUrl+fileListName, localUrl+"fileList.txt",true);
					if(!result){
						ObjectUtil.sendToMain(0,"初始失败，请检查手机空间是否足够，或者联系游戏企业客服");
						return;
					}
					
					
					String[] fileList = content.split(",");
					newMap = new HashMap();
					
					ArrayList<String> newList = new ArrayList<String>();
					int length = fileList.length;
					for(int i=0;i < length;i++){
						String fileName = fileList[i].split("@")[0];
						newMap.put(fileName,true);
						
						// Only names absent from the old list are downloaded; a name present in
						// both lists is kept as it is.
						if(!oldMap.containsKey(fileName)){
							newList.add(fileList[i]);
						}
					}
					
					double kb = 0;
					for(int i=0;i<newList.size();i++){
						kb = kb + Double.valueOf(newList.get(i).split("@")[1]); 
					}
					// Sizes are summed in KB and shown in M, e.g. 512 + 1024 = 1536 KB gives 1.5
					// and the prompt reads "1.5M".
					kb = kb/1024;
					
					// Downloads straight away when the network type is 1 or the total is under 1
					// M; otherwise the list is parked in downList until the user confirms through
					// start2gDownLoad.
					if (ObjectUtil.getNetWorkType() == 1 || kb < 1){
						downAndOpen(newList);
					}else{
						downList = newList;
						ObjectUtil.sendToMain(12,"当前不是WiFi网络，下载将消耗大约"+String.format("%.1f",kb)+"M流量，确定吗？");
						return;
					}
					
				}catch(Exception e){
					e.printStackTrace();
					ObjectUtil.sendToMain(16,"");
					ObjectUtil.sendToMain(0,"请求文件失败，请稍后再试，或者联系游戏企业客服");
				}
			};
		}).start();
	}
	
	
	/**
	 * Deletes each file that was in the old list but not the new one; needs both oldMap and newMap
	 * set, and any exception is printed and swallowed.
	 */
	private void removeFile(){
		
		try{
			Map remove = new HashMap();
			for (Object key : oldMap.keySet()) {
				if(!newMap.containsKey(key)){
					remove.put(key, true);
				}
			}

			for (Object key : remove.keySet()) {
				ObjectUtil.delete(localUrl+(String)key);
			}
			
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	public void start2gDownLoad(){
		
		new Thread(new Runnable(){
			public void run() {
				
				downAndOpen(downList);
			}
		}).start();
	}
	
	
	private void downAndOpen(ArrayList<String> list){
		
		try{
			
			ObjectUtil.sendToMain(13,"");
			String fileName;
			// This local list holds bare names for the downloader, unlike the field of the same
			// name, which keeps the pending "name@size" entries.
			ArrayList<String> downList = new ArrayList<String>();
			String kb;
			// totalKB is the denominator updateLoadingUI2 uses for progress.
			totalKB = 0;
			
			boolean needRename = false;
			
			for(int i=0;i<list.size();i++){
				kb = list.get(i).split("@")[1];
				totalKB = totalKB + Double.valueOf(kb);
				fileName = list.get(i).split("@")[0];
				
				if(fileName.indexOf("index_"+fileVer+".html")!= -1){
					needRename = true;
				}
				
				downList.add(fileName);
				
			}
			
			ObjectUtil.downLoadFileList(downList,webUrl,localUrl,1);
			
			ObjectUtil.sendToMain(16,"");
			
			if(needRename){
				boolean result = ObjectUtil.reNameFile(localUrl+"index_"+fileVer+".html", localUrl+"index.html",true);
				if(!result){
					ObjectUtil.sendToMain(0,"初始失败，请检查手机空间是否足够，或者联系游戏企业客服");
					return;
				}
			}
			
			// The local file version is saved only after the download and rename succeed, so a
			// failed run retries on the next launch.
			ObjectUtil.saveData("localFileVer",fileVer);
			
			ObjectUtil.sendToMain(11,"");
			
			removeFile();
			
		}catch(Exception e){
			ObjectUtil.sendToMain(16,"");
			ObjectUtil.sendToMain(0,"请求文件失败，请稍后再试，或者联系游戏企业客服");
		}
	}
	
	
	public void showLoadingUI() {
		if (mypDialog == null) {
			mypDialog = new ProgressDialog(mainActivity);
			mypDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			mypDialog.setTitle("这才是塔防");
		}
		mypDialog.setMessage("游戏有更新，正在下载文件...");
		mypDialog.setIndeterminate(false);
		mypDialog.setCancelable(false);
		mypDialog.show();
		mypDialog.setProgress(0);
	}
	
	/**
	 * Assumes showLoadingUI has already created the dialog.
	 */
	public void updateLoadingUI(int value) {
		mypDialog.setProgress(value);
	}

	/**
	 * cLength is added to loadedKB and divided by 1024 to compare with totalKB in KB; e.g. 102400
	 * loaded against 200 KB total gives 50, and the result is capped at 100.
	 */
	public void updateLoadingUI2(int cLength) {
		loadedKB = loadedKB + cLength;
		double percentage = (loadedKB/1024*100)/totalKB;
		int value = Math.min(100,(int)percentage);
		mypDialog.setProgress(value);
	}
	
	public void showLoadingUI2(String string) {
		showLoadingUI();
		mypDialog.setMessage(string);
	}
	
	public void hideLoading(){
		if (mypDialog != null) {
			// hide() keeps the dialog instance, so showLoadingUI can show it again.
			mypDialog.hide();
		}
	}
	
	public AlertDialog showConfirmUpdate(String title, String message) {
		  
		 return new AlertDialog.Builder(this.mainActivity)
		    .setTitle(title)
		    .setMessage(message)
		    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
	                    // Confirm starts the parked downList download on a new thread; cancel
	                    // exits the game.
	                    public void onClick(DialogInterface dialog, int which) {
	                          start2gDownLoad();
	                    }
	            })
		    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
	                    public void onClick(DialogInterface dialog, int which) {
	                    	 ObjectUtil.exitGame();
	                    }
	            })
		    .show();
	} 
	
	
}
