/*
 * Lists the current user's submitted videos, fetched page by page from the server through
 * BaseListFragment and parsed as VideoBeanList. A VideoTabEvent with tag 1 resets to page 1 and
 * requests again. The EventBus registration in getContentView is matched by unregister in
 * onDestroy. Tapping a video either opens its detail page or shows a toast, depending on its
 * state.
 */
package com.velnora.teacher.app.module.personal;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.alibaba.fastjson.JSON;
import com.velnora.teacher.app.AppContext;
import com.velnora.teacher.app.R;
import com.velnora.teacher.app.db.model.VideoBean;
import com.velnora.teacher.app.db.model.VideoBeanList;
import com.velnora.teacher.app.event.VideoTabEvent;
import com.velnora.teacher.app.http.QinshengApi;
import com.velnora.teacher.app.model.SimpleBackPage;
import com.velnora.teacher.app.module.personal.adapter.VideoFinishAdapter;
import com.velnora.teacher.app.utils.ToastUtils;
import com.velnora.teacher.app.utils.UIHelper;
import com.wbteam.mayi.base.BaseListFragment;
import com.wbteam.mayi.base.adapter.ListBaseAdapter;
import com.wbteam.mayi.base.model.ListEntity;
import com.wbteam.mayi.utils.JsonParseUtils;
import com.wbteam.mayi.utils.NetUtils;

import de.greenrobot.event.EventBus;

public class UserVideoFinishFragment extends BaseListFragment<VideoBean> {

	@Override
	public View getContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		EventBus.getDefault().register(this);
		return inflater.inflate(R.layout.fragment_user_finish_video, container, false);
	}

	@Override
	protected ListBaseAdapter<VideoBean> getListAdapter() {
		return new VideoFinishAdapter(getActivity());
	}

	@Override
	protected ListEntity<VideoBean> parseList(String message) throws Exception {
		return JsonParseUtils.fromJson(message, VideoBeanList.class);
	}

	/**
	 * Under greenrobot EventBus, a method with this name is invoked on the main thread; tags other
	 * than 1 are ignored.
	 */
	public void onEventMainThread(VideoTabEvent event) {

		switch (event.getTag()) {
		case 1:
			// Reset before requesting so the reload starts from the first page.
			mCurrentPage = 1;
			sendRequestData();
			break;
		}
	}

	@Override
	protected void sendRequestData() {

		super.sendRequestData();
		// Offline, no request is made: loading is finished at once and the error layout is set to
		// state 1.
		if (NetUtils.isConnected(getActivity())) {
			// The base class's mHandler is passed so its handler receives the server response,
			// which parseList turns into entities.
			QinshengApi.getMyCommentVideo(AppContext.getInstance().getUserInfo().getId(), mCurrentPage, getPageSize(), mHandler);
		} else {
			this.executeOnLoadFinish();
			mErrorLayout.setErrorType(1);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		super.onItemClick(parent, view, position, id);

		VideoBean mVideoBean = mAdapter.getItem(position);
		if (mVideoBean != null) {
			// States other than 0 and 1 do nothing on tap.
			switch (mVideoBean.getState()) {
			case 0:
				VideoBean bean = JSON.parseObject(JSON.toJSONString(mVideoBean), VideoBean.class);
				Bundle bundle = new Bundle();
				// Ids are turned into strings by concatenation before being passed to the
				// WaitReciteDetail page, after which the host activity is finished.
				bundle.putString("applyId", mVideoBean.getApplyId() + "");
				bundle.putString("messageId", mVideoBean.getMessageId() + "");
				UIHelper.showSimpleBack(getActivity(), SimpleBackPage.WaitReciteDetail, bundle);
				getActivity().finish();
				break;
			case 1: // 视频审核中
				ToastUtils.showToast(getActivity(), "视频正在审核中...");
				break;
			}
		}
	}

	@Override
	public void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}
}
