/*
 * Shows a student's performance video page with three tabbed fragments, for the performance, the
 * teacher's comment video and the discussion, under a cover image that changes with the selected
 * tab. Tapping the cover opens VideoPlayActivity with the three quality paths of the model that
 * belongs to the current tab. The fragments report back through VideoReciteEvent on EventBus: tag
 * 1 supplies reciteModel, tag 2 asks for a like or a reply, and tag 3 supplies commentModel and
 * builds the menu dialog. toUserId, tousername and parentID hold the current reply target between
 * the event that sets it and the send button. initIntent registers with EventBus and onDestroy
 * unregisters.
 */
package com.velnora.teacher.app.module.home.course;

import java.util.List;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.DynamicDrawableSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;
import com.velnora.teacher.app.AppContext;
import com.velnora.teacher.app.R;
import com.velnora.teacher.app.event.VideoReciteEvent;
import com.velnora.teacher.app.http.QinshengApi;
import com.velnora.teacher.app.model.BizResult;
import com.velnora.teacher.app.model.SimpleBackPage;
import com.velnora.teacher.app.model.courses.VideoPlayModel;
import com.velnora.teacher.app.model.home.course.VideoCommentModel;
import com.velnora.teacher.app.model.home.course.VideoReciteModel;
import com.velnora.teacher.app.model.personal.UserInfo;
import com.velnora.teacher.app.ui.dialog.TopicsQuickDialog;
import com.velnora.teacher.app.utils.DialogUtil;
import com.velnora.teacher.app.utils.NetDailogUtil;
import com.velnora.teacher.app.utils.ShareUtils;
import com.velnora.teacher.app.utils.ToastUtils;
import com.velnora.teacher.app.utils.UIHelper;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.wbteam.mayi.base.BaseActivity;
import com.wbteam.mayi.base.adapter.ViewPageFragmentAdapter;
import com.wbteam.mayi.base.interf.OnTabReselectListener;
import com.wbteam.mayi.http.JsonResponseCallback;
import com.wbteam.mayi.ioc.annotation.ContentView;
import com.wbteam.mayi.ioc.annotation.OnClick;
import com.wbteam.mayi.ioc.annotation.ViewInject;
import com.wbteam.mayi.ui.widget.PagerSlidingTabStrip;
import com.wbteam.mayi.utils.Logger;
import com.wbteam.mayi.utils.NetUtils;
import com.wbteam.mayi.utils.StringUtils;
import com.wbteam.mayi.utils.ViewUtils;

import de.greenrobot.event.EventBus;

import org.melvetor.danmaku.activity.VideoPlayActivity;

/**
 * 
 * @ClassName: ReciteVideoActivity
 * @Description: 演奏视频播放页面
 * 
 */
