package com.torvifen.adapter;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.BaseAdapter;

import com.torvifen.activity.login.LoginActivity;
import com.torvifen.common.BaseAsyncTaskInterface;
import com.torvifen.common.HttpRequests;
import com.torvifen.entity.ProductListEntity;
import com.torvifen.http.Result;
import com.torvifen.util.CustomListener;
import com.torvifen.util.JsonUtil;
import com.torvifen.util.MyShared;
import com.torvifen.util.MyToast;

/**
 * The like (code 0) and collect (code 1) taps on ProductFocusListAdapter rows, toggled as
 * MainProductFragment does: login-gated, GetIsAgree / GetIsCollect first, then add or remove, and
 * the row's count moves by one.
 */
public class ProductCountListener implements CustomListener, BaseAsyncTaskInterface {
	private final int FUNID1 = 100;// 是否点赞
	private final int FUNID2 = 200;// 是否收藏
	private final int FUNID3 = 300;// 点赞
	private final int FUNID4 = 400;// 取消点赞
	private final int FUNID5 = 500;// 收藏
	private final int FUNID6 = 600;// 取消收藏
	private Fragment fragment;
	/** Set by the fragment once its adapter exists; redrawn after a count changes. */
	public BaseAdapter adapter;
	private ProductListEntity entity;

	public ProductCountListener(Fragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onCustomListener(int code, Object object, int position) {
		if (!MyShared.GetBoolean(fragment.getActivity(), "user.default.isLogin")) {
			Intent intent = new Intent(fragment.getActivity(), LoginActivity.class);
			intent.putExtra("isBack", true);
			fragment.startActivityForResult(intent, 5000);
			return;
		}
		entity = (ProductListEntity) object;
		if (code == 0)
			HttpRequests.GetIsAgree(fragment.getActivity(), true, FUNID1, this, "", "", "", entity.getPdtId(), "");
		else
			HttpRequests.GetIsCollect(fragment.getActivity(), true, FUNID2, this, "", "", "", "", entity.getPdtId());
	}

	@Override
	public void dataSubmit(int funId) {
	}

	@Override
	public Object dataParse(int funId, String json) throws Exception {
		return Result.parse(json);
	}

	@Override
	public void dataSuccess(int funId, Object result) {
		Result mResult = (Result) result;
		if (!"0".equals(mResult.getError())) {
			MyToast.showLongToast(fragment.getActivity(), mResult.getMsg());
			return;
		}
		String pdtId = entity.getPdtId();
		switch (funId) {
		case FUNID1:
			if ("true".equals(JsonUtil.getString(mResult.getResult(), "IsAgree")))
				HttpRequests.GetAgreeDel(fragment.getActivity(), true, FUNID4, this, "", "", "", pdtId, "");
			else
				HttpRequests.GetAgree(fragment.getActivity(), true, FUNID3, this, "", "", "", pdtId, "");
			return;
		case FUNID2:
			if ("true".equals(JsonUtil.getString(mResult.getResult(), "IsCollect")))
				HttpRequests.GetCollectDel(fragment.getActivity(), true, FUNID6, this, "", "", "", "", pdtId);
			else
				HttpRequests.GetCollect(fragment.getActivity(), true, FUNID5, this, "", "", "", pdtId, "");
			return;
		case FUNID3:
			MyToast.showLongToast(fragment.getActivity(), "点赞成功");
			entity.setAgreeCount((Integer.parseInt(entity.getAgreeCount()) + 1) + "");
			break;
		case FUNID4:
			MyToast.showLongToast(fragment.getActivity(), "取消点赞");
			entity.setAgreeCount((Integer.parseInt(entity.getAgreeCount()) - 1) + "");
			break;
		case FUNID5:
			MyToast.showLongToast(fragment.getActivity(), "收藏成功");
			entity.setCollectCount((Integer.parseInt(entity.getCollectCount()) + 1) + "");
			break;
		case FUNID6:
			MyToast.showLongToast(fragment.getActivity(), "取消收藏");
			entity.setCollectCount((Integer.parseInt(entity.getCollectCount()) - 1) + "");
			break;
		}
		adapter.notifyDataSetChanged();
	}

	@Override
	public void dataError(int funId) {
	}
}
