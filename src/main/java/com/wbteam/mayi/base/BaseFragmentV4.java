/*
 * Base fragment that keeps the attaching activity in fatherActivity. Subclasses inflate their view
 * in setContentView, and onViewCreated then hands that view to initView before running
 * initListener and initData.
 */
package com.wbteam.mayi.base;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * The view comes from setContentView; then initView, initListener and initData run once, in
 * that order.
 */
public abstract class BaseFragmentV4 extends Fragment {

	protected Activity fatherActivity;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Stored so subclasses can use the host activity after attach without calling getActivity.
		fatherActivity = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return setContentView(inflater, container, savedInstanceState);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Runs after the view exists, so initView can find children in the view that
		// setContentView returned.
		initView(view);
		initListener();
		initData();
	}

	public abstract View setContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

	public abstract void initView(View currentView);

	public abstract void initListener();

	public abstract void initData();
}
