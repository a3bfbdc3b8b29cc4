/*
 * Shows the logged-in user's notices as a paged swipe list and sends a tapped notice to a screen
 * chosen by its type. The base list activity drives loading: sendRequestData asks the notice API
 * for page mCurrentPage using the logged-in username, parseList turns the reply into a list
 * entity, and getListAdapter supplies the adapter that shows it. A broadcast with the
 * refresh-notice action sets the page back to 1 and reloads. The receiver for it is registered in
 * initIntent and unregistered in onDestroy. After a tap is routed, an unread notice is marked read
 * on the server and then in the list.
 */
package com.velnora.teacher.app.module.personal;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.velnora.teacher.app.AppContext;
import com.velnora.teacher.app.R;
import com.velnora.teacher.app.db.model.VideoBean;
import com.velnora.teacher.app.http.QinshengApi;
import com.velnora.teacher.app.model.BizResult;
import com.velnora.teacher.app.model.SimpleBackPage;
import com.velnora.teacher.app.model.personal.message.MessageModel;
import com.velnora.teacher.app.model.personal.message.MessageModelList;
import com.velnora.teacher.app.module.home.course.ReciteVideoActivity;
import com.velnora.teacher.app.module.home.student.StudentCenterActivity;
import com.velnora.teacher.app.module.home.teacher.TeacherCenterActivity;
import com.velnora.teacher.app.module.personal.adapter.UserMessageAdapter;
import com.velnora.teacher.app.utils.ToastUtils;
import com.velnora.teacher.app.utils.UIHelper;
import com.wbteam.mayi.base.BaseSwipeListActivity;
import com.wbteam.mayi.base.adapter.BaseSwipeAdapter;
import com.wbteam.mayi.base.model.ListEntity;
import com.wbteam.mayi.http.JsonResponseCallback;
import com.wbteam.mayi.ioc.annotation.ContentView;
import com.wbteam.mayi.ioc.annotation.ViewInject;
import com.wbteam.mayi.ui.widget.HeaderLayout;
import com.wbteam.mayi.utils.JsonParseUtils;
import com.wbteam.mayi.utils.NetUtils;

@ContentView(R.layout.activity_user_message)
public class UserMessageActivity extends BaseSwipeListActivity<MessageModel> {

	@ViewInject(R.id.header)
	private HeaderLayout headerLayout;

