/*
 * Builds a dialog holding a title bar with a close button, a horizontal progress bar and a
 * WebView, and shows either a remote page or a given HTML string in it. The constructor builds the
 * whole view tree once, and showBillingWebView or showProtocolWebView then attach it to the dialog
 * and start loading. AdWebViewClient watches navigation for URLs that begin with
 * LoginManager.REDIRECT_URL. It passes them to handleRedirectUrl, which turns the query into one
 * callback on the WelvarenDialogListener, and then closes the dialog. On the "mycard" path,
 * getBillingWebUrlTask first POSTs off the UI thread and loads the URL found in the JSON reply.
 * Page events and MyWebChromeClient show and hide the progress bar, and dismiss() sets that bar to
 * null, so every later use checks for null.
 */
package com.welvaren.sdk.base.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.NinePatch;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.net.Uri;
import android.net.http.SslError;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsoluteLayout;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.welvaren.net.WelvarenDialogListener;
import com.welvaren.net.WelvarenException;
import com.welvaren.sdk.BaseLanguageUtils;
import com.welvaren.sdk.Utility;
import com.welvaren.sdk.base.login.LoginManager;
import com.welvaren.sdk.base.login.WelvarenBindAccountListener;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Owns one dialog and its view tree; the inner clients and the task all read and write these
 * instance fields, and every callback except doInBackground runs on the UI thread.
 */
public class WelvarenWebView {
	private Dialog mWebViewDialog = null;
	private Context mContext;
	public LinearLayout	mContentLinLayout;
	private WebView mWebView;
	private WelvarenDialogListener mDialogListener;
	private WelvarenBindAccountListener mBindAccountListener;
	private TextView mTitleText;
	private String mUrl;
	private String titleString = "";
	/**
	 * Set when a load error has replaced the page with the local notice; while it is true, the key
	 * listener no longer steps back through history.
	 */
	private boolean isLoadWebViewFail = false;
	public FrameLayout webLayout;
	public FrameLayout titleLayout;
	private ProgressBar mProgressBar = null;
	
	/**
	 * Used as the what code of the Message objects built after a load failure.
	 */
	private final int FAIL_LOGIN_WHAT = 4;
	//令牌失效的标示
	private final String INVALID_TOKEN = "invalid_token";
	
	/**
	 * Pixel height of the title bar, 43 dp converted by Config.dpiToPx; it is public so outside
	 * code can read it.
	 */
	public int titleHeightPx;
	
