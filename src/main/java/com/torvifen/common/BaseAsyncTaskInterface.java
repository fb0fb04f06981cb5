/*
 * Callbacks that the request tasks invoke in order: dataSubmit, dataParse in the background, then
 * dataSuccess or dataError.
 */
package com.torvifen.common;

public interface BaseAsyncTaskInterface
{
	/**
	 * 请求开始前调用
	 */
	public void dataSubmit(int funId);

	/**
	 * 解析数据
	 */
	public Object dataParse(int funId, String resultStr) throws Exception;

	/**
	 * 数据处理完成
	 */
	public void dataSuccess(int funId, Object object);

	/**
	 * 出现异常
	 */
	public void dataError(int funId);
}
