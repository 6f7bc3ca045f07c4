/*
 * Base class for AsyncTask work that calls showProgress before the task runs when the indicator
 * flag is on, calls hideProgress afterwards, and then passes the result to the subclass's
 * postExecute.
 */
package com.brinolix.telimobile5.tools;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;

public abstract class BFAsynkTask extends AsyncTask<Object, Object, Object> {
	private Activity mContext;
	private Boolean mIndicator=false;
	private static ProgressDialog progress = null;
	
	public static void showProgress(Activity p_activity){
	}
	
	public static void hideProgress(Activity p_activity){
	}
	
	/**
	 * With this constructor the indicator is always on.
	 */
	protected BFAsynkTask(Activity context){
		this.mContext=context;
		this.mIndicator=true;
	}
	
	protected BFAsynkTask(Activity context, boolean indicator){
		this.mContext=context;
		this.mIndicator=indicator;
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		if(mIndicator)
			showProgress(mContext);
			
	}
	
	@Override
	protected void onPostExecute(Object result) {
		super.onPostExecute(result);
		// hideProgress is called whether or not the indicator was shown.
		hideProgress(mContext);
		// Any exception thrown by postExecute is printed and swallowed, so it does not propagate
		// out of onPostExecute on the UI thread.
		try{
			postExecute(result);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	protected abstract void postExecute(Object result);
}
