package com.velnora.teacher.app.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSON;
import com.velnora.teacher.app.R;
import com.velnora.teacher.app.http.QinshengApi;
import com.velnora.teacher.app.model.BizResult;
import com.velnora.teacher.app.model.banner.Advertisements;
import com.velnora.teacher.app.model.banner.BannerModel;
import com.velnora.teacher.app.model.banner.BizResultOfBanner;
import com.velnora.teacher.app.module.home.CoursesCommentActivity;
import com.velnora.teacher.app.module.home.CoursesTopicsActivity;
import com.velnora.teacher.app.ui.widget.ClickScaleRelativeLayout;
import com.wbteam.mayi.base.BaseFragmentV4;
import com.wbteam.mayi.http.JsonResponseCallback;
import com.wbteam.mayi.utils.NetUtils;

import java.util.List;

/**
 * 课程模块
 * 
 */

public class Index01Fragment extends BaseFragmentV4 {
	private LinearLayout ll_header_adt;
	private ClickScaleRelativeLayout user_special_menu, user_comment_menu;

	@Override
	public View setContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_index_01, container, false);
	}

	@Override
	public void initView(View currentView) {
		ll_header_adt = (LinearLayout) currentView.findViewById(R.id.ll_header_adt);
		user_special_menu = (ClickScaleRelativeLayout) currentView.findViewById(R.id.user_special_menu);
		user_comment_menu = (ClickScaleRelativeLayout) currentView.findViewById(R.id.user_comment_menu);
	}

	@Override
	public void initData() {
		initBannerData();
	}

	/**
	 * 加载广告条
	 */
	private void initBannerData() {
		if (NetUtils.isConnected(getActivity())) {
			QinshengApi.getBanner(new JsonResponseCallback<BizResult>() {

				@Override
				public void onSuccess(int statusCode, BizResult body) {
					if (body.isState() && !body.getData().equals("false")) {
						List<BannerModel> bannerList = JSON.parseArray(body.getData(), BannerModel.class);
						if (bannerList != null) {
							BizResultOfBanner banner = new BizResultOfBanner();
							banner.setBannerList(bannerList);
							View advertisements = new Advertisements(fatherActivity,
									fatherActivity.getLayoutInflater(), 3000).initView(banner);
							ll_header_adt.addView(advertisements);
						} else {
							View view = fatherActivity.getLayoutInflater().inflate(
									R.layout.advertisement_item_fitcenter, null);
							ll_header_adt.addView(view);
						}
					} else {
						View view = fatherActivity.getLayoutInflater().inflate(
								R.layout.advertisement_item_fitcenter, null);
						ll_header_adt.addView(view);
					}
				}

				@Override
				public void onFailure(String errorMsg) {
					View view = fatherActivity.getLayoutInflater().inflate(R.layout.advertisement_item_fitcenter, null);
					ll_header_adt.addView(view);
				}
			});

		} else {
			View view = fatherActivity.getLayoutInflater().inflate(R.layout.advertisement_item_fitcenter, null);
			ll_header_adt.addView(view);
		}
	}

	ClickScaleRelativeLayout.ClickListener mClickListener = new ClickScaleRelativeLayout.ClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.user_special_menu: // 我的专栏
				getActivity().startActivity(new Intent(getActivity(), CoursesTopicsActivity.class));
				break;
			case R.id.user_comment_menu: // 我的评论
				getActivity().startActivity(new Intent(getActivity(), CoursesCommentActivity.class));
				break;
			}
		}
	};

	@Override
	public void initListener() {
		user_comment_menu.setClickListener(mClickListener);
		user_special_menu.setClickListener(mClickListener);
	}
}
