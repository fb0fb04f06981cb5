/*
 * Uploads files with a multipart-style POST built from maps given to the constructor, not from
 * execute's arguments. It reports through BaseAsyncTaskInterface with the caller's funId, in the
 * same order as the other request tasks: dataSubmit, then HttpUtils.postFile and dataParse in the
 * background, then dataSuccess or dataError. A static reference to the newest task, cleared when
 * that task finishes or is cancelled, lets cancelTask stop it.
 */
package com.torvifen.common;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import com.torvifen.util.ConnectionUtil;
import com.torvifen.widget.MyProgressDialog;

import java.io.File;
import java.util.Map;

public class BasePostFileAsyncTask extends AsyncTask<Map<String, String>, Void, Object>
{

	/**
	 * Only the latest upload task, until it ends, is reachable by cancelTask. A cancelled task gets
	 * onCancelled instead of onPostExecute, which dismisses the progress dialog; no result
	 * callback runs.
	 */
	private static BasePostFileAsyncTask baseAsyncTask = null;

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
	/**
	 * Form fields and request headers, held from construction until the background request reads
	 * them.
	 */
	private Map<String, String> mapString, mapHead;
	/**
	 * Files to upload, keyed by field name. They are passed to HttpUtils.postFile unchanged.
	 */
	private Map<String, File> mapFile;

	public BasePostFileAsyncTask(Context context, boolean showProgress, int funId, String url, String method, BaseAsyncTaskInterface baseAsyncTaskInterface, Map<String, String> mapString,
			Map<String, String> mapHead, Map<String, File> mapFile)
	{
		// Registering at construction makes this the task cancelTask targets, replacing any
		// earlier upload task.
		baseAsyncTask = this;
		this.context = context;
		this.showProgress = showProgress;
		this.funId = funId;
		this.url = url;
		this.method = method;
		this.baseAsyncTaskInterface = baseAsyncTaskInterface;
		this.mapString = mapString;
		this.mapHead = mapHead;
		this.mapFile = mapFile;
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
			// The params passed to execute are never read. The request uses only the maps stored
			// by the constructor, and the address is url followed directly by method.
			String newUrl = url + method;
			String resultStr;
			try
			{
				resultStr = HttpUtils.postFile(newUrl, mapString, mapHead, mapFile);
			}
			catch (Exception e1)
			{
				// A failed upload returns null without parsing, which onPostExecute turns into
				// dataError.
				e1.printStackTrace();
				return null;
			}
			try
			{
				object = baseAsyncTaskInterface.dataParse(funId, resultStr);
			}
			catch (Exception e)
			{
				// Parse exceptions are printed only, leaving object null.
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
				if (progressDialog == null)
				{
					// The dialog is created once, and any failure to create or show it is
					// swallowed so that dataSubmit still runs.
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
		// The reference is cleared only if it still points to this task, so a newer upload
		// registered meanwhile stays cancellable.
		if (baseAsyncTask == this)
			baseAsyncTask = null;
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
		if (object == null)
		{
			// The toast depends on connectivity at this moment. dataError runs for every null
			// result, whatever its cause.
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
		// Clears the reference on cancellation too, again only when no newer task has replaced it.
		if (baseAsyncTask == this)
			baseAsyncTask = null;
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
