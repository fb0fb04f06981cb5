/*
 * Runs one DELETE request in the background with the same callback order as the other request
 * tasks. dataSubmit runs first, then HttpUtils.httpDelete and dataParse off the main thread, then
 * dataSuccess or dataError depending on whether the parsed object is null. When the device is
 * offline, the request is skipped and the result is null. Nothing here clears the static reference
 * once the task ends; only a newer delete task replaces it.
 */
package com.torvifen.common;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import com.torvifen.util.ConnectionUtil;
import com.torvifen.widget.MyProgressDialog;

import java.util.Map;

public class BaseAsyncTaskDelete extends AsyncTask<Map<String, String>, Void, Object>
{

	/**
	 * Only the most recently constructed delete task is kept here for cancelTask. A cancelled task
	 * skips onPostExecute, so no callback after dataSubmit runs; onCancelled dismisses the progress
	 * dialog.
	 */
	private static BaseAsyncTaskDelete baseAsyncTask = null;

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

	public BaseAsyncTaskDelete(Context context, boolean showProgress, int funId, String url, String method, BaseAsyncTaskInterface baseAsyncTaskInterface)
	{
		// Each new delete task overwrites this reference, so cancelTask reaches only the newest
		// one.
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
			// The first map is the request data. A second map, if given, supplies headers, and any
			// further maps are ignored.
			Map<String, String> map = params[0];
			Map<String, String> mapHead = null;
			if (params.length == 2)
				mapHead = params[1];
			String newUrl = url + method;
			String resultStr;
			try
			{
				resultStr = HttpUtils.httpDelete(newUrl, map, mapHead);
			}
			catch (Exception e1)
			{
				// Any exception from the request yields null, and so dataError, without a parse
				// attempt.
				e1.printStackTrace();
				return null;
			}
			try
			{
				object = baseAsyncTaskInterface.dataParse(funId, resultStr);
			}
			catch (Exception e)
			{
				// dataParse exceptions are printed and leave object null.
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
				// The dialog is built once per task, and failures while creating or showing it are
				// ignored, so dataSubmit is reached either way.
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
		// A null result comes from being offline, from a failed request, or from a parse that
		// threw or returned null. The toast depends only on whether the device is offline at this
		// moment.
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
