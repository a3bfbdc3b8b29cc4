/*
 * Shows the signed-in user's recorded videos from the local database, either the not-yet-uploaded
 * list or the uploaded list, chosen by the "BUNDLE_KEY_TYPE" argument. In the pending list,
 * initData resumes uploads through ResourceManagement, and each progress callback switches to the
 * UI thread, saves progress to QinshengDB and refreshes the adapter. When an upload finishes, the
 * comment is reported through QinshengApi and the list is reloaded. listUp keeps each started
 * UpView by video id, so item clicks can pause or resume an upload. Multi-select delete is
 * switched on and off by broadcasts from the parent, and adapter selection changes come back
 * through invalidate to relabel the buttons.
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

import cn.primecloud.paas.IPaasApplication;
import cn.primecloud.paas.JsonDataListener;
import cn.primecloud.paas.resource.ResourceManagement;
import cn.primecloud.paas.resource.UpView;

import com.alibaba.fastjson.JSON;
import com.velnora.teacher.app.AppContext;
import com.velnora.teacher.app.R;
import com.velnora.teacher.app.db.QinshengDB;
import com.velnora.teacher.app.db.model.VideoBean;
import com.velnora.teacher.app.event.VideoTabEvent;
import com.velnora.teacher.app.http.QinshengApi;
import com.velnora.teacher.app.model.BizResult;
import com.velnora.teacher.app.model.personal.UserInfo;
import com.velnora.teacher.app.module.comment.record.VideoReleaseActivity;
import com.velnora.teacher.app.module.personal.adapter.UserVideoAdapter;
import com.velnora.teacher.app.ui.dialog.DialogUtils;
import com.velnora.teacher.app.utils.ToastUtils;
import com.velnora.teacher.app.utils.ViewInvalidateListener;
import com.wbteam.mayi.base.BaseFragmentV4;
import com.wbteam.mayi.http.JsonResponseCallback;
import com.wbteam.mayi.ui.widget.LoadingLayout;
import com.wbteam.mayi.utils.Logger;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户视频列表
 *
 */
public class UserVideoFragment extends BaseFragmentV4 implements AdapterView.OnItemClickListener, ViewInvalidateListener {
	private UserVideoAdapter mAdapter = null;
	private List<VideoBean> mVideoBeans = null;
	protected LoadingLayout mErrorLayout;
	/**
	 * List type from the arguments: 0 is the not-yet-uploaded list, 1 the uploaded list; other
	 * values make initializeData do nothing.
	 */
	private int state = 0;
	private Dialog clearDialog = null;
	private UserInfo mUserInfo = null;// 登陆用户信息
	/**
	 * Only compared with 1 in initializeData, where page 1 means the old list is emptied before
	 * the reload.
	 */
	private int mCurrPage = 1;

	private ListView mListView;
	private LinearLayout mBottomLayout;
	private Button mAllCheckButton;
	private Button mDeleteButton;
	private IPaasApplication iapp; // App对象，为了获取 ResourceManagement。
	private ResourceManagement resourceManagement; // andriod sdk
	private UpView up;
	/**
	 * One UpModel per upload started by uploadVideo; initializeData prunes entries whose video id
	 * is no longer in the reloaded list.
	 */
	List<UpModel> listUp;

