/*
 * Shows user notices in swipeable rows, each with an unread marker, content and creation time, and
 * lets the user delete a notice from the row's swipe menu. generateView builds a row and wires its
 * menu click, and fillValues binds data each time a row is shown. A delete asks for confirmation
 * in a dialog, calls the notice delete API behind a progress dialog, and sends a refresh broadcast
 * on a successful result so the notice list can reload.
 */
package com.velnora.teacher.app.module.personal.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.velnora.teacher.app.R;
import com.velnora.teacher.app.http.QinshengApi;
import com.velnora.teacher.app.model.BizResult;
import com.velnora.teacher.app.model.personal.message.MessageModel;
import com.velnora.teacher.app.ui.dialog.DialogUtils;
import com.velnora.teacher.app.utils.DialogUtil;
import com.wbteam.mayi.base.adapter.BaseSwipeAdapter;
import com.wbteam.mayi.http.JsonResponseCallback;
import com.wbteam.mayi.ui.widget.swipe.SwipeLayout;
import com.wbteam.mayi.utils.NetUtils;
import com.wbteam.mayi.utils.ViewUtils;

/**
 * 用户消息Adapter
 */
public class UserMessageAdapter extends BaseSwipeAdapter<MessageModel>
{
	private Context context;
	/**
	 * Holds the confirmation dialog most recently opened by any row; the button handler dismisses
	 * it through this field.
	 */
	private Dialog deleteDialog = null;

	public UserMessageAdapter(Context context)
	{
		this.context = context;
	}

	@Override
	public int getSwipeLayoutResourceId(int position)
	{
		// Every row uses the same swipe container id, whatever the position.
		return R.id.swipe;
	}

	@Override
	public View generateView(final int position, final ViewGroup parent)
	{
		View itemView = getLayoutInflater(context).inflate(R.layout.item_listview_user_message, parent, false);
		final SwipeLayout swipeLayout = (SwipeLayout) itemView.findViewById(getSwipeLayoutResourceId(position));
		// Rows are reused for other positions, so the click looks up the position the row shows now.
		itemView.findViewById(R.id.ll_menu).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				// The adapter must be attached to an AdapterView, since parent is cast to one
				// here.
				final MessageModel mEntity = mDatas.get(((AdapterView<?>) parent).getPositionForView(view));
				if (mEntity != null)
				{
					// mContext comes from the base adapter, while the progress dialog, request and
					// broadcast use the context field.
					deleteDialog = DialogUtils.showDeleteMessageDialog(mContext, "确定删除该条通知？", "确认", new View.OnClickListener()
					{
						@Override
						public void onClick(View v)
						{
							switch (v.getId())
							{
								// The first button cancels: it only closes the swipe menu and the
								// dialog.
								case R.id.iknow_alert_dialog_button1:
									swipeLayout.close();
									deleteDialog.dismiss();
									break;
								case R.id.iknow_alert_dialog_button2:
									// With no network the confirm tap does nothing, and both the
									// dialog and the swipe menu stay open.
									if (NetUtils.isConnected(context))
									{
										DialogUtil.showProgressDialogWithMessage(context, "正在删除通知");
										QinshengApi.deleteNotice(mEntity.getId(), new JsonResponseCallback<BizResult>()
										{
											@Override
											public void onSuccess(int statusCode, BizResult bizResult)
											{
												// Only a non-null result whose state is true sends
												// the refresh broadcast; the progress dialog is
												// dismissed on success and on failure alike.
												if (bizResult != null && bizResult.isState())
												{
													context.sendBroadcast(new Intent("com.velnora.teacher.app.module.personal.ACTION_REFRESH_NOTICE_LIST"));
												}
												DialogUtil.dismiss();
											}

											@Override
											public void onFailure(String error_msg)
											{
												DialogUtil.dismiss();
											}
										});
										// The swipe menu and dialog close as soon as the request
										// is sent, without waiting for its result.
										swipeLayout.close();
										deleteDialog.dismiss();
									}
									break;
							}

						}
					});
					deleteDialog.show();
				}
			}
		});
		return itemView;
	}

	@Override
	public void fillValues(int position, View convertView)
	{
		// A new holder is built on every bind, so each call repeats the three view lookups.
		ViewHolder holder = new ViewHolder(convertView);

		MessageModel mEntity = mDatas.get(position);
		// isRead 0 shows the unread marker; any other value hides it.
		if (mEntity.getIsRead() == 0)
		{
			ViewUtils.setVisible(holder.iv_message_remind);
		}
		else
		{
			ViewUtils.setInVisible(holder.iv_message_remind);
		}

		if (mEntity.getType() == 0)
		{
			holder.tv_message_content.setText(mEntity.getContent());
		}
		else if (mEntity.getType() == 3)
		{
			holder.tv_message_content.setText(mEntity.getContent());
		}
		else
		{
			holder.tv_message_content.setText(mEntity.getContent());
		}
		holder.tv_message_time.setText(mEntity.getCreated_at());

	}

	class ViewHolder
	{
		private ImageView iv_message_remind;
		private TextView tv_message_content;
		private TextView tv_message_time;

		public ViewHolder(View view)
		{
			this.iv_message_remind = (ImageView) view.findViewById(R.id.imageView_setting_item_remind);
			this.tv_message_content = (TextView) view.findViewById(R.id.tv_message_content);
			this.tv_message_time = (TextView) view.findViewById(R.id.tv_message_time);
		}
	}
}
