/*
 * Base HTTP callback for login requests that keeps a static list of in-flight instances so all of
 * them can be flagged cancelled at once. onStart adds the callback, and onSuccess, onFailure and
 * onCancelled remove it, so subclasses must call super in those methods. cancelAll only sets each
 * flag; the requests carry on, and subclasses test hasCancel to ignore their results.
 */
package com.welvaren.sdk.base.login;

import com.welvaren.sdk.base.util.LogUtil;
import com.welvaren.xutils.exception.HttpException;
import com.welvaren.xutils.http.ResponseInfo;
import com.welvaren.xutils.http.callback.RequestCallBack;

import java.util.ArrayList;

public class RequestCallBackLogin extends RequestCallBack<String> {

	private boolean isCancelCurrent = false;
	
	/**
	 * Shared by every instance and unsynchronized; add skips duplicates and remove skips absent
	 * entries.
	 */
	private static ArrayList<RequestCallBackLogin> mList = new ArrayList<RequestCallBackLogin>();
	
	public static void cancelAll(){
		for(RequestCallBackLogin obj: mList){
			if(obj != null){
				obj.cancel();
			}
		}
		// After the clear, a flagged callback whose reply arrives later is no longer listed, so
		// its remove does nothing.
		mList.clear();
	}
	
	public void cancel(){
		isCancelCurrent = true;
	}
	
	protected boolean hasCancel() {
		return isCancelCurrent;
	}
	
	private static void add(RequestCallBackLogin obj){
		try{
			if(obj != null && !mList.contains(obj)){
				mList.add(obj);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	private static void remove(RequestCallBackLogin obj){
		try{
			if(obj != null && mList.contains(obj)){
				mList.remove(obj);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	void log(String tag,ResponseInfo<String> responseInfo){
		LogUtil.i("","req result "+tag+": \n"+responseInfo.result);
		
	}
	void log(String tag,HttpException error, String msg){
		LogUtil.i("","req fail "+tag+": \n"+msg);
		error.printStackTrace();
	}
	
	@Override
	public void onStart() {
		super.onStart();
		LogUtil.i("","req: \n"+getRequestUrl());
		add(this);
	}

	@Override
	public void onCancelled() {
		super.onCancelled();
		remove(this);
	}

	@Override
	public void onLoading(long total, long current, boolean isUploading) {
		super.onLoading(total, current, isUploading);
	}

	@Override
	public void onSuccess(ResponseInfo<String> responseInfo) {
		remove(this);
	}

	@Override
	public void onFailure(HttpException error, String msg) {
		remove(this);
	}

}
