/*
 * Static switches that gate debug output. debug() logs when either debug or debugDev is on, dev()
 * logs only when debugDev is on, and toast() shows only when debugToast is on. debugLog is only
 * stored and read back, and showDialog shows its message whatever the flags.
 */
package com.welvaren.sdk;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.widget.Toast;

/**
 * Debug工具类
 */
public class DebugUtil {
	private static boolean debug = false;
	
	public static boolean debugToast = false;
	
	public static boolean debugDev = false;
	
	private static boolean debugLog = true;
	public static void debug(String prefix, String msg){
		if(debug || debugDev)Log.d(prefix, msg);
	}

	public static boolean isDebugLog(){
		return debugLog;
	}
	
	public static void openDebugLog(boolean isOpen){
		debugLog = isOpen;
	}
	
	/**
	 * Returns debugDev so callers can also use the call as a condition.
	 */
	public static boolean dev(String prefix, String msg){
		if(debugDev)Log.i(prefix, msg);
		return debugDev;
	}
	
	/**
	 * Being protected, only this package or subclasses can switch dev logging.
	 */
	protected static void openDevLog(boolean isOpen){
		debugDev = isOpen;
	}

	public static void openDebug(){
		debug = true;
	}
	public static void closeDebug(){
		debug = false;
	}

	public static void toast(Context context, String msg){
		if(debugToast)Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}
	
	public static void showDialog(Context context, String text){
		AlertDialog.Builder builder = new AlertDialog.Builder(context);  
        builder.setMessage(text); 
        // The single confirm button just dismisses the dialog.
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {  
            @Override  
            public void onClick(DialogInterface dialog, int which) {  
                dialog.dismiss();  
            }  
        });  
          
        builder.show();  
	}
}
