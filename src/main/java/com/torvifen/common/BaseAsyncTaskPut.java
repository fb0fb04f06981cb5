/*
 * Sends one PUT request in the background and reports through BaseAsyncTaskInterface with the
 * caller's funId. dataSubmit runs on the main thread before the request, HttpUtils.httpPut and
 * dataParse run off it, and onPostExecute calls dataSuccess for a non-null parsed object or
 * dataError otherwise. When the device is offline, the request is skipped and the result is null.
 * The constructor stores itself in a static field so that cancelTask can stop the newest PUT task.
 */
package com.torvifen.common;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import com.torvifen.util.ConnectionUtil;
import com.torvifen.widget.MyProgressDialog;

import java.util.Map;

public class BaseAsyncTaskPut extends AsyncTask<Map<String, String>, Void, Object>
{

	/**
	 * Only the most recently constructed PUT task is kept for cancelTask. After a cancel,
	 * onPostExecute and the result callbacks do not run; onCancelled dismisses the progress dialog.
	 */
	private static BaseAsyncTaskPut baseAsyncTask = null;

	public static void cancelTask()
	{
		if (baseAsyncTask != null && !baseAsyncTask.isCancelled())
		{
			baseAsyncTask.cancel(true);
		}
	}

	private Dialog progressDialog;
	private Context context;
	private boolean showProgress;
	private int funId;
	private String url;
	private String method;
	private BaseAsyncTaskInterface baseAsyncTaskInterface;

	public BaseAsyncTaskPut(Context context, boolean showProgress, int funId, String url, String method, BaseAsyncTaskInterface baseAsyncTaskInterface)
	{
		// Registration happens at construction, so building a new PUT task redirects cancelTask to
		// it even if an older one is still running.
		baseAsyncTask = this;
		this.context = context;
		this.showProgress = showProgress;
		this.funId = funId;
		this.url = url;
		this.method = method;
		this.baseAsyncTaskInterface = baseAsyncTaskInterface;
	}

	@Override
	protected Object doInBackground(Map<String, String>... params)
	{
		Object object = null;
		if (!ConnectionUtil.hasInternet(context))
		{
			object = null;
		}
		else
		{
			// params[0] is the request data and an optional params[1] the headers. The address is
			// url followed directly by method.
			Map<String, String> map = params[0];
			Map<String, String> mapHead = null;
			if (params.length == 2)
				mapHead = params[1];
			String newUrl = url + method;
			String resultStr;
			try
			{
				resultStr = HttpUtils.httpPut(newUrl, map, mapHead);
			}
			catch (Exception e1)
			{
				// A request exception returns null directly, so dataParse is not called and the
				// caller gets dataError.
				e1.printStackTrace();
				return null;
			}
			try
			{
				object = baseAsyncTaskInterface.dataParse(funId, resultStr);
			}
			catch (Exception e)
			{
				// Parsing errors are printed and leave object null, which also leads to dataError.
				System.out.println("解析数据出错：" + e.toString());
			}
		}
		return object;
	}

	@Override
	protected void onPreExecute()
	{
		try
		{
			if (showProgress)
			{
				// Only one dialog is created per task. Exceptions while creating or showing it are
				// caught so that dataSubmit below is not skipped.
				if (progressDialog == null)
				{
					progressDialog = new MyProgressDialog(context, true);
				}
				progressDialog.show();
			}
		}
		catch (Exception e)
		{

		}
		baseAsyncTaskInterface.dataSubmit(funId);
		super.onPreExecute();
	}

	@Override
	protected void onPostExecute(Object object)
	{
		try
		{
			if (progressDialog != null)
			{
				progressDialog.dismiss();
			}
		}
		catch (Exception e)
		{
		}
		// A null object covers being offline, a failed request, and a parse that threw or returned
		// null. The toast shows only if the device is offline at this moment, and dataError runs
		// in every null case.
		if (object == null)
		{
			if (!ConnectionUtil.hasInternet(context))
			{
				Toast.makeText(context, "无网络连接，请检查网络设置！", Toast.LENGTH_SHORT).show();
			}
			baseAsyncTaskInterface.dataError(funId);
		}
		else
		{
			baseAsyncTaskInterface.dataSuccess(funId, object);
		}
		super.onPostExecute(object);
	}

	@Override
	protected void onCancelled()
	{
		try
		{
			if (progressDialog != null)
			{
				progressDialog.dismiss();
			}
		}
		catch (Exception e)
		{
		}
		super.onCancelled();
	}
}