	@Override
	public View setContentView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Listens for the parent's delete-mode toggle; it is unregistered in onDestroy, so the two
		// calls must stay paired.
		IntentFilter mFilter = new IntentFilter(
				"com.velnora.teacher.app.module.personal_Action_Delete_Item");
		getActivity().registerReceiver(mReceiver, mFilter);
		// initializeData reads mUserInfo and listUp, so both must be set here before initView
		// triggers the first load.
		mUserInfo = AppContext.getInstance().getUserInfo();
		listUp = new ArrayList<UpModel>();
		return inflater.inflate(R.layout.fragment_user_video, container, false);
	}

	/**
	 * Needs initView to have run, since mBottomLayout and mAdapter are assigned there; the adapter
	 * is also told to update its checkboxes.
	 */
	public void setBottomMenuVisible(int visibility) {
		mBottomLayout.setVisibility(visibility);
		mAdapter.setShowCheckbox();
	}

	@Override
	public void initView(View currentView) {
		// The application must implement IPaasApplication or this cast throws; the
		// ResourceManagement built here is what uploadVideo uses.
		iapp = (IPaasApplication) getActivity().getApplication();
		resourceManagement = new ResourceManagement(iapp.GetApp());

		Bundle bundle = getArguments();
		// getArguments must not be null; a missing key reads as 0, which selects the pending list.
		state = bundle.getInt("BUNDLE_KEY_TYPE");
		mErrorLayout = (LoadingLayout) currentView
				.findViewById(R.id.loading_layout);
		mErrorLayout.setOnLayoutClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Retry reloads from page 1 and sets the same type 2 state as the first load.
				mCurrPage = 1;
				mErrorLayout.setErrorType(2);
				initializeData();
			}
		});

		mListView = (ListView) currentView.findViewById(R.id.list_view);
		// mVideoBeans is still null here; initializeData later hands the loaded list to the
		// adapter through setVideoBeans.
		mAdapter = new UserVideoAdapter(getActivity(), mVideoBeans);
		mAdapter.setViewInvalidateListener(this);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(this);

		mBottomLayout = (LinearLayout) currentView.findViewById(R.id.ll_btn);
		mAllCheckButton = (Button) currentView.findViewById(R.id.btn_all_check);
		mDeleteButton = (Button) currentView.findViewById(R.id.btn_delete);
		mAllCheckButton.setOnClickListener(mClickListener);
		mDeleteButton.setOnClickListener(mClickListener);

		mErrorLayout.setErrorType(2);
		mCurrPage = 1;
		initializeData();

	}

	/**
	 * Does nothing unless the pending list was already loaded by initializeData; each video in
	 * state 2 or 3 starts its own upload, so each one also gets its own UpModel.
	 */
	@Override
	public void initData() {
		// 判断未完成的任务
		if (state == 0) {
			// 准备每一个视频任务
			if (mVideoBeans != null) {
				for (int i = 0; i < mVideoBeans.size(); i++) {
					if ((mVideoBeans.get(i).getState() == 2)
							|| (mVideoBeans.get(i).getState() == 3)) {
						// 上传中且是未完成，继续上传当前任务
						uploadVideo(mVideoBeans.get(i));
					}
				}
			}
		}
	}

	/**
	 * The listener's JSON carries a "data" string with UploadLength, FileLenth and FileID. Partial
	 * uploads update the progress, and a complete one triggers finishUploadComment.
	 */
	private void uploadVideo(final VideoBean videoPath) {
		try {
			// 开始上传视频
			up = resourceManagement.Upload(videoPath.getVideo_path(),
					new JsonDataListener() {

						@Override
						public void onReceiveData(final JSONObject json) {
							Logger.e("TAG", json.toString());

							// 联网回调为子线程，所以需要切换到主线程
							fatherActivity.runOnUiThread(new Runnable() {
								public void run() {
									try {
										// Every callback sets state 3, so a callback that arrives
										// after the user paused (state 4) shows the video as
										// uploading again.
										videoPath
												.setState(3);
										JSONObject jsonObject = new JSONObject(
												json.getString("data"));
										long uploadLength = jsonObject
												.getLong("UploadLength");
										long fileLength = jsonObject
												.getLong("FileLenth");
										String fileID = jsonObject
												.getString("FileID");
										// Completion is detected only when the uploaded byte count
										// equals the file length; FileID is then sent as the video
										// address.
										if (uploadLength == fileLength) {
											// 上传完成
											videoPath
													.setVideo_progress(100);
											QinshengDB
													.updateVideoBean(videoPath);
											mAdapter.notifyDataSetChanged();

											QinshengApi
													.finishUploadComment(
															videoPath
																	.getCourseTitle(),
															videoPath
																	.getTeacherId(),
															videoPath
																	.getStudent_id(),
															videoPath
																	.getOrderSn(),
															// 视频地址
															fileID,
															// 合适级别
															videoPath
																	.getSuitlevel(),
															// 分数
															videoPath
																	.getScore(),
															videoPath
																	.getMessageId(),
															new JsonResponseCallback<BizResult>() {
																@Override
																public void onSuccess(
																		int statusCode,
																		BizResult body) {
																	// A null body or a false state goes to onFailure, so
																	// the video is not marked finished and only the
																	// toast is shown.
																	if (body == null || !body.isState()) {
																		onFailure(null);
																		return;
																	}
																	// State 5 is saved before the reload, so
																	// initializeData sees the finished state in the
																	// database.
																	videoPath
																			.setState(5);
																	videoPath
																			.setVideo_progress(100);
																	QinshengDB
																			.updateVideoBean(videoPath);
																	mCurrPage = 1;
																	initializeData();
																	Logger.e("TAG",
																			"上传视频服务器返回结果："
																					+ JSON.toJSONString(body));
																	// If no video remains after the reload, a
																	// VideoTabEvent with tag 1 and index 1 is posted on
																	// the EventBus.
																	if (mVideoBeans
																			.size() == 0) {
																		VideoTabEvent event = new VideoTabEvent();
																		event.setTag(1);
																		event.setIndex(1);
																		EventBus.getDefault()
																				.post(event);
																	}
																	// The broadcast asks the receiver of this action to
																	// refresh its notice list.
																	fatherActivity
																			.sendBroadcast(
																					new Intent(
																							"com.velnora.teacher.app.module.personal.ACTION_REFRESH_NOTICE_LIST"));
																}

																@Override
																public void onFailure(
																		String errorMsg) {
																	// The video stays in the list at 100%; the user is told.
																	ToastUtils.showToast(fatherActivity, "点评上传失败");
																}
															});
										} else {
											// 设定上传进度
											// Truncated percentage, for example 512 of 2048 bytes
											// gives 25.
											double currProgress = uploadLength
													/ (fileLength * 1.0) * 1.0
													* 100.0;
											// The cast drops the fraction, so 1023 of 2048 bytes
											// becomes 49, not 50.
											int progress = (int) currProgress;
											videoPath.setVideo_progress(progress);
											QinshengDB
													.updateVideoBean(videoPath);
											mAdapter.notifyDataSetChanged();
										}
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}
							});
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Runs after the try even if Upload threw; the record then stores whatever the up field
		// already held.
		UpModel upModel = new UpModel();
		upModel.setUpView(up);
		upModel.setId(videoPath.getId());
		listUp.add(upModel);
	}

	@Override
	public void initListener() {

	}

	/**
	 * 点击删除按钮
	 */
	private View.OnClickListener mClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// On an empty list 0 equals 0, so allChecked is true and setChecked(false) is called.
			case R.id.btn_all_check:
				// 是否全选
				boolean allChecked = mAdapter.selectCount() == mAdapter
						.getCount() ? true : false;
				mAdapter.setChecked(!allChecked);
				break;
			case R.id.btn_delete:
				Map<Integer, Boolean> delMap = mAdapter.getDelMap();
				// Counts entries, not true values, so the dialog can appear when every entry is
				// false; deleteVideoItem checks the values.
				if (delMap.size() > 0) {
					onClickDeleteAlert();
				} else {
					ToastUtils.showToast(getActivity(), "未选择视频");
				}
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		try {
			UpView up = null;
			VideoBean mVideoBean = (VideoBean) mAdapter.getItem(arg2);
			if (mVideoBean != null) {
				// up stays null when the clicked video has no started upload; state 3 and 4 then
				// change only the label.
				for (UpModel upModel : listUp) {
					// No break, so if several records share an id, the last one wins.
					if (upModel.getId() == mVideoBean.getId()) {
						up = upModel.getUpView();
					}
				}
				switch (mVideoBean.getState()) {
				// 未上传
				case 0:
					Intent intent = new Intent(getActivity(),
							VideoReleaseActivity.class);
					Bundle bundle = new Bundle();
					// 数据库的视频源
					VideoBean mBean = JSON.parseObject(
							JSON.toJSONString(mVideoBean), VideoBean.class);
					bundle.putSerializable("videoBean", mBean);
					intent.putExtras(bundle);
					startActivity(intent);
					getActivity().finish();
					break;
				case 1:
					// 审核中
					ToastUtils.showToast(getActivity(), "视频正在审核中...");
					break;
				// Pause and resume change the state only in memory and the adapter; neither is
				// saved to QinshengDB here. State 2 falls through to default.
				case 3:
					// 上传中
					mVideoBean.setState(4);
					// 停止上传
					mAdapter.notifyDataSetChanged();
					if (up != null) {
						up.stop();
					}
					break;
				case 4:
					// 继续上传
					mVideoBean.setState(3);
					mAdapter.notifyDataSetChanged();
					if (up != null) {
						up.run();
					}
					break;
				default:
					break;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 删除视频
	 */
	private void onClickDeleteAlert() {
		// The confirm action deletes first, then dismisses the dialog held in clearDialog.
		clearDialog = DialogUtils.showAlertDialog(getActivity(),
				getString(R.string.delete_video_mes), "删除",
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						deleteVideoItem();
						clearDialog.dismiss();
					}
				});
		clearDialog.show();
	}

	private void deleteVideoItem() {
		// 判断是否有选中项
		Map<Integer, Boolean> delMap = mAdapter.getDelMap();
		if (delMap.size() > 0) {
			List<Integer> tmpList = new ArrayList<>();
			for (Integer key : delMap.keySet()) {
				if (delMap.get(key)) {
					tmpList.add(key);
					// 删除本地文件
					VideoBean videoBean = QinshengDB.findVideoBean(key);
					if (videoBean != null) {
						File file = new File(videoBean.getVideo_path());
						if (file.exists()) {
							file.delete();
						}
					}
					// 删除数据库中内容
					QinshengDB.deleteVideoBean(videoBean);
				}
			}
			// Removal happens after the keySet loop, because removing keys while iterating would
			// throw ConcurrentModificationException.
			for (Integer key : tmpList) {
				mAdapter.getDelMap().remove(key);
			}
			// Reloads from the database so deleted rows leave the list before the adapter is
			// refreshed.
			initializeData();
			mAdapter.setVideoBeans(mVideoBeans);
			mAdapter.notifyDataSetChanged();

			// Leaves delete mode locally, then broadcasts the Gone action to the parent.
			setBottomMenuVisible(View.GONE);
			// 取消父Fragment监听
			getActivity()
					.sendBroadcast(
							new Intent(
									"com.velnora.teacher.app.module.personal_Action_Gone_Delete_Item"));
		} else {
			// With nothing selected it returns early, so the delete button label is left as it
			// was.
			return;
		}
		mDeleteButton.setText("删除");
		mDeleteButton.setTextColor(ContextCompat.getColor(getActivity(), R.color.video_delete_text));
	}

	/**
	 * 初始化数据
	 */
	private void initializeData() {
		// Needs a signed-in user whose id parses as an int; otherwise Integer.valueOf throws
		// NumberFormatException.
		String uid = mUserInfo.getId();
		switch (state) {
		case 0:
			// 未上传
			if (mCurrPage == 1 && mVideoBeans != null) {
				mVideoBeans.clear();
			}
			mVideoBeans = QinshengDB.loadAllVideoBean(
					1, Integer.valueOf(uid));

			// 移除已不在列表中的上传对象
			Iterator<UpModel> iterator = listUp.iterator();
			while (iterator.hasNext()) {
				UpModel upModel = iterator.next();
				boolean delete = true;
				for (VideoBean video : mVideoBeans) {
					if (upModel.getId() == video.getId()) {
						delete = false;
					}
				}
				if (delete) {
					iterator.remove();
				}
			}
			// Type 4 is set when the list has items and type 3 when it is empty.
			mErrorLayout.setErrorType(4);
			if (mVideoBeans != null && mVideoBeans.size() > 0) {
				if (mAdapter != null) {
					mAdapter.setVideoBeans(mVideoBeans);
				}
				mErrorLayout.setErrorType(4);
			} else {
				mErrorLayout.setErrorType(3);
			}
			break;
		case 1:
			// 已上传
			mVideoBeans = QinshengDB.loadVideoBean(
					6, Integer.valueOf(uid));
			mAdapter.setVideoBeans(mVideoBeans);
			mAdapter.notifyDataSetChanged();
			mErrorLayout.setErrorType(mVideoBeans != null && mVideoBeans.size() > 0 ? 4 : 3);
			break;
		default:
			break;
		}
	}

	/**
	 * 广播接收点击按钮
	 */
	private BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			Bundle bundle = intent.getExtras();
			// A missing extras bundle counts as false, which hides the bottom bar and the
			// checkboxes.
			if (intent.getAction().equalsIgnoreCase(
					"com.velnora.teacher.app.module.personal_Action_Delete_Item")) {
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

	/**
	 * msg.obj carries the selected count and arg1 == 1 means all selected. Count 3 gives "删除(3)"
	 * in the red colour.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			int count = (Integer) msg.obj;
			if (count == 0) {
				mDeleteButton.setText("删除");
				mDeleteButton.setTextColor(ContextCompat.getColor(getActivity(),
                        R.color.video_delete_text));
			} else {
				mDeleteButton.setText("删除(" + count + ")");
				mDeleteButton.setTextColor(ContextCompat.getColor(getActivity(),
                        R.color.red_delete));
			}
			if (msg.arg1 == 1) {
				mAllCheckButton.setText("取消全选");
			} else {
				mAllCheckButton.setText("全选");
			}
		}
	};

	/**
	 * Posts through mHandler, which is bound to the looper of the thread that built the fragment.
	 * arg1 stays 0 unless every row is selected, and an empty list counts as all selected; what is
	 * not read by the handler.
	 */
	@Override
	public void invalidate() {
		Message msg = new Message();
		if (mAdapter.selectCount() < mAdapter.getCount()) {
			// 不全选的情况下，显示文字为 全选
			msg.what = 0;
		} else if (mAdapter.selectCount() == mAdapter.getCount()) {
			// 非空并且全选的情况下，显示文字为 取消全选
			msg.arg1 = 1;
		}
		msg.obj = mAdapter.selectCount();
		mHandler.sendMessage(msg);
	}

	@Override
	public void onDestroy() {
		// Matches the registerReceiver in setContentView.
		getActivity().unregisterReceiver(mReceiver);
		super.onDestroy();
	}

	/**
	 * Links a video id to the UpView returned when its upload started, so onItemClick can stop or
	 * restart it.
	 */
	class UpModel {
		int id;
		UpView upView;

		public int getId() {
			return id;
		}

		public void setId(int id) {
			this.id = id;
		}

		public UpView getUpView() {
			return upView;
		}

		public void setUpView(UpView upView) {
			this.upView = upView;
		}

	}

}
