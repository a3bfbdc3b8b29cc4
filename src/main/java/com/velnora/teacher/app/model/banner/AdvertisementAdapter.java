/*
 * Pager adapter for a banner carousel that shows prebuilt page views and binds each one to the
 * banner entry at the same index. instantiateItem adds the view to the pager, loads the banner
 * image into it and attaches a click handler. A click sends a logged-out user to the login screen.
 * Otherwise the banner's type picks which screen opens, and its url field is passed as that
 * screen's id.
 */
package com.velnora.teacher.app.model.banner;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.velnora.teacher.app.AppContext;
import com.velnora.teacher.app.R;
import com.velnora.teacher.app.module.home.course.ReciteVideoActivity;
import com.velnora.teacher.app.module.home.teacher.TeacherCenterActivity;
import com.velnora.teacher.app.module.home.topics.TopicsDetailActivity;
import com.velnora.teacher.app.ui.UserLoginActivity;
import com.velnora.teacher.app.utils.ToastUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/* *PagerViewAdapte（海报界面适配器）
 * */
public class AdvertisementAdapter extends PagerAdapter {
	private Context context;
	private List<View> views;
	BizResultOfBanner bannerResult;
	public AdvertisementAdapter() {
		super();
	}
	/**
	 * Views and banners are paired by index, so views.get(i) shows bannerList.get(i); the banner
	 * list needs at least as many entries as there are views.
	 */
	public AdvertisementAdapter(Context context, List<View> views,BizResultOfBanner bannerResult) {
		super();
		this.context = context;
		this.views = views;
		this.bannerResult = bannerResult;
	}
	
	@Override
	public int getCount() {
		return views.size();
	}
	
	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the page view itself as the key, so an identity check is enough
		// here.
		return view == object;
	}
	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewPager)container).removeView(views.get(position));
	}
	
	@Override
	public Object instantiateItem(View container, int position) {
		((ViewPager)container).addView(views.get(position), 0);
		final View view = views.get(position);
		// Any failure while binding, such as a null result or a banner list shorter than views, is
		// printed and the page view is still returned without image or click handler.
		try {
			ImageView ivAdvertise = (ImageView) view.findViewById(R.id.ivAdvertise);
			final BannerModel bannerModel = bannerResult.getBannerList().get(position);
			if (bannerModel != null) {
				ImageLoader.getInstance().displayImage("http://www.banner-host.example" + bannerModel.getPath(), ivAdvertise);
				ivAdvertise.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Login is checked at click time, not bind time, so a user who logs in
						// later can navigate without the pages being rebuilt.
						if (AppContext.getInstance().getUserInfo()==null) {
							context.startActivity(new Intent(context,UserLoginActivity.class));
							return;
						}
						// Only types 2, 3 and 4 open a screen; any other type, including 0 or 1,
						// just shows a toast.
						switch (bannerModel.getType()) {
						case 2:
							//2跳转至导师主页
							Intent intent2 = new Intent(context, TeacherCenterActivity.class);
							intent2.putExtra("teacher_id", bannerModel.getUrl());
							context.startActivity(intent2);
							break;
						case 3:
							//3跳转至话题主页
							Intent intent3 = new Intent(context, TopicsDetailActivity.class);
							intent3.putExtra("topics_id", bannerModel.getUrl());
							intent3.putExtra("topics_title", bannerModel.getTitle());
							context.startActivity(intent3);
							break;
						case 4:
							//4跳转至课程（视频）详情
							Intent intent4 = new Intent(context, ReciteVideoActivity.class);
							intent4.putExtra("id", bannerModel.getUrl());
							context.startActivity(intent4);
							break;
						default:
							ToastUtils.showToast(context, "暂无跳转");
							break;
						}
					}
				});
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return view;
	}
}