@ContentView(R.layout.activity_recite_video)
public class ReciteVideoActivity extends BaseActivity implements
		View.OnClickListener, OnTabReselectListener {

	@ViewInject(R.id.titleLeftView)
	private ImageView titleLeftView;
	@ViewInject(R.id.titleRightView)
	private ImageView titleRightView;

	@ViewInject(R.id.iv_video_bg)
	private ImageView iv_video_bg;
	@ViewInject(R.id.rl_video_player)
	private RelativeLayout rl_video_player;
	@ViewInject(R.id.fl_controller)
	private FrameLayout fl_controller;

	@ViewInject(R.id.pager_tabstrip)
	protected PagerSlidingTabStrip mTabStrip;

	@ViewInject(R.id.pager)
	protected ViewPager mViewPager;

	// 编辑评论
	@ViewInject(R.id.view_comment_layout)
	private RelativeLayout view_comment_layout;
	@ViewInject(R.id.edit_comment_content)
	private EditText edit_comment_content;
	@ViewInject(R.id.btn_send_comment)
	private Button btn_send_comment;

	protected ViewPageFragmentAdapter mTabsAdapter;
	// 当前的视图位置
	private int currViewPosition = 0;
	/**
	 * Stays null until initDialog runs while commentModel is set, so the title menu cannot open
	 * before a tag 3 event.
	 */
	private TopicsQuickDialog dialog = null;
	public static final String BUNDLE_KEY_TYPE = "BUNDLE_KEY_TYPE";
	// 演奏视频数据
	private VideoReciteModel reciteModel = null;
	private VideoCommentModel commentModel = null;

	/**
	 * A tag 2 reply event sets all three. The send button or an emptied comment box clears them.
	 */
	private String toUserId = "";
	private String tousername = "";
	private String parentID = "";

	/**
	 * The course id from the launching intent. It goes to every tab fragment and to the reply,
	 * collection, share and feedback calls.
	 */
	private String id;

	@Override
	public void initIntent() {
		// Registered here and unregistered in onDestroy, so events reach this activity only while
		// it exists.
		EventBus.getDefault().register(this);

		id = getIntent().getStringExtra("id");

		mTabsAdapter = new ViewPageFragmentAdapter(getSupportFragmentManager(),
				mTabStrip, mViewPager);
		// The pager's page limit is set before the tabs are added.
		setScreenPageLimit();
		onSetupTabAdapter(mTabsAdapter);
		// Pages 0 and 1 hide the comment bar and show the cover of their own model, or the default
		// drawable when that model or its picture is missing. Page 2 shows the comment bar.
		mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				currViewPosition = position;
				switch (currViewPosition) {
				case 0:
					ViewUtils.setGone(view_comment_layout);

					if (null != reciteModel
							&& StringUtils.notBlank(reciteModel.getCoursePic()))
						ImageLoader.getInstance().displayImage(
								"http://www.music-school.example" + reciteModel.getCoursePic(),
								iv_video_bg);
					else
						iv_video_bg
								.setImageResource(R.drawable.video_cover_img_bg);
					break;
				case 1:
					Logger.d("BB","点评视频："+JSON.toJSONString(commentModel));
					ViewUtils.setGone(view_comment_layout);
					if (null != commentModel
							&& StringUtils
									.notBlank(commentModel.getCoursePic()))
						ImageLoader.getInstance().displayImage(
								"http://www.music-school.example"
										+ commentModel.getCoursePic(),
								iv_video_bg);
					else
						iv_video_bg
								.setImageResource(R.drawable.video_cover_img_bg);
					break;
				case 2:
					ViewUtils.setVisible(view_comment_layout);
					break;
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});
	}

	@Override
	public void initListener() {

		titleLeftView.setOnClickListener(this);
		titleRightView.setOnClickListener(this);
		edit_comment_content.addTextChangedListener(textWatcher);

		// 回复按键
		btn_send_comment.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The text is trimmed, so input made only of spaces counts as empty.
				String commentContent = edit_comment_content.getText().toString()
						.trim();

				if (StringUtils.isEmpty(commentContent)) {
					ToastUtils.showToast(ReciteVideoActivity.this, "评论内容不能为空！");// 提示信息

				} else {

					// If the box still holds the mention inserted by a reply event, the mention is
					// stripped and the rest is sent to the stored target. For example, with
					// tousername "T" and text "@T nice", the text sent is "nice". With no target
					// the pattern is just "@ ".
					if (commentContent.contains("@" + tousername + " ")) {

						commentContent = commentContent.replace(
								"@" + tousername + " ", "");
						if (StringUtils.isEmpty(commentContent)) {
							ToastUtils.showToast(ReciteVideoActivity.this,
									"评论内容不能为空！");// 提示信息
						} else {
							//有回复的名字
							sendReply(tousername, commentContent);
						}

					} else {
						//无回复的名字
						toUserId = "";
						tousername = "";
						parentID = "";
						sendReply(tousername, commentContent);

					}
				}
			}
		});

	}

	@Override
	public void initData() {

	}

	/**
	 * 
	 * @Title: setScreenPageLimit
	 * @Description: 设置缓存的Page数
	 */
	protected void setScreenPageLimit() {
		// With three pages, a limit of 3 keeps every page alive. From page 0, page 2 is only two
		// pages away, so no fragment is torn down on a switch.
		mViewPager.setOffscreenPageLimit(3);
	}

	/**
	 * 
	 * @Title: onSetupTabAdapter
	 * @Description: 往标题添加显示的内容
	 * @param @param adapter
	 */
	protected void onSetupTabAdapter(ViewPageFragmentAdapter adapter) {
		// The array needs at least three labels, or the indexing below throws. Tab order fixes
		// positions 0, 1 and 2, which the page listener and onClick rely on.
		String[] title = getResources()
				.getStringArray(R.array.recite_header_labels);
		adapter.addTab(title[0], "video_play", VideoReciteFragment.class,
				getBundle(id));
		adapter.addTab(title[1], "video_comment", VideoCommentFragment.class,
				getBundle(id));
		adapter.addTab(title[2], "video_discuss", VideoReviewFragment.class,
				getBundle(id));

	}

	/**
	 * The course id travels under BUNDLE_KEY_TYPE, whatever the key's name suggests.
	 */
	private Bundle getBundle(String id) {
		Bundle bundle = new Bundle();
		bundle.putString(BUNDLE_KEY_TYPE, id);
		return bundle;
	}

	@Override
	public void onTabReselect() {
		try {
			// This assumes the fragment manager lists fragments in pager order. A null list throws
			// NullPointerException, which is caught and printed.
			int currentIndex = mViewPager.getCurrentItem();
			List<Fragment> fragmentList = getSupportFragmentManager()
					.getFragments();
			Fragment fragment = fragmentList.get(currentIndex);
			if (fragment != null && (fragment instanceof OnTabReselectListener)) {
				OnTabReselectListener reselect = (OnTabReselectListener) fragment;
				reselect.onTabReselect();
			}
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 
	 * @Title: onEventMainThread
	 * @Description: 获取播放视频页面的传递数据
	 * @param @param event
	 */
	public void onEventMainThread(VideoReciteEvent event) {
		// Tag 1 carries recite data and tag 2 a comment action, where action_type 1 is a like and 2
		// is a reply. Tag 3 carries the comment model that the menu dialog needs.
		switch (event.getTag()) {
		case 1:
			// The event must carry a model, because getCoursePic is called on it without a null
			// check. A blank picture leaves the current cover as it is.
			reciteModel = event.getReciteModel();
			if (StringUtils.notBlank(reciteModel.getCoursePic())) {
				ImageLoader.getInstance().displayImage(
						"http://www.music-school.example" + reciteModel.getCoursePic(),
						iv_video_bg);
			}

			break;

		case 2:
			if (event.getAction_type() == 1) {// 点赞
				// Here the comment id from the event is passed, not the course id field.
				addLike(event.getCommentId());
			} else if (event.getAction_type() == 2) {// 回复弹出键盘

				toUserId = event.getToUserId();
				tousername = event.getTousername();
				parentID = event.getParentID();
				// 获取光标的位置
				int curIndex = edit_comment_content.getSelectionStart();

				String nameStr = "@" + tousername + " ";

				// 添加到光标的位置
				edit_comment_content.getText().insert(curIndex, nameStr);

				if (curIndex >= 1) {
					edit_comment_content.getText().replace(curIndex - 1,
							curIndex, ""); // 删除光标前的一个字符
				}

				// setAtImageSpan rebuilds the box from nameStr alone, so after this call the box
				// holds just the styled "@name ".
				setAtImageSpan(nameStr);
			}
			break;

		case 3:
			// Each tag 3 event replaces the model and builds a fresh dialog, but does not show it.
			commentModel = event.getCommentModel();
			initDialog();
			break;

		}
	}

	/**
	 * This builds the dialog but never shows it. With commentModel null it does nothing and dialog
	 * stays null. So the first title tap after a null dialog only builds it, and a later tap shows
	 * it.
	 */
	private void initDialog() {
		if (commentModel != null) {
			dialog = new TopicsQuickDialog(ReciteVideoActivity.this);
			// The dialog's collect label starts from the model's current flag.
			dialog.setCollect(commentModel.getIsCollection());

			dialog.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					switch (v.getId()) {
					case R.id.tv_user_share:// 分享
						String message = "邀约名师，体验一对一在线点评教学";
						String mShareTitle = null;
						String contentUrl = null;
						String picUrlstr = "http://www.share-site.example/share/icon206.png";
						// The title uses the teacher's name and the course title once reciteModel
						// has a title. Otherwise a generic title is used.
						if (null != reciteModel
								&& reciteModel.getCourseTitle() != null) {
							mShareTitle = reciteModel.getUsername()
									+ "老师点评课程--"
									+ reciteModel.getCourseTitle();

						} else {
							mShareTitle = "点评课程分享";
						}
						// Without a logged-in user, the break skips sharing, but the dialog is
						// still dismissed below.
						if (AppContext.getInstance().getUserInfo() == null) {
							UIHelper.userLoginError(ReciteVideoActivity.this);
							break;
						}
						// The share link is built from the course id and the user's id.
						contentUrl = ShareUtils.getShareReciteVideoUrl(id,
								AppContext.getInstance().getUserInfo().getId());
						Logger.d("TAG", "link = " + contentUrl);

						ShareUtils.showShare(ReciteVideoActivity.this,
								picUrlstr, mShareTitle, message, contentUrl);

						break;

					case R.id.tv_user_collect:// 收藏

						sendCollectionRequest();

						break;

					case R.id.tv_user_feedback:// 反馈

						// Feedback opens with the course id and courseType 1.
						Bundle bundle = new Bundle();
					//点评课程ID
						bundle.putString("courseId", id);
						bundle.putInt("courseType", 1);
						UIHelper.showSimpleBack(ReciteVideoActivity.this,
								SimpleBackPage.CourseFeedback, bundle);
						break;
					default:
						break;
					}
					// This runs after every menu item, including an unknown id.
					dialog.dismiss();

				}
			});
		}
	}

	/**
	 * 
	 * @Title: sendCollectionRequest
	 * @Description: 请求收藏或取消收藏
	 * @param
	 */
	private void sendCollectionRequest() {

		// Login is checked before network. Each failing check gives its own message and sends no
		// request.
		if (AppContext.getInstance().getUserInfo() == null) {
			UIHelper.userLoginError(this);
		} else if (NetUtils.isConnected(this)) {

			// The progress text follows the cached flag: true means the request is expected to
			// remove the item.
			if (commentModel.getIsCollection()) {
				// 显示带文字的加载中样式
				DialogUtil.showProgressDialogWithMessage(this, "正在取消收藏");
			} else {
				// 显示带文字的加载中样式
				DialogUtil.showProgressDialogWithMessage(this, "正在收藏");
			}

			QinshengApi.addCollect(AppContext.getInstance().getUserInfo()
					.getId(), id, 1, new JsonResponseCallback<BizResult>() {

				@Override
				public void onSuccess(int statusCode, BizResult body) {

					// A reply with a true state flips the cached flag and the dialog label
					// together, so the next tap shows the opposite message.
					if (body != null && body.isState()) {
						if (!commentModel.getIsCollection()) {// 收藏成功则显示变取消，反之
							dialog.setCollect(true);
							commentModel.setIsCollection(true);
						} else {
							dialog.setCollect(false);
							commentModel.setIsCollection(false);
						}
					}

					// The toast shows the server message, or a fixed failure text when the body is
					// null. This happens whether the state is true or false.
					ToastUtils.showToast(ReciteVideoActivity.this,
							body == null ? "失败！" : body.getMessage());

					DialogUtil.dismiss();
				}

				@Override
				public void onFailure(String errorMsg) {
					// A transport failure only closes the progress dialog. No toast is shown and
					// the cached flag stays as it was.
					DialogUtil.dismiss();

				}
			});

		} else {

			ToastUtils.showToast(this, "当前无网络连接");
		}
	}

	/**
	 * 
	 * @Title: addLike
	 * @Description: 请求点赞
	 */
	private void addLike(String id) {

		// The id parameter hides the course id field. Here it is the comment id taken from the
		// event.
		UserInfo mUserInfo = AppContext.getInstance().getUserInfo();

		if (mUserInfo != null) {

			if (NetUtils.isConnected(this)) {

				// 显示带文字的加载中样式
				DialogUtil.showProgressDialogWithMessage(this, "正在点赞");

				QinshengApi.addLikeCourse(id, mUserInfo.getId(), 1,
						new JsonResponseCallback<BizResult>() {

							@Override
							public void onSuccess(int statusCode,
									BizResult body) {
								// On success a broadcast goes out so the comment list can reload.
								// A false state shows no message.
								if (body != null && body.isState()) {
									sendBroadcast(new Intent(
											"com.velnora.teacher.app.module.home.course.Action_Updtae_Comment_List"));
									ToastUtils.showToast(ReciteVideoActivity.this,
											body.getMessage());
								} 
								DialogUtil.dismiss();
							}

							@Override
							public void onFailure(String errorMsg) {
								DialogUtil.dismiss();
							}
						});

			} else {
				ToastUtils.showToast(this, "当前无网络连接");
			}

		} else {

			UIHelper.userLoginError(this);
		}
	}

	/**
	 * 
	 * @Title: sendReply
	 * @Description: 发布评论回复
	 * @param
	 */
	private void sendReply(String name, String commentContent) {

		UserInfo mUserInfo = AppContext.getInstance().getUserInfo();

		if (mUserInfo != null) {

			if (NetUtils.isConnected(this)) {

				// 显示带文字的加载中样式
				DialogUtil.showProgressDialogWithMessage(this, "正在发表回复");
				

				// The target comes from the toUserId and parentID fields, not from the name
				// argument. Both are empty after a send without a mention.
				QinshengApi.publishCommentComment(id, mUserInfo.getId(),
						commentContent, toUserId, parentID,
						new JsonResponseCallback<BizResult>() {

							@Override
							public void onSuccess(int statusCode,
									BizResult body) {
								Logger.e(
										"TAG",
										"评论返回信息："
												+ JSON.toJSONString(body));
								// The box is reset only when the state is true and data equals
								// "false", ignoring case. Any other data with a true state closes
								// the progress dialog and does nothing else. A null data value
								// would throw here.
								if (body != null && body.isState()) {
									
									if(body.getData().equalsIgnoreCase("false"))
									{
									sendBroadcast(new Intent(
											"com.velnora.teacher.app.module.home.course.Action_Updtae_Comment_List"));
									edit_comment_content.setText("");
									edit_comment_content.setHint("我来说两句...");
									// toUserId is left as it is. The next send without a mention
									// clears it.
									tousername="";
									parentID="";
									ToastUtils.showToast(ReciteVideoActivity.this,
											body.getMessage());
									}
								} else {
									ToastUtils.showToast(ReciteVideoActivity.this,
											"发布评论失败!");
								}
								DialogUtil.dismiss();
							}

							@Override
							public void onFailure(String errorMsg) {
								DialogUtil.dismiss();
							}
						});
			} else {
				ToastUtils.showToast(this, "当前无网络连接");
			}
		} else {

			UIHelper.userLoginError(this);
		}
	}

	@Override
	protected void onDestroy() {
		// This matches the registration in initIntent, so the bus holds no reference to a
		// destroyed activity.
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	/**
	 * 监控 EditText 内容改变时的处理类
	 */
	private TextWatcher textWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {

			// Once the trimmed text is empty, tousername and parentID are cleared so a stale
			// mention is not matched later. toUserId is not cleared here.
			String comment_content = edit_comment_content.getText().toString()
					.trim();

			if (StringUtils.isEmpty(comment_content)) {
				tousername = "";
				parentID = "";
			}
		}
	};

	@Override
	@OnClick({ R.id.titleLeftView, R.id.titleRightView, R.id.rl_video_player })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_video_player:
			// Page 1 plays the comment video. Every other page plays the student's recite video,
			// which needs reciteModel set by a tag 1 event. Before its event a tap does nothing.
			if (currViewPosition == 1) {

				// Playback starts only once a tag 3 event has set commentModel and
				// showLookNetDialog returns true.
				if (null != commentModel && NetDailogUtil.showLookNetDialog(context)) {
					// VideoPlayActivity receives the high, medium and low quality paths in a
					// VideoPlayModel, along with a fixed title.
					Intent intent = new Intent(this, VideoPlayActivity.class);

					VideoPlayModel playModel = new VideoPlayModel();
					playModel.setCourseHighPath(commentModel.getCourseHighPath());
					playModel.setCourseMediumPath(commentModel.getCourseMediumPath());
					playModel.setCourseLowPath(commentModel.getCourseLowPath());
					
					intent.putExtra("title", "名师点评视频");
					intent.putExtra("playModel", playModel);

					startActivity(intent);
				}
			} else {

				if (null != reciteModel && NetDailogUtil.showLookNetDialog(context)) {
					Intent intent = new Intent(this, VideoPlayActivity.class);

					VideoPlayModel playModel = new VideoPlayModel();
					playModel.setCourseHighPath(reciteModel.getCourseHighPath());
					playModel.setCourseMediumPath(reciteModel.getCourseMediumPath());
					playModel.setCourseLowPath(reciteModel.getCourseLowPath());

					intent.putExtra("title", "学员演奏视频");
					intent.putExtra("playModel", playModel);

					startActivity(intent);
				}
			}
			break;
		case R.id.titleLeftView:
			finish();
			break;
		case R.id.titleRightView:
			// The first tap with a null dialog only tries to build it. The menu appears on a later
			// tap.
			if (dialog != null) {
				dialog.show();
			} else {
				initDialog();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 在指定的编辑框中插入 插入"@XX "
	 */
	private void setAtImageSpan(String nameStr) {

		// A trailing ASCII or full-width "@" is dropped. For "@T " the last character is a space,
		// so nothing is removed.
		String content = String.valueOf(nameStr);

		if (content.endsWith("@") || content.endsWith("＠")) {
			content = content.substring(0, content.length() - 1);
		}

		SpannableString ss = new SpannableString(content);

		if (nameStr != null) {
			// Each non-blank word becomes an image span over its first occurrence in content. A
			// repeated word is styled only once.
			String[] names = nameStr.split(" ");

			if (names != null && names.length > 0) {
				for (final String name : names) {
					if (name != null && name.trim().length() > 0) {
						final Bitmap bmp = getNameBitmap(name);

						// The span needs the word to occur in content. Because content is nameStr
						// minus at most one final character, a word can miss only when that
						// character was cut.
						if (content.indexOf(name) >= 0
								&& content.indexOf(name) + name.length() <= content
										.length()) {
							ss.setSpan(
									new DynamicDrawableSpan(
											DynamicDrawableSpan.ALIGN_BASELINE) {
										@Override
										public Drawable getDrawable() {
											final BitmapDrawable drawable = new BitmapDrawable(
													getResources(), bmp);
											drawable.setBounds(0, 0, bmp
													.getWidth(), bmp.getHeight());
											return drawable;
										}
									}, content.indexOf(name), content.indexOf(name)
											+ name.length(),
									Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
						}

					}
				}
			}
		}
		// setTextKeepState replaces the whole text but keeps the cursor and selection where the
		// length allows.
		edit_comment_content.setTextKeepState(ss);
	}

	/**
	 * 
	 * 获取和绘制名字头像
	 * 
	 * @param name
	 * @return
	 */
	private Bitmap getNameBitmap(String name) {

		// Only non-blank words reach this method, so the width from measureText is above zero and
		// createBitmap gets a valid size.
		String aName = "" + name;

		Paint paint = new Paint();
		paint.setColor(getResources().getColor(R.color.color_blue));
		paint.setAntiAlias(true);
		paint.setTextSize(26f);
		Rect rect = new Rect();
		paint.getTextBounds(aName, 0, aName.length(), rect);

		int nameWidth = (int) paint.measureText(aName);

		// The height comes from the text bounds. The width comes from measureText, which can be
		// wider than the bounds.
		Bitmap bmp = Bitmap.createBitmap(nameWidth, rect.height(),
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bmp);

		// The baseline sits at height minus bottom, which equals minus top. With top -20 and
		// bottom 6, the height is 26 and the baseline is 20, so the glyphs span 0 to 26 exactly.
		canvas.drawText(aName, rect.left, rect.height() - rect.bottom, paint);
		return bmp;
	}
}
