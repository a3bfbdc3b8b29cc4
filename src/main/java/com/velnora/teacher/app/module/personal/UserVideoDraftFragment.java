/*
 * Shows the current user's locally saved video drafts from QinshengDB in a list and lets the user
 * multi-select and delete them. A broadcast switches delete mode on or off by toggling the bottom
 * menu with its select-all and delete buttons. Each selection change reaches invalidate, which
 * posts the selected count to mHandler to relabel those buttons. Deleting removes each checked
 * draft's file and database row, reloads the list, hides the menu and broadcasts a second action
 * so delete mode is left elsewhere too. The receiver is registered in setContentView, relies on
 * mAdapter and mBottomLayout created later in initView, and is unregistered in onDestroy.
 */
package com.velnora.teacher.app.module.personal;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.velnora.teacher.app.AppContext;
import com.velnora.teacher.app.R;
import com.velnora.teacher.app.db.QinshengDB;
import com.velnora.teacher.app.db.model.VideoBean;
import com.velnora.teacher.app.model.personal.UserInfo;
import com.velnora.teacher.app.module.comment.record.VideoReleaseActivity;
import com.velnora.teacher.app.module.personal.adapter.UserVideoAdapter;
import com.velnora.teacher.app.ui.dialog.DialogUtils;
import com.velnora.teacher.app.utils.ToastUtils;
import com.velnora.teacher.app.utils.ViewInvalidateListener;
import com.wbteam.mayi.base.BaseFragmentV4;
import com.wbteam.mayi.ui.widget.LoadingLayout;
import com.wbteam.mayi.utils.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class UserVideoDraftFragment extends BaseFragmentV4 implements AdapterView.OnItemClickListener, ViewInvalidateListener {

	protected LoadingLayout mErrorLayout;
	private ListView mListView;
	private UserVideoAdapter mAdapter = null;
	private List<VideoBean> mVideoBeans = null;
	private Dialog clearDialog = null;

	private LinearLayout mBottomLayout;
	private Button mAllCheckButton;
	private Button mDeleteButton;

	private UserInfo mUserInfo = null;

	@Override
	public View setContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		IntentFilter mFilter = new IntentFilter("com.velnora.teacher.app.module.personal_Action_Delete_Item");
		getActivity().registerReceiver(mReceiver, mFilter);
		mUserInfo = AppContext.getInstance().getUserInfo();
		return inflater.inflate(R.layout.fragment_user_video, container, false);
	}

	/**
	 * A missing extras bundle or missing "delete_item" flag counts as false, so the menu is hidden
	 * and the adapter's checkboxes are switched off.
	 */
	private BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			Bundle bundle = intent.getExtras();
			if (intent.getAction().equalsIgnoreCase("com.velnora.teacher.app.module.personal_Action_Delete_Item")) {
				boolean isShowDelete = false;
				if (bundle != null) {
					isShowDelete = bundle.getBoolean("delete_item");
				}
				if (isShowDelete) {
					setBottomMenuVisible(View.VISIBLE);
				} else {
					setBottomMenuVisible(View.GONE);
					mAdapter.setShowCheckBox(false);
				}
			}
		}
	};

	public void setBottomMenuVisible(int visibility) {
		mBottomLayout.setVisibility(visibility);
		mAdapter.setShowCheckbox();
	}

	private View.OnClickListener mClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {

			switch (v.getId()) {
			case R.id.btn_all_check:
				// Toggles the whole list: with 3 of 5 selected, check is false and every row is
				// checked; with 5 of 5, check is true and every row is cleared.
				boolean check = mAdapter.selectCount() == mAdapter.getCount() ? true : false;
				mAdapter.setChecked(check ? false : true);
				break;
			case R.id.btn_delete:
				Map<Integer, Boolean> delMap = mAdapter.getDelMap();
				// Only the map's size is tested here, so entries that were unchecked but kept as
				// false still let the confirmation dialog open.
				if (delMap.size() > 0) {
					onClickDeleteAlert();
				} else {
					ToastUtils.showToast(getActivity(), "未选择视频");
				}
				break;
			}
		}
	};

	@Override
	public void initView(View currentView) {

		mErrorLayout = (LoadingLayout) currentView.findViewById(R.id.loading_layout);
		mErrorLayout.setOnLayoutClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Resets the layout state before reloading from the database when the user taps
				// it.
				mErrorLayout.setErrorType(2);

				initializeData();
			}
		});

		mListView = (ListView) currentView.findViewById(R.id.list_view);
		mAdapter = new UserVideoAdapter(getActivity(), mVideoBeans);
		mAdapter.setViewInvalidateListener(this);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(this);

		mBottomLayout = (LinearLayout) currentView.findViewById(R.id.ll_btn);
		mAllCheckButton = (Button) currentView.findViewById(R.id.btn_all_check);
		mDeleteButton = (Button) currentView.findViewById(R.id.btn_delete);
		mAllCheckButton.setOnClickListener(mClickListener);
		mDeleteButton.setOnClickListener(mClickListener);
		initializeData();
	}

	private void initializeData() {
		// The whole draft list for this user is reloaded on every call, and the result replaces
		// mVideoBeans.
		mVideoBeans = QinshengDB.loadVideoBean(6, Integer.valueOf(mUserInfo.getId()));
		Logger.d("TAG", "草稿列表信息：" + JSON.toJSONString(mVideoBeans));
		// The adapter is only handed a non-empty list; on an empty or null result it keeps its
		// previous rows and only the layout state changes.
		mErrorLayout.setErrorType(4);
		if (mVideoBeans != null && mVideoBeans.size() > 0) {
			if (mAdapter != null) {
				mAdapter.setVideoBeans(mVideoBeans);
			}
		} else {

			mErrorLayout.setErrorType(3);
		}
	}

	@Override
	public void initData() {

	}

	@Override
	public void initListener() {

	}

	@Override
	public void invalidate() {

		Message msg = new Message();
		// msg.obj carries the selected count and arg1 is 1 when every row is selected; with an
		// empty list 0 equals 0, so arg1 is also 1.
		if (mAdapter.selectCount() < mAdapter.getCount()) {
			msg.what = 0;
		} else if (mAdapter.selectCount() == mAdapter.getCount()) {
			msg.arg1 = 1; // 1表示选择数与列表项数相等
		}

		msg.obj = mAdapter.selectCount();
		mHandler.sendMessage(msg);
	}

	/**
	 * Created with the fragment on the main thread, so button updates run on that thread's looper
	 * whichever thread calls invalidate.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// For example, 2 selected of 4 gives the red label with "(2)" and the plain select-all
			// label; 0 selected restores the default label and colour.
			int count = (Integer) msg.obj;
			if (count == 0) {
				mDeleteButton.setText("删除");
				mDeleteButton.setTextColor(ContextCompat.getColor(getActivity(), R.color.video_delete_text));
			} else {

				mDeleteButton.setText("删除(" + count + ")");
				mDeleteButton.setTextColor(ContextCompat.getColor(getActivity(), R.color.red_delete));

			}

			if (msg.arg1 == 1) {
				mAllCheckButton.setText("取消全选");
			} else {
				mAllCheckButton.setText("全选");
			}
		}
	};

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		// Opens the chosen draft in VideoReleaseActivity via the "videoBean" extra, then finishes
		// the host activity.
		VideoBean mVideoBean = (VideoBean) mAdapter.getItem(position);
		if (mVideoBean != null) {
			Intent intent = new Intent(getActivity(), VideoReleaseActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("videoBean", mVideoBean);
			intent.putExtras(bundle);
			startActivity(intent);
			getActivity().finish();
		}
	}

	/**
	 * 点击删除提示对话框
	 */
	private void onClickDeleteAlert() {

		// The dialog is kept in a field so its own button listener can dismiss it after the
		// deletion runs.
		clearDialog = DialogUtils.showAlertDialog(getActivity(), getString(R.string.delete_video_mes), "删除", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				deleteVideoItem();
				clearDialog.dismiss();
			}
		});
		clearDialog.show();
	}

	private void deleteVideoItem() {

		Map<Integer, Boolean> delMap = mAdapter.getDelMap();
		if (delMap.size() > 0) {
			List<Integer> tmpList = new ArrayList<Integer>();

			// Keys with a false value are skipped and left in the map; each true key is used as
			// the database id to look up the draft.
			for (Integer key : delMap.keySet()) {

				if (delMap.get(key)) {
					tmpList.add(key);
					VideoBean videoBean = QinshengDB.findVideoBean(key);
					if (videoBean != null) {
						File file = new File(videoBean.getVideo_path());
						if (file.exists()) {
							file.delete();
						}
					}
					QinshengDB.deleteVideoBean(videoBean);
				}
			}

			// Keys are removed after the loop, since removing during keySet iteration would throw
			// ConcurrentModificationException.
			for (Integer key : tmpList) {
				mAdapter.getDelMap().remove(key);
			}

			initializeData();
			// Needed because initializeData skips the adapter on an empty result, so this clears
			// the rows once the last draft is deleted.
			mAdapter.setVideoBeans(mVideoBeans);
			mAdapter.notifyDataSetChanged();

			setBottomMenuVisible(View.GONE);
			// Tells the listener of this action that delete mode has ended, since the menu is
			// hidden here without going through the receiver.
			getActivity().sendBroadcast(new Intent("com.velnora.teacher.app.module.personal_Action_Gone_Delete_Item"));
			mDeleteButton.setText("删除");
			mDeleteButton.setTextColor(ContextCompat.getColor(getActivity(), R.color.video_delete_text));
		}

	}

	@Override
	public void onDestroy() {

		getActivity().unregisterReceiver(mReceiver);
		super.onDestroy();
	}
}