	/**
	 * Setting mCurrentPage to 1 before the request makes the refresh reload from the first page
	 * rather than the page last loaded.
	 */
	private BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equalsIgnoreCase(
					"com.velnora.teacher.app.module.personal.ACTION_REFRESH_NOTICE_LIST")) {
				mCurrentPage = 1;
				sendRequestData();
			}
		}
	};

	@Override
	public void initIntent() {
		IntentFilter mFilter = new IntentFilter(
				"com.velnora.teacher.app.module.personal.ACTION_REFRESH_NOTICE_LIST");
		registerReceiver(mReceiver, mFilter);
	}

	@Override
	public void initListener() {
		super.initListener();
		headerLayout
				.setOnLeftImageViewClickListener(new HeaderLayout.OnLeftClickListener() {
					@Override
					public void onClick() {
						finish();
					}

				});
	}

	@Override
	protected void sendRequestData() {
		super.sendRequestData();
		if (NetUtils.isConnected(context)) {
			QinshengApi.getNoticeInfo(AppContext.getInstance()
					.getUserInfo().getUsername(), mCurrentPage,
					getPageSize(), mHandler);
		} else {
			// Offline, no request is made: the loading state is closed and the error layout is
			// switched to type 1.
			executeOnLoadFinish();
			mErrorLayout.setErrorType(1);
		}

	}

	@Override
	protected ListEntity<MessageModel> parseList(String jsonString)
			throws Exception {
		// MessageModelList is returned as the ListEntity from which the base list takes its
		// MessageModel items.
		return JsonParseUtils.fromJson(jsonString,
				MessageModelList.class);
	}

	@Override
	protected BaseSwipeAdapter<MessageModel> getListAdapter() {
		return new UserMessageAdapter(context);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		super.onItemClick(parent, view, position, id);
		try {
			if (position < mAdapter.getData().size()) {
				MessageModel messageModel = mAdapter.getData()
						.get(position);
				if (messageModel != null) {
					Log.e("TAG", "id = " + messageModel.getActionId());
					Log.e("TAG",
							"messageModel.getType() = "
									+ messageModel.getType());
					// The type picks the target. 0 opens the text or the recite detail, and 1
					// opens the text. 2 and 4 open the video by actionId, and 3 opens a teacher or
					// student center. 7 opens the recite detail, and any other type opens nothing.
					switch (messageModel.getType()) {
					case 0:
						// A tempId other than "0" shows the content as text. With tempId "0", the
						// notice needs its no-pass comment video; then applyId and id go to the
						// recite detail, otherwise an error toast is shown.
						if (!messageModel.getTempId().equals("0")) {
							Bundle bundle1 = new Bundle();
							bundle1.putString("message_content",
									messageModel.getContent());
							UIHelper.showSimpleBack(context,
									SimpleBackPage.MessageDetail, bundle1);
						} else {
							VideoBean mVideoBean = messageModel
									.getNoPassCommentInfo();
							if (mVideoBean != null) {
								Bundle bundle2 = new Bundle();
								bundle2.putString("applyId",
										messageModel.getApplyId());
								bundle2.putString("messageId",
										messageModel.getId());
								UIHelper.showSimpleBack(context,
										SimpleBackPage.WaitReciteDetail, bundle2);
							} else {
								ToastUtils.showToast(context, "数据发生错误!");
							}
						}
						break;
					case 1:
						Bundle mBundle = new Bundle();
						mBundle.putString("message_content",
								messageModel.getContent());
						UIHelper.showSimpleBack(context,
								SimpleBackPage.MessageDetail, mBundle);
						break;
					case 2:
					case 4:
						Log.e("TAG",
								"id = " + messageModel.getActionId());
						Intent mIntent = new Intent(context,
								ReciteVideoActivity.class);
						mIntent.putExtra("id",
								messageModel.getActionId());
						startActivity(mIntent);
						break;
					case 3:
						// A userType of 2 opens the teacher center under the key teacher_id; any
						// other value opens the student center under student_id.
						if (messageModel.getUserType() == 2) {
							Intent intent = new Intent(context,
									TeacherCenterActivity.class);
							intent.putExtra("teacher_id",
									messageModel.getActionId());
							startActivity(intent);
						} else {
							Intent intent = new Intent(context,
									StudentCenterActivity.class);
							intent.putExtra("student_id",
									messageModel.getActionId());
							startActivity(intent);
						}
						break;
					case 7:
						Bundle bundle3 = new Bundle();
						// Unlike type 0, the applyId passed here is taken from actionId rather
						// than from getApplyId.
						bundle3.putString("applyId",
								messageModel.getActionId());
						bundle3.putString("messageId",
								messageModel.getId());
						UIHelper.showSimpleBack(context,
								SimpleBackPage.WaitReciteDetail, bundle3);
						break;
					default:
						break;
					}
					// 0 means unread
					if (messageModel.getIsRead() == 0) {
						changeRead(messageModel, messageModel.getId());
					}
				}
			}

		} catch (Exception e) {
			// An exception anywhere in the routing is only printed; if it is thrown before
			// changeRead, the notice stays unread.
			e.printStackTrace();
		}
	}

	/**
	 * Offline, nothing is sent and the item stays unread. A failed request is ignored. On success,
	 * the clicked item is flipped to read locally.
	 */
	private void changeRead(final MessageModel messageModel, String messageId) {
		if (NetUtils.isConnected(context)) {
			QinshengApi.changeRead(messageId,
					new JsonResponseCallback<BizResult>() {

						@Override
						public void onFailure(String content) {

						}

						@Override
						public void onSuccess(int statusCode, BizResult body) {
							// A success callback alone is not enough: the body must be present and
							// its state true before isRead becomes 1 and the list is redrawn.
							if (body != null && body.isState()) {
								messageModel.setIsRead(1);
								mAdapter.notifyDataSetChanged();
							}
						}
					});
		}
	}

	@Override
	public void onDestroy() {
		// Matches the registration in initIntent, so refresh broadcasts stop reaching an activity
		// that is being destroyed.
		unregisterReceiver(mReceiver);
		super.onDestroy();
	}
}
