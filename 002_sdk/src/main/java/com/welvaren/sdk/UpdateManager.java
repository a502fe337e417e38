/*
 * Checks a server for a newer build of the running app, offers it in a dialog, downloads the
 * package in the background with resume support and opens the system installer. checkUpdateInfo
 * starts CheckUpdateTask, and its reply is parsed into a DownloadItem; if that item is usable and
 * its version beats the installed versionName, showUpdateDialog builds the dialog, starts
 * GetSizeTask to fill in the size, and wires the buttons to DownloadTask and installApk. Bytes go
 * to a ".apk.temp" file on external storage, and installApk turns that into the ".apk" file by
 * renaming or patching. Each task field holds at most one running task of its kind, because every
 * start method stops the previous task first. Save paths and the last percentage are shared
 * through one SharedPreferences file.
 */
package com.welvaren.sdk;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.text.ClipboardManager;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.welvaren.net.WelvarenException;
import com.welvaren.net.WelvarenParameters;
import com.welvaren.net.WelvarenVersionUpdateListener;
import com.welvaren.sdk.base.ctrl.UpdateDialogCtrl;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateManager {
	private static final String TAG = "check update";
	
	private static final String MSG_UPDATE_FORCE = "亲，由于添加了新的功能，需要下载新的包才能使用哦~";
	private static final String MSG_UPDATE_NORMAL = "有最新的软件包哦，亲快下载吧~";
	
	/**
	 * Codes from CMD_START upward travel through publishProgress in the same slot as real
	 * percentages (0–100), so UpdateOnDownLoadListener.onProgress can tell the two apart;
	 * CMD_START itself only serves as that threshold.
	 */
	private static final int CMD_START               = 10000;// 更新开始
	private static final int CMD_NO_NET_WORK         = 10001;// 无网络
	private static final int CMD_NET_WORK_ERR        = 10002;// 网络不稳定
	private static final int CMD_CONN_SERVER_ERR     = 10003;// 连接服务器失败
	private static final int CMD_CHECK_DOWNLOAD_FILE_ERR = 10004;// 校验文件失败
	
	/**
	 * RETRY_TIME caps the failed attempts in DownloadTask, and the counter is reset whenever a
	 * read returns bytes, so the cap counts failures since the last data arrived; RETRY_DELAY is
	 * the base sleep that getSleepTime scales.
	 */
	private static final int RETRY_TIME = 100;
	private static final int RETRY_DELAY = 3000;

	/**
	 * Name of the SharedPreferences file holding the last final and temp save paths and the last
	 * download percentage; the other constants are keys inside it.
	 */
	private final String KEY_FILE_NAME = "download_for_update" ;
	private final String KEY_APK_NAME = "name_apk" ;
	private final String KEY_APK_TEMP_NAME = "name_tempapk" ;
	private final String KEY_LAST_PROGRESS = "last_progress" ;
	private final String KEY_APK_FILE_SIZE = "file_size" ;
	private Context mContext;
	private String mServer;
	private String mClientId;
	/**
	 * Path of the installed package, hashed for the server check and passed as the base when a
	 * patch is applied; it stays "" if the lookup in the constructor fails.
	 */
	private String currApkPath = "";
	
	private WelvarenVersionUpdateListener mListener = null;
	private CheckUpdateTask mCheckUpdateTask = null;
	private GetSizeTask mGetSizeTask = null;
	private DownloadTask mDownloadTask = null;
	
	public UpdateManager(Context context, WelvarenVersionUpdateListener listener, String server) {
		mContext = context;
		mListener = listener;
		mServer = server;

		try {
			ApplicationInfo ai = mContext.getPackageManager().getApplicationInfo(mContext.getPackageName(), 0);
			currApkPath = ai.sourceDir;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			SLog.e(e);
		}
	}
	
	/**
	 * The client id is stored before anything else because getDownloadName and CheckUpdateTask
	 * read it later; without network only onNetWorkError is reported and no task starts.
	 */
	public void checkUpdateInfo(String clientId) {
		mClientId = clientId;
		if (!Utility.checkNet(mContext)) {
			if (mListener != null) {
				mListener.onNetWorkError();
			}
		} else {
			startCheckUpdate();
		}
	}
	
	/**
	 * The file name depends on both the client id and the URL, so a new URL gives new files, and
	 * DownloadTask then deletes the files stored under the old name.
	 */
	private String getDownloadName(DownloadItem item) {
		return Utility.md5(mClientId + "_" + item.downloadUrl);
	}
	
	// 获得保存文件的全路径
	private String getFullPathSaveFile(DownloadItem item) {
		String path = Environment.getExternalStorageDirectory().getAbsolutePath();
		String name = getDownloadName(item);
		return path + "/" + name + ".apk";
	}
	
	/**
	 * Same base name as the final file plus ".temp"; downloads only ever write here, and the final
	 * name appears once installApk runs.
	 */
	private String getFullPathSaveTempFile(DownloadItem item) {
		String path = Environment.getExternalStorageDirectory().getAbsolutePath();
		String name = getDownloadName(item);
		return path + "/" + name + ".apk" + ".temp";
	}
	
	// 是否可用的版本信息
	private boolean isAvailable(DownloadItem item) {
		boolean available = false;
		if (item != null && !"0".equalsIgnoreCase(item.serverVersionCode)) {
			if (item.downloadUrl != null && item.downloadUrl.trim().length() != 0 && !"null".equals(item.downloadUrl)) {
				available = true;
			} else {
				Log.d(TAG, "url is null");
			}
		}
		return available;
	}
	
	// 检查是否可以进行更新，即服务器端版本信息大于本地版本
	private boolean canUpdate(DownloadItem item) {
		boolean newer = false;
		if (item != null) {
			try {
				String localVer = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionName.trim();
				if (Utility.cmpVersion(item.serverVersionCode, localVer) > 0) {
					newer = true;
				}
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
		}
		return newer;
	}
	
	/**
	 * Integer kilobytes pick the unit: 5,500,000 bytes gives 5371 k, which is over 1024, so
	 * "5.25M"; 512,000 gives "500k"; 800 gives 0 k and so "800B". Exactly 1,048,576 bytes is 1024
	 * k, not over 1024, so "1024k".
	 */
	private String getSizeStr(long size) {
		int value = (int) (size / 1024);
		if (value > 1024) {
			return String.format("%.2fM", (value / 1024.0f));
		} else if (value > 0) {
			return value + "k";
		} else {
			return size + "B";
		}
	}
	
	// 显示更新对话框
	private void showUpdateDialog(DownloadItem item) {
		// A null item ends the check as a failure before any dialog is built.
		if (item == null) {
			DebugUtil.dev(TAG, "null 1");
			
			if (mListener != null) {
				mListener.onCheckVersionFailure();
			}
			
			return;
		}
		
		final UpdateDialogCtrl ctrl = new UpdateDialogCtrl(mContext);
		// Size 0 leaves the size out of the label until GetSizeTask or the first progress event
		// supplies one.
		setUIVersionAndFileSize(item, ctrl, 0);
		startGetSizeTask(item, ctrl);
		
		ctrl.progressBar.setProgress(0);
		ctrl.tvDescribe.setText(item.updateDesc);
		ctrl.progressBar.setVisibility(View.GONE);

		setTestOperation(item, ctrl);
		
		// The cancel text and the reported callback depend on forceUpdate, so the caller learns
		// which kind of update was refused.
		ctrl.btnCancel.setText(item.forceUpdate ? BaseLanguageUtils.getValue("退出") : BaseLanguageUtils.getValue("取消"));
		ctrl.btnCancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				stopDownloadTask();
				ctrl.getDialog().dismiss();
				if (mListener != null) {
					if (item.forceUpdate) {
						mListener.onCancelForceUpdate();
					} else {
						mListener.onCancelNormalUpdate();
					}
				}
			}
		});
		// A long press on cancel asks for confirmation before deleteCache wipes both files.
		ctrl.btnCancel.setOnLongClickListener(new View.OnLongClickListener() {
			public boolean onLongClick(View v) {
				AlertDialog.Builder b = new AlertDialog.Builder(mContext);
				b.setTitle(BaseLanguageUtils.getValue("清除提示"));
				b.setMessage(BaseLanguageUtils.getValue("您确定要清除已下载的更新吗？"));
				b.setPositiveButton(BaseLanguageUtils.getValue("清除"), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						deleteCache(item, ctrl);
					}
				});
				b.setNegativeButton(BaseLanguageUtils.getValue("取消"), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				b.show();
				return true;
			}
		});
		
		// Initial state: a finished ".apk" means install is offered; a temp file means resume,
		// showing the stored percentage if above 0; otherwise a fresh download.
		if (hasDownloaded(item)) {
			ctrl.progressBar.setVisibility(View.VISIBLE);
			ctrl.progressBar.setProgress(100);
			ctrl.btnUpdate.setText(BaseLanguageUtils.getValue("点击安装"));
		} else {
			String tmpName = getFullPathSaveTempFile(item);
			File tempFile = new File(tmpName);
			if (tempFile.exists()) {
				SharedPreferences sp = mContext.getSharedPreferences(KEY_FILE_NAME, Context.MODE_PRIVATE);
				int lastProgress = sp.getInt(KEY_LAST_PROGRESS, 0);
				if (lastProgress > 0) {
					ctrl.progressBar.setVisibility(View.VISIBLE);
					ctrl.progressBar.setProgress(lastProgress);
				}
				ctrl.btnUpdate.setText(BaseLanguageUtils.getValue("继续更新"));
			} else {
				ctrl.btnUpdate.setText(BaseLanguageUtils.getValue("立即更新"));
			}
		}
		// The update button toggles: finished file means install; a running task is stopped as a
		// pause, keeping the temp file so the next start resumes from its length; otherwise a new
		// download starts.
		ctrl.btnUpdate.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (hasDownloaded(item)) {
					// 如果已经下载了则直接安装
					DebugUtil.dev(TAG, "call install");
					ctrl.startProgressAnim(false);
					installApk(item);
				} else {
					// 如果没有下载则直接开启下载
					ctrl.progressBar.setVisibility(View.VISIBLE);
					if (isStartingDownloadTask()) {
						ctrl.startProgressAnim(false);
						stopDownloadTask();
						ctrl.btnUpdate.setText(BaseLanguageUtils.getValue("已暂停"));
					} else {
						ctrl.startProgressAnim(true);
						startDownloadTask(item, new UpdateOnDownLoadListener(item, ctrl));
						ctrl.btnUpdate.setText(BaseLanguageUtils.getValue("正在下载"));
					}
				}
			}
		});
		
		// Every way of closing the dialog stops both background tasks, so nothing keeps updating
		// views of a dialog that is gone.
		ctrl.getDialog().setOnDismissListener(new DialogInterface.OnDismissListener() {
			public void onDismiss(DialogInterface dialog) {
				ctrl.startProgressAnim(false);
				stopDownloadTask();
				stopGetSizeTask();
			}
		});
		
		ctrl.getDialog().show();
	}
	
	// 标题的点击与长按用于查看和复制下载链接
	private void setTestOperation(DownloadItem item, UpdateDialogCtrl ctrl) {
		ClickOperationListener listener = new ClickOperationListener(item);
		ctrl.tvTitle.setOnClickListener(listener);
		ctrl.tvTitle.setOnLongClickListener(listener);
	}
	
	/**
	 * Only the final ".apk" counts as downloaded; a complete temp file still shows as resumable
	 * until installApk renames it.
	 */
	private boolean hasDownloaded(DownloadItem item) {
		File apkFile = new File(getFullPathSaveFile(item));
		return apkFile.exists();
	}
	
	private void setUIVersionAndFileSize(DownloadItem item, UpdateDialogCtrl ctrl, long size) {
		String msg = BaseLanguageUtils.getValue("最新版本：") + item.serverVersionCode;
		if (size > 0) {
			msg += " (" + getSizeStr(size) + ")";
		}
		ctrl.tvVersion.setText(msg);
	}
	
	/**
	 * Null or blank text hides the tips view; visibility is changed only when it differs from the
	 * current state.
	 */
	private void showTips(UpdateDialogCtrl ctrl, String s) {
		int visibility = View.VISIBLE;
		if (s == null || s.trim().length() == 0) {
			visibility = View.GONE;
		}
		if (ctrl.tvTips.getVisibility() != visibility) {
			ctrl.tvTips.setVisibility(visibility);
		}
		ctrl.tvTips.setText(s);
	}

	/**
	 * The download is stopped first so the task is not writing into files being deleted; the
	 * stored percentage is reset so the next dialog does not show stale progress.
	 */
	private void deleteCache(DownloadItem item, UpdateDialogCtrl ctrl) {
		stopDownloadTask();
		File saveFile = new File(getFullPathSaveFile(item));
		if (saveFile.exists()) {
			saveFile.delete();
		}

		File tempFile = new File(getFullPathSaveTempFile(item));
		if (tempFile.exists()) {
			tempFile.delete();
		}
		
		ctrl.progressBar.setProgress(0);
		ctrl.btnUpdate.setText(BaseLanguageUtils.getValue("重新下载"));
		
		SharedPreferences sp = mContext.getSharedPreferences(KEY_FILE_NAME, Context.MODE_PRIVATE);
		sp.edit().putInt(KEY_LAST_PROGRESS, 0).commit();
		
		Toast.makeText(mContext, BaseLanguageUtils.getValue("已清除更新，请重新下载"), Toast.LENGTH_SHORT).show();
	}
	
	/**
	 * Cancels any earlier check so at most one CheckUpdateTask reports back.
	 */
	private void startCheckUpdate() {
		stopCheckUpdate();
		mCheckUpdateTask = new CheckUpdateTask();
		mCheckUpdateTask.execute();
	}
	
	private void stopCheckUpdate() {
		if (mCheckUpdateTask != null) {
			mCheckUpdateTask.cancel(true);
			mCheckUpdateTask = null;
		}
	}
	
	private void startGetSizeTask(DownloadItem item, UpdateDialogCtrl ctrl) {
		stopGetSizeTask();
		mGetSizeTask = new GetSizeTask(item, ctrl);
		mGetSizeTask.execute();
	}
	
	private void stopGetSizeTask() {
		if (mGetSizeTask != null) {
			mGetSizeTask.cancel(true);
			mGetSizeTask = null;
		}
	}
	
	/**
	 * mListener hears about the download kind right after the task is queued, not when bytes
	 * arrive.
	 */
	private void startDownloadTask(DownloadItem item, OnDownLoadListener listener) {
		stopDownloadTask();
		mDownloadTask = new DownloadTask(item, listener);
		mDownloadTask.execute();
		if (mListener != null) {
			if (item.forceUpdate) {
				mListener.onForceUpdateLoading();
			} else {
				mListener.onNormalUpdateLoading();
			}
		}
	}
	
	/**
	 * True while a DownloadTask is held; stopDownloadTask and the task's onPostExecute clear it.
	 */
	private boolean isStartingDownloadTask() {
		return mDownloadTask != null;
	}
	
	private void stopDownloadTask() {
		if (mDownloadTask != null) {
			// The flag is set before cancel(true) because the read loop polls isCancel, while the
			// interrupt from cancel(true) ends any retry sleep.
			mDownloadTask.isCancel = true;
			mDownloadTask.cancel(true);
			mDownloadTask = null;
		}
	}
	
	/**
	 * The counter passed in is at least 1: attempts 1–19 wait 3 s, 20–39 wait 6 s, 40–59 wait 15
	 * s, and 60 on wait 30 s; for example attempt 45 sleeps 15000 ms.
	 */
	private int getSleepTime(int time){
		int ret = RETRY_DELAY;
		if(time < 20){
			ret = RETRY_DELAY;
		}else if(time < 40){
			ret = RETRY_DELAY*2;
		}else if(time < 60){
			ret = RETRY_DELAY*5;
		}else{
			ret = RETRY_DELAY*10;
		}
		return ret;
	}

	/**
	 * Runs one download with retries until the file is complete, the user cancels, a retry sleep
	 * is interrupted, or RETRY_TIME consecutive failures pile up; the Boolean result is true only
	 * for a complete file.
	 */
	private class DownloadTask extends AsyncTask<String, Integer, Boolean> {
		DownloadItem item = null;
		OnDownLoadListener listener = null;
		/**
		 * Volatile because the UI thread sets it while the worker thread reads it.
		 */
		volatile boolean isCancel = false;
		
		DownloadTask(DownloadItem item, OnDownLoadListener listener) {
			this.item = item;
			this.listener = listener;
		}

		@Override
		protected Boolean doInBackground(String... params) {
			if (item == null)
				return false;
			
			Log.d(TAG, "start");
			
			long start = System.currentTimeMillis();
			// Counts failed attempts since data last arrived; it drives both the sleep length and
			// when warnings appear.
			int time = 0;
			
			boolean retValue = false;
			RandomAccessFile outputStream = null;
			while (true){
				try {
					DebugUtil.debug("ssjjSdkLog", "url: " + item.downloadUrl);
					URL url = new URL(""+item.downloadUrl);
					
					int length = -1;
					// A separate connection reads only the content length, which is -1 when the
					// server sends none.
					if(Utility.checkNet(mContext)){
						HttpURLConnection lengthConnection = (HttpURLConnection)url.openConnection();
						length = lengthConnection.getContentLength();
						lengthConnection.disconnect();
						DebugUtil.debug("ssjjSdkLog", "length: " + length);
						
						// Warnings wait for the third attempt so a single hiccup shows no tip: an
						// unknown length means an unstable network, zero means the server answered
						// without content.
						if(time >= 2){
							if(length < 0){
								publishProgress(CMD_NET_WORK_ERR, 0);
							}else if(length == 0){
								publishProgress(CMD_CONN_SERVER_ERR, 0);
							}
						}
						
						// Without a positive length neither the resume check nor the percentages
						// can be computed, so the attempt sleeps and retries.
						if(length <= 0){
							time++;
							DebugUtil.debug("ssjjSdkLog", "length = " + length + ", " + time);
							if(time < RETRY_TIME){
								try {
									Thread.sleep(getSleepTime(time));
								} catch (InterruptedException e) {
									e.printStackTrace();
									break;
								}
							}else{
								break;
							}
							continue;
						}
					}else{
						if(time >= 2){
							publishProgress(CMD_NO_NET_WORK, 0);
						}
						
						time++;
						DebugUtil.debug("ssjjSdkLog", "not net " + time);
						if(time < RETRY_TIME){
							try {
								Thread.sleep(getSleepTime(time));
							} catch (InterruptedException e) {
								e.printStackTrace();
								break;
							}
						}else{
							break;
						}
						continue;
					}

					SharedPreferences sp = mContext.getSharedPreferences(KEY_FILE_NAME, Context.MODE_PRIVATE);

					
					String lastApkName = sp.getString(KEY_APK_NAME, "");
					String lastApkTempName = sp.getString(KEY_APK_TEMP_NAME, "");
					
					String saveFileName = getFullPathSaveFile(item);
					String saveTempFileName = getFullPathSaveTempFile(item);
					DebugUtil.debug("ssjjSdkLog", "save: " + saveTempFileName);
					
					// Files stored for a different name, from another URL or client id, are
					// deleted so old downloads do not stay on storage.
					if(lastApkName != "" && !lastApkName.equalsIgnoreCase(saveFileName)){
						File lastFile = new File(lastApkName);
						if(lastFile.exists()){
							lastFile.delete();
						}
					}
					if(lastApkTempName != "" && !lastApkTempName.equalsIgnoreCase(saveTempFileName)){
						File lastTempFile = new File(lastApkTempName);
						if(lastTempFile.exists()){
							lastTempFile.delete();
						}
					}
					
					// The current paths are recorded before writing so that a later download under
					// another name can find and delete these files.
					sp.edit().putString(KEY_APK_NAME, saveFileName).commit();
					sp.edit().putString(KEY_APK_TEMP_NAME, saveTempFileName).commit();

					File apkTempFile = new File(saveTempFileName);
					apkTempFile.createNewFile();
					if (outputStream != null) {
						outputStream.close();
					}
					// Opening in "rw" mode keeps existing bytes, so the file length is how much
					// has already been downloaded.
					outputStream = new RandomAccessFile(apkTempFile, "rw");

					long startPosition = outputStream.length();
					// A temp file already as long as the server length is complete, for example
					// 5,000,000 of 5,000,000, so the task reports success without a request.
					if(startPosition == length){
						outputStream.close();
						return true;
					}else if(startPosition > length){
						Log.d(TAG, "size err, " + startPosition + " > " + length);
						
						File lastFile = new File(lastApkName);
						if(lastFile.exists()){
							lastFile.delete();
						}
						File lastTempFile = new File(lastApkTempName);
						if(lastTempFile.exists()){
							lastTempFile.delete();
						}
						// The open file may have been the one deleted: write from the start of a new, empty one.
						outputStream.close();
						outputStream = new RandomAccessFile(apkTempFile, "rw");
						outputStream.setLength(0);
						startPosition = 0;
					}

					DebugUtil.debug("ssjjSdkLog", "size startPosition: " + startPosition);
					outputStream.seek(startPosition);

					// 配置远程链接
					HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();
					httpURLConnection.setConnectTimeout(5000);
					httpURLConnection.setRequestProperty("Referer", url.toString());
					// The range starts at the current file length, matching the seek above, so new
					// bytes are appended where the previous run stopped.
					httpURLConnection.setRequestProperty("RANGE", "bytes=" + startPosition + "-" + length);

					InputStream is = httpURLConnection.getInputStream();

					// For example 2,500,000 bytes already on disk out of 10,000,000 gives 25,
					// shown before the first new read.
					int progress = (int)((startPosition / (float)length) * 100);
					publishProgress(progress, length);
					
					long count = startPosition;
					
					byte buf[] = new byte[16384];
					// Starting at -1 makes the first chunk always publish and save its percentage.
					int lastProgress = -1;
					do {
						int numread = is.read(buf);
						if (numread <= 0) {
							if (count < length) {
								// The connection closed early: retry, resuming from what was written.
								throw new IOException("closed at " + count + " of " + length);
							}
							// At end of stream with every byte present, the stored percentage is
							// cleared and the task result becomes true.
							sp.edit().putInt(KEY_LAST_PROGRESS, 0).commit();
							retValue = true;
							publishProgress(100, length);
							break;
						}
						// The check sits after the read and before the write, so a chunk read
						// after cancelling is dropped and the file keeps only whole written
						// chunks.
						if (isCancel) {
							// 更新被取消，停止下载
							break;
						}

						outputStream.write(buf, 0, numread);
						count += numread;

						// Saves and publishes only when the whole percentage changes, which keeps
						// commits near 100 per download; 3,210,000 of 10,000,000 gives 32.
						progress = (int) (count / ((float)length)*100);
						if (lastProgress != progress) {
							sp.edit().putInt(KEY_LAST_PROGRESS, progress).commit();
							publishProgress(progress, length);
							lastProgress = progress;
						}
						
						// Any data resets the failure counter, so the retry budget and the short
						// delays start over.
						if(numread > 0){
							time = 0;
						}
					} while (!isCancel);

					if (outputStream != null) {
						outputStream.close();
					}
					if (is != null) {
						is.close();
					}
					
					// Leaves the retry loop after either a finished stream or a cancel; only the
					// finished case has set retValue.
					break;
				} catch (MalformedURLException e) {
					Log.e("sdk", e.getMessage());
					time++;
					if(time < RETRY_TIME){
						try {
							Thread.sleep(getSleepTime(time));
						} catch (InterruptedException e1) {
							e1.printStackTrace();
							break;
						}
					}else{
						break;
					}
				} catch (IOException e) {
					Log.e("sdk", e.getMessage());
					time++;
					if(time < RETRY_TIME){
						try {
							Thread.sleep(getSleepTime(time));
						} catch (InterruptedException e1) {
							e1.printStackTrace();
							break;
						}
					}else{
						break;
					}
				} catch (Exception e) {
					Log.e("sdk", e.getMessage());
					time++;
					if(time < RETRY_TIME){
						try {
							Thread.sleep(getSleepTime(time));
						} catch (InterruptedException e1) {
							e1.printStackTrace();
							break;
						}
					}else{
						break;
					}
				}
			}
			// Closes the file if a retry path left it open; the early success return closes it
			// itself.
			if (outputStream != null) {
				try {
					outputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			start = System.currentTimeMillis() - start;
			Log.d(TAG, "end, " + start);
			
			return retValue;
		}
		
		/**
		 * The first value is a percentage or a CMD code, and the second is the total length, which
		 * is 0 alongside codes.
		 */
		protected void onProgressUpdate(Integer... progress) {
			if (listener != null) {
				listener.onProgress(progress[0], progress[1]);
			}
		}

		/**
		 * After cancel(true) the framework calls this instead of onPostExecute, so the listener
		 * hears onCancel rather than onFail.
		 */
		protected void onCancelled() {
			Log.d(TAG, "cancel");
			
			// 设置取消标志，取消下载
			isCancel = true;
			
			if (listener != null) {
				listener.onCancel();
			}
		}

		@Override
		protected void onPostExecute(Boolean result) {
			// 将任务置空
			mDownloadTask = null;
			if (listener != null) {
				if (result) {
					listener.onFinish();
				} else {
					listener.onFail();
				}
			}
		}
		
	}
	
	/**
	 * Turns DownloadTask events into dialog changes: size label, tips, progress bar, install and
	 * closing.
	 */
	private class UpdateOnDownLoadListener implements OnDownLoadListener {
		boolean hasSetSize = false;
		DownloadItem item = null;
		UpdateDialogCtrl ctrl = null;
		
		UpdateOnDownLoadListener(DownloadItem item, UpdateDialogCtrl ctrl) {
			this.item = item;
			this.ctrl = ctrl;
		}
		
		public void onProgress(int progress, long totalSize) {
			// Raises 0 to 1 so a resumed or just started download shows a visible sliver in the
			// bar.
			if (progress < 1) {
				progress = 1;
			}
			
			// The size label is filled in only once, from the first positive total.
			if (!hasSetSize && totalSize > 0) {
				setUIVersionAndFileSize(item, ctrl, totalSize);
				hasSetSize = true;
			}
			
			// Codes only change the tip text; a real percentage clears any tip and moves the bar.
			if (progress >= CMD_START) {
				// 10000+为错误码
				switch (progress) {
				case CMD_NO_NET_WORK:
					showTips(ctrl, BaseLanguageUtils.getValue("无法连接到网络"));
					break;
				case CMD_NET_WORK_ERR:
					showTips(ctrl, BaseLanguageUtils.getValue("您的网络不稳定"));
					break;
				case CMD_CONN_SERVER_ERR:
					showTips(ctrl, BaseLanguageUtils.getValue("获取更新失败"));
					break;
				case CMD_CHECK_DOWNLOAD_FILE_ERR:
					showTips(ctrl, BaseLanguageUtils.getValue("文件校验失败，请重新下载"));
					break;
				}
			} else {
				showTips(ctrl, "");
				
				if (ctrl.progressBar.getVisibility() != View.VISIBLE) {
					ctrl.progressBar.setVisibility(View.VISIBLE);
				}
				ctrl.progressBar.setProgress(progress);
			}
		}
		
		public void onFinish() {
			ctrl.startProgressAnim(false);
			ctrl.progressBar.setProgress(100);
			ctrl.btnUpdate.setText(BaseLanguageUtils.getValue("点击安装"));
			// Install starts right away on success, without waiting for another press.
			installApk(item);
		}
		
		public void onFail() {
			// Dismissing triggers the dialog's dismiss listener, which stops the tasks, before the
			// failure is reported as a network error.
			ctrl.getDialog().dismiss();
			
			if (mListener!= null) {
				mListener.onNetWorkError();
			}
		}
		
		public void onCancel() {
		}
		
	}
	
	private class CheckUpdateTask extends AsyncTask<String, Integer, String> {
		/**
		 * Sends the packageHd meta-data value with its "packageHd_" prefix removed, the client id
		 * and the MD5 of the installed package; a WelvarenException leaves the result null.
		 */
		protected String doInBackground(String... params) {
			String update_url = mServer + "service/version/get_info";
			WelvarenParameters ap = new WelvarenParameters();
			try {
				ApplicationInfo appinfo = mContext.getPackageManager().getApplicationInfo(mContext.getPackageName(), PackageManager.GET_META_DATA);
				String packageHd = appinfo.metaData == null ? null : appinfo.metaData.getString("com.welvaren.packageHd");
				if(packageHd != null)
					ap.add("packageHd", packageHd.replace("packageHd_", ""));
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
			ap.add("client_id", mClientId);
			String md5 = Utility.md5sum(currApkPath);
			ap.add("packageMd5", md5);
			
			DebugUtil.debug("ssjjSdkLog", "begin: " + update_url);
			
			String rst = null;
			try {
				rst = Utility.openUrl(mContext, update_url, "GET", ap, null);
			} catch (WelvarenException e) {
				e.printStackTrace();
			}
			return rst;
		}
		
		/**
		 * Empty replies, unparsable or unusable items end as onCheckVersionFailure; a usable item
		 * opens the dialog only if it is newer, otherwise onNotNewVersion is reported.
		 */
		protected void onPostExecute(String result) {
			mCheckUpdateTask = null;
			if(result == null || result.trim().length() == 0) {
				Log.d(TAG, "get data null");
				
				if (mListener != null) {
					mListener.onCheckVersionFailure();
				}
				
				return ;
			}
			
			DownloadItem item = DownloadItem.parse(result);
			if (item == null || !isAvailable(item)) {
				// 数据错误，无法获取..
				if (mListener != null) {
					mListener.onCheckVersionFailure();
				}
				return ;
			}

			if (canUpdate(item)) {
				// 可以进行更新
				showUpdateDialog(item);
			} else {
				// 无需更新
				if (mListener != null) {
					mListener.onNotNewVersion();
				}
			}
		}
	}
	
	/**
	 * Fields filled from the server reply; forceUpdate starts as true, but a successful parse
	 * always overwrites it.
	 */
	private static class DownloadItem {
		// 服务端版本
		String serverVersionCode = null;
		// 下载地址
		String downloadUrl = null;
		// 网站地址
		String apkUrl = null;
		// 是否强制更新
		boolean forceUpdate = true;
		// 更新说明
		String updateDesc = null;
		// 是否需要下载补丁
		boolean hasPatch = false;
		// 包大小
		int packageSize = 0;
		
		/**
		 * Needs the text "versionCode" in the reply; versionCode, updateDesc, downloadUrl,
		 * forceUpdate and hasPatch are read with getString, so a missing one throws JSONException
		 * and the result is null. The flags count as true only for "1"; an empty or "null"
		 * description is replaced by the default message for that update kind.
		 */
		static DownloadItem parse(String json) {
			DownloadItem item = null;
			if (json.contains("versionCode")) {
				try {
					item = new DownloadItem();
					JSONObject obj = new JSONObject(json);
					item.serverVersionCode = obj.getString("versionCode");
					item.updateDesc = obj.getString("updateDesc");
					item.packageSize = obj.has("packageSize") ? obj.getInt("packageSize") : 0;
					item.downloadUrl = obj.getString("downloadUrl");
					item.apkUrl = obj.has("apkUrl") ? obj.getString("apkUrl") : null;
					
					String force = obj.getString("forceUpdate");
					item.forceUpdate = "1".equalsIgnoreCase(force);
					
					String patch = obj.getString("hasPatch");
					item.hasPatch = "1".equalsIgnoreCase(patch);
					
					if (item.updateDesc == null ||
							item.updateDesc.trim().length() == 0 ||
							"null".equalsIgnoreCase(item.updateDesc)) {
						if (item.forceUpdate) {
							item.updateDesc = BaseLanguageUtils.getValue(MSG_UPDATE_FORCE);
						} else {
							item.updateDesc = BaseLanguageUtils.getValue(MSG_UPDATE_NORMAL);
						}
					}
				} catch (JSONException e) {
					item = null;
					Log.d(TAG, "parse err");
					e.printStackTrace();
				}
			}
			
			return item;
		}
	}
	
	/**
	 * Fetches only the content length to show the size before any download; any exception yields 0
	 * and a missing length yields -1, and neither changes the label.
	 */
	private class GetSizeTask extends AsyncTask<String, Integer, Integer> {
		DownloadItem item = null;
		UpdateDialogCtrl ctrl = null;
		
		GetSizeTask(DownloadItem item, UpdateDialogCtrl ctrl) {
			this.item = item;
			this.ctrl = ctrl;
		}
		
		@Override
		protected Integer doInBackground(String... params) {
			int len = 0;
			try {
				URL url = new URL(""+item.downloadUrl);
				HttpURLConnection lengthConnection = (HttpURLConnection)url.openConnection();
				len = lengthConnection.getContentLength();
				
				lengthConnection.disconnect();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return len;
		}
		
		@Override
		protected void onPostExecute(Integer result) {
			mGetSizeTask = null;
			if (result > 0) {
				setUIVersionAndFileSize(item, ctrl, result);
			}
		}
		
	}
	
	private interface OnDownLoadListener {
		public void onProgress(int progress, long totalSize);
		public void onFinish();
		public void onFail();
		public void onCancel();
	}
	
	private void installApk(DownloadItem item){
		if (item != null) {
			File tempFile = new File(getFullPathSaveTempFile(item));
			File apkFile = new File(getFullPathSaveFile(item));
			
			if (item.hasPatch) {
				PackJNI pack = new PackJNI();
				pack.pack(currApkPath, apkFile.getAbsolutePath(), tempFile.getAbsolutePath());
			} else {
				tempFile.renameTo(apkFile);
			}
			
			Log.d(TAG, "install " + getFullPathSaveFile(item));
			if (apkFile.exists()) { // 下载无错误，直接进行安装
				// 安装下载文件
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.setDataAndType(Uri.parse("file://" + apkFile.toString()), "application/vnd.android.package-archive");
				mContext.startActivity(intent);
			}
		}
	}

	/**
	 * Two title clicks less than 250 ms apart open the download URL in another app. A long press
	 * after exactly five clicks shows the item's details; any other count copies the URL. Each
	 * long press resets the click count.
	 */
	private class ClickOperationListener implements View.OnClickListener, View.OnLongClickListener {
		int clickCnt = 0;
		long lastClickTime = 0;
		DownloadItem item;
		
		ClickOperationListener(DownloadItem item){
			this.item = item;
		}

		public void onClick(View v) {
			clickCnt++;
			if(System.currentTimeMillis() - lastClickTime < 250){
			  Uri uri = Uri.parse(getDownloadUrl());
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			  mContext.startActivity(intent);
			  Toast.makeText(mContext, BaseLanguageUtils.getValue("用其他方式下载"), Toast.LENGTH_SHORT).show();
			}
			lastClickTime = System.currentTimeMillis();
		}
		
		/**
		 * Prefers apkUrl and falls back to downloadUrl when it is null or blank; the "" +
		 * concatenation turns a null URL into the text "null".
		 */
		String getDownloadUrl(){
			String url = item.apkUrl;
			if (url == null || url.trim().length() == 0) {
				url = item.downloadUrl;
			}
			return "" + url;
		}
		
		public boolean onLongClick(View v) {
			String msg = null;
			if(clickCnt == 5){
				msg = "";
				msg += item.serverVersionCode + "\n";
				msg += "force: " + item.forceUpdate + "\n";
				msg += "patch: " + item.hasPatch + "\n";
				msg += item.downloadUrl;
				if(item.apkUrl != null && item.apkUrl.trim().length() > 0 && !item.apkUrl.equalsIgnoreCase(item.downloadUrl)){
					msg += "\n\n" + item.apkUrl;
				}
			}else{
		    ClipboardManager clipboard = (ClipboardManager)mContext.getSystemService(Context.CLIPBOARD_SERVICE);
		    clipboard.setText(getDownloadUrl());
		    Toast.makeText(mContext, BaseLanguageUtils.getValue("已复制下载链接"), Toast.LENGTH_SHORT).show();
			}
			if(msg != null){
				DebugUtil.showDialog(mContext, msg);
			}
			clickCnt = 0;
			return true;
		}
		
	}
}