	/**Creates the dialog with a title bar, a progress bar and a WebView for the given URL.*/
	public WelvarenWebView(Context context, String url,final WelvarenDialogListener dialogListener,WelvarenBindAccountListener bindAccountListener)
	{
		this.mUrl = url;
		this.mDialogListener = dialogListener;
		this.mBindAccountListener = bindAccountListener;
		this.mContext = context;
		// Runs first, ahead of every Config size, conversion and drawable read below.
		Config.init(mContext);
		mWebViewDialog = SdkDialog.getDialog(mContext);
		// Not cancelable, so back and outside touches don't close the dialog. Only the key
		// listener below, the close button and dismiss() close it.
		mWebViewDialog.setCancelable(false);
		// Returns true only when it steps the WebView back one page; once a load error has set
		// isLoadWebViewFail, the back key falls through and, because the dialog is not cancelable,
		// does nothing.
		mWebViewDialog.setOnKeyListener(new Dialog.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				boolean ret = false;
				if(keyCode == KeyEvent.KEYCODE_BACK && mWebView.canGoBack() && isLoadWebViewFail == false){
						isLoadWebViewFail = false;
						mWebView.goBack();
						ret = true;
				}
				return ret;
			}
		});

		webLayout = new FrameLayout(mContext);
		webLayout.setBackgroundColor(Color.WHITE);
		mContentLinLayout = new LinearLayout(mContext);
		mContentLinLayout.setOrientation(LinearLayout.VERTICAL);
		android.widget.FrameLayout.LayoutParams  contentParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT);
		contentParams.width = Config.screenWidth;
		contentParams.height = Config.screenHeight;
		// isHorizontal is derived here, before showCloseBtn reads it to choose the button height.
		isHorizontal = Config.screenWidth > Config.screenHeight;
		contentParams.gravity = Gravity.CENTER;
		mContentLinLayout.setLayoutParams(contentParams);
		webLayout.addView(mContentLinLayout);

		titleLayout = new FrameLayout(mContext);
		Drawable titleBg = Config.getDrawable("pay_title_main_v.jpg");
		LinearLayout.LayoutParams titleLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.FILL_PARENT);
		titleLayoutParams.width = Config.screenWidth;
		// Both branches give 43 dp, so the title height is the same in either orientation.
		titleLayoutParams.height = (isHorizontal? Config.dpiToPx(43) : Config.dpiToPx(43));
		titleHeightPx = titleLayoutParams.height;
		titleLayout.setLayoutParams(titleLayoutParams);
		titleLayout.setPadding(0, 0, 0, 0);
		titleLayout.setBackgroundDrawable(titleBg);
		mContentLinLayout.addView(titleLayout);

		mTitleText = new TextView(mContext);
		FrameLayout.LayoutParams tvTitleLayoutParams = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT);
		tvTitleLayoutParams.gravity = Gravity.CENTER;
		mTitleText.setLayoutParams(tvTitleLayoutParams);
		mTitleText.setGravity(Gravity.CENTER);
		// Size is given in pixels through the same dpiToPx conversion as the layout, so text and
		// bar scale together.
		mTitleText.setTextSize(TypedValue.COMPLEX_UNIT_PX,Config.dpiToPx(20));
		mTitleText.setTextColor(0xFF6C7A97);
		mTitleText.setText("");
		mTitleText.getPaint().setFakeBoldText(true);
		titleLayout.addView(mTitleText);

		//添加一个进度条，提示加载信息
		mProgressBar = new ProgressBar(mContext,null,android.R.attr.progressBarStyleHorizontal);
		mProgressBar.setLayoutParams(new AbsoluteLayout.LayoutParams(AbsoluteLayout.LayoutParams.FILL_PARENT, 10,0,0));
		mProgressBar.setVisibility(View.VISIBLE);
		mContentLinLayout.addView(mProgressBar);
		// Starts at 25 so the bar shows some fill before the first onProgressChanged arrives.
		mProgressBar .setProgress(25);
 
		mProgressBar.postInvalidate();

		Log.d("mPor", "fdsafdsafdas" + mProgressBar.getProgress());
		mWebView  = new WebView(mContext);
		mWebView.setVerticalScrollBarEnabled(false);
		mWebView.setHorizontalScrollBarEnabled(false);
		// JavaScript is on for the loaded pages, while saved passwords and form data are off.
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.getSettings().setSupportZoom(true);
		mWebView.getSettings().setNeedInitialFocus(false);
		mWebView.getSettings().setSavePassword(false);
		mWebView.getSettings().setSaveFormData(false);
		// All three clients are inner classes, so they act on this instance's progress bar, flag
		// and listener.
		mWebView.setWebViewClient(new AdWebViewClient());
		mWebView.setDownloadListener(new adDownLoadListener());
		mWebView.setWebChromeClient(new MyWebChromeClient());
		mContentLinLayout.addView(mWebView);
		// Called last because it adds to titleLayout and reads isHorizontal, both of which are set
		// above.
		showCloseBtn();
	}
	
	/**
	 * Hands every download link to the system as an ACTION_VIEW intent instead of downloading
	 * inside the WebView; if no activity handles the URI, startActivity throws
	 * ActivityNotFoundException.
	 */
	private class adDownLoadListener implements DownloadListener{

		@Override
		public void onDownloadStart(String url, String userAgent, String contentDisposition,
				String mimetype, long contentLength) {
			Uri uri = Uri.parse(url);
			Intent intent = new Intent(Intent.ACTION_VIEW,uri);
			mContext.startActivity(intent);
		}
		
	}
	private class AdWebViewClient extends WebViewClient{
		
		/**
		 * Keeps the redirect from being handled twice, once in shouldOverrideUrlLoading and again
		 * in onPageFinished for the same page.
		 */
		private boolean urlLoaded = false;
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// The redirect URL is matched by prefix and its query carries the login result. Any
			// other URL is loaded in this same WebView, and returning true tells WebView the app
			// has handled the navigation.
			if(url.startsWith(LoginManager.REDIRECT_URL)){
				urlLoaded = true;
				handleRedirectUrl(view, url);
				dismiss();
			}else{
				view.loadUrl(url);
			}
			return true;
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			// The failed page is replaced by a local notice and history is cleared, so back cannot
			// return to the failed URL.
			String notice1 = "<html><head>"+
								"<meta http-equiv='Content-Type' content='text/html; charset=utf-8'/>" +
								"<style>html,body,a,img{margin:0;padding:0}</style>" +
							"<body>"+BaseLanguageUtils.getValue("數據加載失敗，請稍後再試...")+"</body></html>";
			if(mWebView!=null){
				mWebView.loadDataWithBaseURL("about:blank", notice1, "text/html", "utf-8", null);
				mWebView.clearHistory();
			}
			Message msg = new Message();
			msg.what = FAIL_LOGIN_WHAT;
			msg.obj = description;
			isLoadWebViewFail = true;
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			System.out.println("on page start");
			// Shows the bar again if an earlier onPageFinished or a progress of 100 hid it.
			if(mProgressBar != null){
				if(mProgressBar.getVisibility() == View.GONE){
					mProgressBar.setVisibility(View.VISIBLE);
				}
			}
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			System.out.println("on page finished");
			if(mProgressBar != null){
				if(mProgressBar.getVisibility() == View.VISIBLE){
					mProgressBar.setVisibility(View.GONE);
				}
			}
			// Covers a redirect URL that reaches onPageFinished without passing through
			// shouldOverrideUrlLoading, such as a URL given directly to loadUrl, which WebView
			// does not route through that method.
			if(url.startsWith(LoginManager.REDIRECT_URL) && !urlLoaded){
				urlLoaded = true;
				handleRedirectUrl(view, url);
				dismiss();
			}
		}

		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler,
				SslError error) {
			// Any certificate error cancels the load instead of proceeding.
			handler.cancel() ;
		}
	}

	/**
	 * Stops and clears the WebView, hides the progress bar and drops it to null, then closes the
	 * dialog if it is showing. The WebView itself is kept, and the listener gets no callback from
	 * here.
	 */
	protected  void dismiss(){
		if(mWebView!=null){
			mWebView.stopLoading();
			mWebView.removeAllViews();
			mWebView.clearCache(false);
		}
		if(mProgressBar != null){
			mProgressBar.setVisibility(View.GONE);
			mProgressBar = null;
		}
		if(mWebViewDialog.isShowing()){
			mWebViewDialog.dismiss();
		}
	}
	
	private Drawable drawableBtn = null;
	private Drawable drawableBtnPressed = null;
	private boolean isHorizontal = true;
	public Button btnClose = null;
	
	//显示关闭按钮
	private void showCloseBtn(){
		btnClose = new Button(mContext);
		if( drawableBtn == null ){
			drawableBtn = Config.getDrawable((isHorizontal? "pay_btn_back.png": "pay_btn_back.png"));
			drawableBtnPressed = Config.getDrawable((isHorizontal? "pay_btn_back_pressed.png": "pay_btn_back_pressed.png"));
		}
		
		// Builds the button background from the normal and pressed images.
		Drawable closeBg = Config.getDrawable(drawableBtn,drawableBtnPressed);
		android.widget.FrameLayout.LayoutParams closeParams = Config.getFrameLayoutParamsFitHeightDpi(
				closeBg, (isHorizontal? 32:36));
		closeParams.gravity = Gravity.CENTER_VERTICAL|Gravity.RIGHT;
		closeParams.rightMargin = Config.dpiToPx(13);
		btnClose.setLayoutParams(closeParams);
		btnClose.setBackgroundDrawable(closeBg);
		btnClose.setText(BaseLanguageUtils.getValue("关闭"));
		btnClose.setTextColor(0xFF64697F);
		btnClose.setVisibility(Button.VISIBLE);
		btnClose.setPadding(0, 0, 0, 0);
		btnClose.setTextSize(TypedValue.COMPLEX_UNIT_PX, Config.dpiToPx(13));
		// Closes only the dialog, unlike dismiss(): the WebView is not stopped, and the dialog
		// listener gets no callback.
		btnClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(mWebViewDialog.isShowing()){
					mWebViewDialog.dismiss();
				}
			}

		});
		titleLayout.addView(btnClose);
	}
	
	/**
	 * Each call attaches webLayout as the dialog content. "fbLogin" and any other value load mUrl
	 * directly, while "mycard" first POSTs to mUrl and loads the URL from the reply; a null
	 * whereCall takes the last branch because equals is called on the literal.
	 */
	public void showBillingWebView(String whereCall,String title){
		mWebViewDialog.setContentView(webLayout);
		mWebViewDialog.show();
		mTitleText.setText(title);
		if("fbLogin".equals(whereCall)){
			System.out.println(mUrl);
			mWebView.loadUrl(mUrl);
		}else if("mycard".equals(whereCall)){
			new getBillingWebUrlTask().execute(mUrl);
		}else{
			mWebView.loadUrl(mUrl);
		}
	}
	
	/**
	 * 用于显示用户协议
	 * @param webString
	 * @param title
	 */
	public void showProtocolWebView(String webString,String title){
		mWebViewDialog.setContentView(webLayout);
		mWebViewDialog.show();
		mTitleText.setText(title);
		// Loads the string with an empty base URL, so the page itself needs no network request;
		// links in it still pass through AdWebViewClient.
		mWebView.loadDataWithBaseURL("", webString, "text/html", "utf-8", "");
	}
	
	/**
	 * A progress of 1 to 99 shows and updates the bar, 100 hides it, and 0 changes nothing; for
	 * example, 40 sets the bar to 40 of its default maximum of 100.
	 */
	private class MyWebChromeClient extends WebChromeClient{
		

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			super.onProgressChanged(view, newProgress);
			System.out.println("当前进度为："+newProgress);
			if( newProgress > 0 &&  newProgress != 100 && mProgressBar != null){
				if(mProgressBar.getVisibility() == View.GONE){
					mProgressBar.setVisibility(View.VISIBLE);
				}
				mProgressBar.setProgress(newProgress);
				mProgressBar.postInvalidate();
			}
			if( newProgress == 100 && mProgressBar != null){
				mProgressBar.setVisibility(View.GONE);
			}
		}
		
	}
	
	/**
	 * Returns true when the asset opens. AssetManager.open throws IOException for a missing file,
	 * which is caught and printed, so a missing asset returns false; the stream is opened only to
	 * test that it exists.
	 */
	private static boolean hasGameLoginBg(Context context , String mStrFilePathName){
		AssetManager am = context.getResources().getAssets();
		InputStream is=null;  
        try {  
            is = am.open(mStrFilePathName);  
            if(is!=null){
            	is.close();
            	return true;
            }else{
            	return false;
            }
        } catch (IOException e) {  
            e.printStackTrace();  
        }  
        return false;
	}
	

	
	@SuppressWarnings("unused")
    private static Drawable getImageFromAssetsFile(Context context,String fileName){
        Drawable bd = null;  
        Bitmap image = null;  
        AssetManager am = context.getResources().getAssets();  
        try {  
            InputStream is = am.open(fileName);
            image = BitmapFactory.decodeStream(is);  
            is.close();
        }
        catch (IOException e) {  
            e.printStackTrace();  
        }  
        if(image != null){  
          byte[] chunk = image.getNinePatchChunk();	
          boolean result = NinePatch.isNinePatchChunk(chunk);
          if(result){
        	  bd = new NinePatchDrawable(image, chunk , new Rect(), null);
          }else{
        	  bd = new BitmapDrawable(context.getResources(), image);
          }
        }  
        return bd;
    }
	
    /**
     * Adds 0.5 before the int cast to round to the nearest pixel: 3 dp at density 1.5 is 4.5, plus
     * 0.5 is 5.0, so the result is 5 rather than 4.
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
    
    /**
     * Builds a WebView with the same settings, client and download listener as the constructor's,
     * but with no WebChromeClient, so it reports no progress; its layout params fill a parent
     * FrameLayout.
     */
    private WebView newWebView(Context context){
    	WebView webView  = new WebView(context);
		webView.setVerticalScrollBarEnabled(false);
		webView.setHorizontalScrollBarEnabled(false);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setSupportZoom(true);
		webView.getSettings().setNeedInitialFocus(false);
		webView.getSettings().setSavePassword(false);
		webView.getSettings().setSaveFormData(false);
		webView.setWebViewClient(new AdWebViewClient());
		webView.setDownloadListener(new adDownLoadListener());
		android.widget.FrameLayout.LayoutParams  webViewParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT);
		webView.setLayoutParams(webViewParams);
		return webView;
    }
    
    /**
     * POSTs to the given URL off the UI thread. A 401 maps to the INVALID_TOKEN marker. Any other
     * WelvarenException leaves the result null, which onPostExecute ignores.
     */
    private class getBillingWebUrlTask extends AsyncTask<String, Void, String>{
		@Override
		protected String doInBackground(String... urls) {
			String rlt = null;

				try {
					// Runs on a worker thread and only returns the string, so all UI work waits
					// for onPostExecute.
					rlt = Utility.openUrl(mContext.getApplicationContext(), urls[0], "POST", null, null);
				} catch (WelvarenException e) {
					if(e.getStatusCode() == 401){
						rlt = INVALID_TOKEN;
					}
				}
				return rlt;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// A null or empty result does nothing, so a failed request leaves the dialog open with
			// the progress bar as it was.
			if(result != null && !"".equals(result)){
				if(result.equals(INVALID_TOKEN)){
					//验证过期
					dismiss();
					Toast.makeText(mContext, BaseLanguageUtils.getValue("验证已过期，请重新登录"), Toast.LENGTH_SHORT).show();
					if(mProgressBar != null){
						mProgressBar.setVisibility(View.GONE);
					}
				}else{
					try {
						JSONObject rltobj = new JSONObject(result);
						// A code of "0" means success, and content holds the URL to load; any
						// other code shows content as a toast. A missing key makes getString throw
						// JSONException, which is caught and printed without telling the user.
						if("0".equals(rltobj.getString("code"))){
							System.out.println(rltobj.getString("content"));
							if(mWebView != null && rltobj.getString("content") != null && !"".equals(rltobj.getString("content"))){
								mWebView.loadUrl(rltobj.getString("content"));
							}
						}else{
							Toast.makeText(mContext, rltobj.getString("content"), Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}
    	
    }
    
    /**
     * Opens a connection with a 5-second connect timeout, then fetches the URL with HttpClient and
     * reads a 200 body into a string. Whatever happens there, including any exception,
     * view.loadUrl runs at the end.
     */
    private void executeUrl(WebView view,String urlString) {
        try{
        	URL url = new URL(urlString);
			 URLConnection connection = url.openConnection();
			 
			 connection.setConnectTimeout(5000);
			 connection.connect();
			 
			 HttpClient httpClient = new DefaultHttpClient();
		     HttpGet httpGet = new HttpGet(urlString);
		      
		     
		     	HttpResponse response = httpClient.execute(httpGet);
		      if (response != null){
		      	if (response.getStatusLine().getStatusCode() == 200) {
		      		HttpEntity entity = response.getEntity();
                    if (entity != null) {
                        InputStream inputStream = entity.getContent();
                        convertToString(inputStream);
                    }
		      	}
			 } 
        } catch (Exception e) {
			String notice1 = "<html><head>"+
									"<meta http-equiv='Content-Type' content='text/html; charset=utf-8'/>" +
									"<style>html,body,a,img{margin:0;padding:0}</style>" +
							"<body>"+BaseLanguageUtils.getValue("數據加載失敗，請稍後再試...")+"</body></html>";
			Message msg = new Message();
			msg.what = FAIL_LOGIN_WHAT;
			msg.obj = BaseLanguageUtils.getValue("數據加載失敗，請稍後再試...");
		}
        view.loadUrl(urlString);
	}

    /**
     * Returns false only when the GET answers 200. Any other status keeps true without showing
     * anything, so a 404 returns true, while an exception also loads the error notice into the
     * view.
     */
    private boolean checkNetTimeOut(WebView view , String urlString) {
        boolean netTimeOut = true;
        try{
        	URL url = new URL(urlString);
			 URLConnection connection = url.openConnection();
			 
			 connection.setConnectTimeout(5000);
			 connection.connect();
			 
			 HttpClient httpClient = new DefaultHttpClient();
		     HttpGet httpGet = new HttpGet(urlString);
		      
		      HttpResponse response = httpClient.execute(httpGet);
		      if (response != null){
		      	if (response.getStatusLine().getStatusCode() == 200) {
   			      	netTimeOut = false;
		      	}
			 } 
        } catch (Exception e) {
			String notice1 = "<html><head>"+
									"<meta http-equiv='Content-Type' content='text/html; charset=utf-8'/>" +
									"<style>html,body,a,img{margin:0;padding:0}</style>" +
							"<body>"+BaseLanguageUtils.getValue("數據加載失敗，請稍後再試...")+"</body></html>";
			view.loadDataWithBaseURL("about:blank", notice1, "text/html", "utf-8", null);
			Message msg = new Message();
			msg.what = FAIL_LOGIN_WHAT;
			msg.obj = BaseLanguageUtils.getValue("數據加載失敗，請稍後再試...");
		}
		return netTimeOut;
	}
  
    /**
     * Reads line by line in the platform default charset and appends a newline after each line, so
     * the result ends with "\n" even when the input did not; an IOException mid-stream returns
     * what was read so far.
     */
    public  String convertToString(InputStream inputStream) {
		StringBuffer string = new StringBuffer();
		BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
		String line;
		try {
			while ((line = reader.readLine()) != null) {
				string.append(line + "\n");
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return string.toString();
	}
    
    /**
	 * 根据返回的url内容判断是否为有效的登录接口返回结果
	 * 
	 * @param url 某个url跳转页面
	 */
	private void handleRedirectUrl(WebView view, String url) {
		Bundle values = Utility.parseUrl(url);

		String error = values.getString("error");
		String error_code = values.getString("error_code");

		// With no error keys, the whole parsed query goes to onComplete.
		if (error == null && error_code == null) {
			mDialogListener.onComplete(values);
		} else if ("access_denied".equals(error)) {
			// 用户或授权服务器拒绝授予数据访问权限
			mDialogListener.onCancel();
		} else {
			// An error without an error_code is reported as 1000; a non-numeric error_code makes
			// parseInt throw NumberFormatException.
			if(error_code == null){
				error_code = "1000";
			}
			mDialogListener.onWelvarenException(new WelvarenException(error, Integer.parseInt(error_code)));
		}
		 // Cleared after one callback, so a second call would throw NullPointerException;
		 // urlLoaded keeps onPageFinished from making that call after shouldOverrideUrlLoading has
		 // already made it.
		 mDialogListener = null;  
	}
}
