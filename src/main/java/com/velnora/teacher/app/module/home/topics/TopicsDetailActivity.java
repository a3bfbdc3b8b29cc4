/*
 * Shows a course topic's detail screen with a header whose height is three quarters of the screen
 * width, and a three-page pager for the detail, catalog and comment fragments; the comment input
 * bar is shown when the third page is selected. Data arrives through EventBus: a tag-1 event
 * carries the loaded detail model, which sets the header image and builds the "more" dialog, and a
 * tag-2 event carries a like or reply request from the comment list. The reply target (tousername,
 * parentID) is shared by the event handler, the text watcher, the send button and sendReply. It is
 * cleared when the field goes blank, when the mention is removed, or after a successful post. Each
 * network action first checks for a logged-in user and a connection, then shows a progress dialog
 * that both callbacks dismiss.
 */
package com.velnora.teacher.app.module.home.topics;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.MySwipeRefreshLayout;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.DynamicDrawableSpan;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.ksoichiro.android.observablescrollview.CacheFragmentStatePagerAdapter;
import com.velnora.teacher.app.AppContext;
import com.velnora.teacher.app.R;
import com.velnora.teacher.app.event.TopicsDetailEvent;
import com.velnora.teacher.app.http.QinshengApi;
import com.velnora.teacher.app.model.BizResult;
import com.velnora.teacher.app.model.SimpleBackPage;
import com.velnora.teacher.app.model.courses.homepage.TopicsDetailModel;
import com.velnora.teacher.app.model.personal.UserInfo;
import com.velnora.teacher.app.ui.dialog.TopicsQuickDialog;
import com.velnora.teacher.app.utils.DialogUtil;
import com.velnora.teacher.app.utils.ShareUtils;
import com.velnora.teacher.app.utils.ToastUtils;
import com.velnora.teacher.app.utils.UIHelper;
import com.nineoldandroids.view.ViewHelper;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.wbteam.mayi.design.base.BaseAppCompatActivity;
import com.wbteam.mayi.design.base.SwipeRefreshViewControl;
import com.wbteam.mayi.design.utils.TDevice;
import com.wbteam.mayi.http.JsonResponseCallback;
import com.wbteam.mayi.utils.NetUtils;
import com.wbteam.mayi.utils.StringUtils;
import com.wbteam.mayi.utils.ViewUtils;

import de.greenrobot.event.EventBus;

/**
 * 课程详情页面
 */
public class TopicsDetailActivity extends BaseAppCompatActivity implements AppBarLayout.OnOffsetChangedListener {

	/**
	 * Read from the "topics_id" intent extra in init, handed to each fragment, and sent with every
	 * request made here.
	 */
	private String topics_id; //课程ID

	private TextView mTvActionBarTitle;

	/**
	 * Set only by a tag-1 event. After a successful collect request, its collection flag is
	 * flipped locally rather than reloaded.
	 */
	private TopicsDetailModel detailModel = null;

	private AppBarLayout mAppBar;
	private ViewPager mViewPager;
	private TabLayout mTabLayout;
	private MyPagerAdapter mPagerAdapter;
	private ImageView iv_course_bg;
	private TextView tv_show_title;

	/**
	 * Built in initDialog once the detail model arrives, so before then the "more" menu item does
	 * nothing.
	 */
	private TopicsQuickDialog dialog = null;
	private String topics_title;

	private RelativeLayout rl_bottom_container;// 底部容器
	private EditText edit_comment_content; // 发表评论文字
	private Button btn_send_comment; // 发表评论按钮
	/**
	 * Reply target, where "" means a top-level comment. It is set by a reply event and cleared by
	 * the text watcher, by the send button when the mention is gone, and after a successful post.
	 * parentID is always set and cleared with it.
	 */
	private String tousername = "";
	private String parentID = "";

	private DetailFragment mDetailFragment = null;
	private CatalogFragment mCatalogFragment = null;
	private CommentFragment mCommentFragment = null;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_topics_detail;
	}

	@Override
	protected boolean hasBackButton() {
		return true;
	}

	@Override
	protected int getActionBarCustomView() {
		return R.layout.v2_actionbar_custom_user_center;
	}

	@Override
	protected void initActionBar(Toolbar actionBar) {
		super.initActionBar(actionBar);
		mTvActionBarTitle = (TextView) actionBar.findViewById(R.id.tv_actionbar_title);
	}

	@Override
	protected void init(Bundle savedInstanceState) {
		topics_id = getIntent().getStringExtra("topics_id");
		topics_title = getIntent().getStringExtra("topics_title");
		initFragment();

		// Paired with the unregister in onDestroy; onEventMainThread receives the posted
		// TopicsDetailEvent objects.
		EventBus.getDefault().register(this);
		rl_bottom_container = (RelativeLayout) findViewById(R.id.rl_bottom_container);
		edit_comment_content = (EditText) findViewById(R.id.edit_comment_content);
		edit_comment_content.addTextChangedListener(textWatcher);
		btn_send_comment = (Button) findViewById(R.id.btn_send_comment);

		mAppBar = (AppBarLayout) findViewById(R.id.appbar);
		mAppBar.addOnOffsetChangedListener(this);
		tv_show_title = (TextView) findViewById(R.id.tv_show_title);

		// For example, a screen width of 1080 px gives an app bar height of 810 px.
		final int playerHeight = (int) (TDevice.getScreenWidth() * 3.0f / 4.0f); //根据屏幕比例设置课程的大小
		final CoordinatorLayout.LayoutParams lp = new CoordinatorLayout.LayoutParams(CoordinatorLayout.LayoutParams.MATCH_PARENT, playerHeight);
		mAppBar.setLayoutParams(lp);

		mTabLayout = (TabLayout) findViewById(R.id.tab_layout);
		mViewPager = (ViewPager) findViewById(R.id.view_pager);
		// This is how you can set the "spacing" between pages.
		mViewPager.setPageMargin(getResources().getDimensionPixelSize(R.dimen.view_pager_margin));
		// Set 3 as the limit to the number of pages that should be retained in
		// memory.
		mViewPager.setOffscreenPageLimit(3);
		mPagerAdapter = new MyPagerAdapter(getSupportFragmentManager());
		mViewPager.setAdapter(mPagerAdapter);
		// Tab labels come from the adapter's getPageTitle, in page order.
		mTabLayout.setupWithViewPager(mViewPager);

		iv_course_bg = (ImageView) findViewById(R.id.iv_course_bg);

		// The same title goes in the toolbar and the header; onOffsetChanged fades in the toolbar
		// copy as the header collapses.
		mTvActionBarTitle.setText(topics_title);
		tv_show_title.setText(topics_title);

		//发表评论按钮点击事件
		btn_send_comment.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// The trimmed text is used only for the empty check. The mention test below reads
				// the raw text again.
				String commentContent = edit_comment_content.getText().toString().trim();
				if (StringUtils.isEmpty(commentContent)) {
					ToastUtils.showToast(TopicsDetailActivity.this ,"评论内容不能为空！");
				} else {
					// A reply keeps its target only while the exact "@name " mention is still in
					// the text. If the text holds nothing but the mention, it counts as empty. If
					// the user deleted the mention, the target is cleared and the text posts as a
					// top-level comment. The mention is looked for in the untrimmed text, where its
					// space is kept even at the end.
					if (edit_comment_content.getText().toString().contains("@" + tousername + " ")) {
						// Example: with tousername "amy", the text "@amy hello" is posted as
						// "hello", a reply to amy under parentID.
						commentContent = edit_comment_content.getText().toString().replace("@" + tousername + " ", "").trim();
						if (StringUtils.isEmpty(commentContent)) {
							ToastUtils.showToast(TopicsDetailActivity.this ,"评论内容不能为空！");
						} else {
							sendReply(tousername, commentContent);
						}
					} else {
						tousername = "";
						parentID = "";
						sendReply(tousername, commentContent);
					}
				}
			}
		});
		//切换Fragment监听
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageSelected(int position) {
				// Page 2 is the comment page, so the input bar exists only alongside the comment
				// list.
				if (position == 2) {
					ViewUtils.setVisible(rl_bottom_container);
				} else {
					ViewUtils.setGone(rl_bottom_container);
				}
			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
	}
	/**
	 * 初始化Fragment
	 */
	private void initFragment() {
		// These are created up front so that createItem returns these same instances. After a
		// re-creation the pager shows the fragments the system restored instead, so the comment
		// page refreshed after posting is taken from the pager.
		mDetailFragment = new DetailFragment(topics_id);
		mCatalogFragment = new CatalogFragment(topics_id);
		mCommentFragment = new CommentFragment(topics_id);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.user_center_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.action_menu_more:
			if (dialog != null) {
				dialog.show();
			}
			break;

		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * EventBus calls this on the main thread for each TopicsDetailEvent. A tag-1 event with a null
	 * model changes nothing.
	 */
	public void onEventMainThread(TopicsDetailEvent event) {
		switch (event.getTag()) {
		case 1:
			detailModel = event.getDetailModel();
			if (detailModel != null) {
				if (StringUtils.notBlank(detailModel.getCoursePic())) {
					// The picture path is appended to a fixed host prefix. A blank path falls back
					// to the bundled header drawable.
					ImageLoader.getInstance().displayImage("http://img.example" + detailModel.getCoursePic(), iv_course_bg);
				} else {
					iv_course_bg.setImageResource(R.drawable.topics_detail_header);
				}

				// Every tag-1 event builds a fresh dialog, which replaces the one the menu shows.
				initDialog();
			}
			break;
		//使用点赞或者 回复评论 发起的请求
		case 2:
			//点赞
			if (event.getAction_type() == 1) {
				// For a like, the event's parent id is the id of the liked item.
				addLike(event.getParentID());
			//回复评论
			} else if (event.getAction_type() == 2) {
				// Only the latest target is kept, and the send button then looks only for this
				// name's mention.
				tousername = event.getTousername();
				parentID = event.getParentID();

				// The mention is inserted at the cursor, and an "@" typed just before the cursor is
				// deleted. For example, "ab@" with the cursor at 3 becomes "ab@@x ", then "ab@x ";
				// "ab" becomes "ab@x ". At cursor 0 nothing is deleted.
				int curIndex = edit_comment_content.getSelectionStart();
				String nameStr = "@" + tousername + " ";
				edit_comment_content.getText().insert(curIndex, nameStr);
				// After the insert, charAt(curIndex - 1) is the character just before the new
				// mention.
				if (curIndex >= 1 && edit_comment_content.getText().charAt(curIndex - 1) == '@') {
					edit_comment_content.getText().replace(curIndex - 1, curIndex, "");
				}

				// The field keeps its text; the mention in it is drawn as an image span.
				setAtImageSpan(nameStr);
			}
			break;

		default:
			break;
		}
	}

	/**
	 * 点击更多按钮弹出的dialog
	 */
	private void initDialog() {
		dialog = new TopicsQuickDialog(this);
		// The dialog starts with the model's current collection state.
		dialog.setCollect(detailModel.getIsCollection());
		dialog.setFeedback(false);
		dialog.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				switch (view.getId()) {
				case R.id.tv_user_share:// 分享
					String title = topics_title;
					String message = "邀约名师，体验一对一在线点评教学";
					UserInfo mUserInfo = AppContext.getInstance().getUserInfo();
					if (mUserInfo != null) {
						// The share link is built from the topic id and the user id, so sharing
						// needs a login.
						String link = ShareUtils.getShareTopicsUrl(topics_id, mUserInfo.getId());
						ShareUtils.showShare(TopicsDetailActivity.this, "http://share.example/share/icon206.png", title, message, link);
					} else {
						UIHelper.userLoginError(TopicsDetailActivity.this);
					}
					break;

				case R.id.tv_user_collect:// 收藏
					sendCollectionRequest();

					break;

				case R.id.tv_user_feedback:// 反馈
					Bundle bundle = new Bundle();
					bundle.putString("courseId", topics_id);
					bundle.putInt("courseType", 0);
					UIHelper.showSimpleBack(TopicsDetailActivity.this, SimpleBackPage.CourseFeedback, bundle);
					break;

				default:
					break;
				}
				// Any click in the dialog closes it, including unhandled ids.
				dialog.dismiss();
			}

		});
	}

	/**
	 * verticalOffset is 0 when expanded and falls to minus the total scroll range when collapsed.
	 * With a range of 400, an offset of -200 gives alpha 0.5 and -400 gives 1.
	 */
	@Override
	public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
		// Fade the action bar title in as the AppBarLayout scrolls up
		final float alpha = -verticalOffset * 1.0f / appBarLayout.getTotalScrollRange();
		ViewHelper.setAlpha(mTvActionBarTitle, alpha);

		// Enable SwipeToRefresh only when the AppBarLayout is fully expanded
		for (int k = 0; k < mPagerAdapter.getCount(); k++) {
			Fragment fragment = mPagerAdapter.getItemAt(k);
			if (fragment instanceof SwipeRefreshViewControl) {
				MySwipeRefreshLayout view = ((SwipeRefreshViewControl) fragment).getSwipeRefreshView();
				if (view != null) {
					view.setEnabled(verticalOffset == 0);
				}
			}
		}
	}

	@Override
	protected void onDestroy() {
		// Unregistered here so EventBus no longer delivers events to this finishing activity.
		EventBus.getDefault().unregister(this);

		super.onDestroy();
	}

	/**
	 * The base adapter calls createItem when a page first needs a fragment and caches the result.
	 * getItemAt, used elsewhere in this activity, returns that cached fragment by position.
	 */
	class MyPagerAdapter extends CacheFragmentStatePagerAdapter {

		private final int PAGE_COUNT = 3;

		public MyPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		protected Fragment createItem(int i) {
			Fragment f;
			switch (i) {
			case 0:
				if (mDetailFragment == null) {
					mDetailFragment = new DetailFragment(topics_id);
				}
				f = mDetailFragment;
				break;
			case 1:
				if (mCatalogFragment == null) {
					mCatalogFragment = new CatalogFragment(topics_id);
				}
				f = mCatalogFragment;
				break;
			case 2:
				if (mCommentFragment == null) {
					mCommentFragment = new CommentFragment(topics_id);
				}
				f = mCommentFragment;
				break;
			default:
				// getCount caps positions at 3, so this blank fragment is only reached if the
				// count and this switch disagree.
				f = new Fragment();

				break;
			}
			return f;
		}

		@Override
		public int getCount() {
			return PAGE_COUNT;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// An out-of-range position gets an empty tab title.
			String title = "";
			switch (position) {
			case 0:
				title = "详情";

				break;
			case 1:
				title = "目录";

				break;
			case 2:
				title = "评论";
				break;
			default:
				break;
			}

			return title;
		}
	}
	/**
	 * 收藏课程
	 */
	private void sendCollectionRequest() {
		// Uses the same login-then-connectivity order as addLike and sendReply; each failure only
		// shows a message.
		UserInfo mUserInfo = AppContext.getInstance().getUserInfo();
		if (mUserInfo == null) {
			UIHelper.userLoginError(this);
		} else if (NetUtils.isConnected(this)) {
			// The progress text follows the flag as it stands before the request.
			if (detailModel.getIsCollection()) {
				DialogUtil.showProgressDialogWithMessage(this ,"正在取消收藏");
			} else {
				DialogUtil.showProgressDialogWithMessage(this ,"正在收藏");
			}
			
			// The same call is made whether collecting or uncollecting. When the server accepts it, the
			// local flag and the dialog are flipped from their previous value.
			QinshengApi.addCollect(mUserInfo.getId(), topics_id, 0, new JsonResponseCallback<BizResult>() {

				@Override
				public void onSuccess(int statusCode, BizResult body) {
					// Only an accepted result flips the state. The server message is shown for any
					// non-null body, accepted or not.
					if (body != null && body.isState()) {
						if (!detailModel.getIsCollection()) {
							dialog.setCollect(true);
							detailModel.setIsCollection(true);
						} else {
							dialog.setCollect(false);
							detailModel.setIsCollection(false);
						}
					}

					if (body != null) {
						ToastUtils.showToast(TopicsDetailActivity.this ,body.getMessage());
					}
					DialogUtil.dismiss();
				}

				@Override
				public void onFailure(String errorMsg) {
					// A failure only closes the progress dialog. The flag and the dialog stay as
					// they were, and no message is shown.
					DialogUtil.dismiss();
				}
			});
		} else {
			ToastUtils.showToast(TopicsDetailActivity.this ,"当前无网络连接");
		}
	}
	/**
	 * 点赞
	 */
	private void addLike(String id) {
		UserInfo mUserInfo = AppContext.getInstance().getUserInfo();

		if (mUserInfo != null) {
			if (NetUtils.isConnected(TopicsDetailActivity.this)) {
				DialogUtil.showProgressDialogWithMessage(this ,"正在点赞");
				
				QinshengApi.addLikeCourse(id, mUserInfo.getId(), 0, new JsonResponseCallback<BizResult>() {

					@Override
					public void onSuccess(int statusCode, BizResult body) {
								
						// Only an accepted like refreshes the comment page and shows the server
						// message. A rejected one just closes the progress dialog.
						if (body != null && body.isState()) {
							((CommentFragment) mPagerAdapter.getItemAt(2)).refresh();
									
							ToastUtils.showToast(TopicsDetailActivity.this ,body.getMessage());
						}

						DialogUtil.dismiss();
							}

					@Override
					public void onFailure(String errorMsg) {
						DialogUtil.dismiss();
					}
				});
			} else {
				ToastUtils.showToast(TopicsDetailActivity.this ,"当前无网络连接");
			}
		} else {
			UIHelper.userLoginError(TopicsDetailActivity.this);
		}
	}
	/**
	 * 发表评论
	 */
	private void sendReply(String name, String commentContent) {
		UserInfo mUserInfo = AppContext.getInstance().getUserInfo();

		if (mUserInfo != null) {
			if (NetUtils.isConnected(TopicsDetailActivity.this)) {
				DialogUtil.showProgressDialogWithMessage(this ,"正在发表回复");
				
				// The target and parent id are read from the fields, not from the arguments. This
				// is why the send button clears both fields before posting a top-level comment.
				QinshengApi.publishComment(topics_id, mUserInfo.getUsername(), commentContent, tousername, parentID,	new JsonResponseCallback<BizResult>() {

							@Override
							public void onSuccess(int statusCode, BizResult body) {
								if (body != null && body.isState()) {

									// The reset below runs only when data equals "false", ignoring
									// case. For any other value the field keeps its text and the
									// target is kept.
									if (body.getData().equalsIgnoreCase("false")) {
										((CommentFragment) mPagerAdapter.getItemAt(2)).refresh();
										
										// Clearing the text also fires the watcher, which clears
										// the target. The explicit reset below does the same thing
										// directly.
										edit_comment_content.setText("");
										edit_comment_content.setHint("我来说两句...");

										tousername = "";
										parentID = "";
								
										ToastUtils.showToast(TopicsDetailActivity.this ,body.getMessage());
									}

								} else {
									// Reached when the body is null or its state is false.
									ToastUtils.showToast(TopicsDetailActivity.this ,"发布评论失败!");
								}

								DialogUtil.dismiss();
							}

							@Override
							public void onFailure(String errorMsg) {
								DialogUtil.dismiss();
							}
						});
			} else {
				ToastUtils.showToast(TopicsDetailActivity.this ,"当前无网络连接");
			}
		} else {
			UIHelper.userLoginError(TopicsDetailActivity.this);
		}
	}

	/**
	 * 监听回复操作
	 */
	private TextWatcher textWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			String comment_content = edit_comment_content.getText().toString().trim();
			if (StringUtils.isEmpty(comment_content)) {
				tousername = "";
				parentID = "";
			}
		}
	};
	/**
	 * 让昵称显示为蓝色
	 * 
	 * @param nameStr
	 *            昵称文本
	 */
	private void setAtImageSpan(String nameStr) {
		// The field is rebuilt from a plain String, so any earlier image span is lost and only the
		// current mention is redrawn as an image.
		String content = String.valueOf(edit_comment_content.getText());

		// A trailing ASCII or full-width at sign is removed. For example, with the cursor at 0 and
		// the text "@", the insert gives "@x @", nothing is deleted before it, and this step turns
		// it into "@x ".
		if (content.endsWith("@") || content.endsWith("＠")) {
			content = content.substring(0, content.length() - 1);
		}

		SpannableString ss = new SpannableString(content);

		if (nameStr != null) {
			// Splitting "@amy " gives the single token "@amy", so the span covers the mention but
			// not its trailing space. A name containing spaces is split into several tokens, each
			// spanned on its own.
			String[] names = nameStr.split(" ");
			if (names != null && names.length > 0) {
				for (String name : names) {
					if (name != null && name.trim().length() > 0) {

						final Bitmap bmp = getNameBitmap(name);

						// indexOf finds only the first occurrence, so a token that is more than
						// once in the field gets a span over its first copy only.
						if (content.indexOf(name) >= 0 && content.indexOf(name) + name.length() <= content.length()) {
							ss.setSpan(new DynamicDrawableSpan(DynamicDrawableSpan.ALIGN_BASELINE) {
								@Override
								public Drawable getDrawable() {
									// Each call wraps the same bitmap in a new drawable whose
									// bounds match the bitmap size.
									BitmapDrawable drawable = new BitmapDrawable(getResources(), bmp);
									drawable.setBounds(0, 0, bmp.getWidth(), bmp.getHeight());
									return drawable;
								}

							}, content.indexOf(name), content.indexOf(name) + name.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						}
					}
				}
			}
		}

		// setTextKeepState keeps the current selection, so the cursor stays after the mention. The
		// text watcher fires again here.
		edit_comment_content.setTextKeepState(ss);
	}

	/**
	 * Renders the name in blue at text size 26. The bitmap width is the measured advance, and its
	 * height is the height of the text bounds.
	 */
	private Bitmap getNameBitmap(String name) {

		Paint paint = new Paint();

		paint.setColor(getResources().getColor(R.color.color_blue));
		paint.setAntiAlias(true);
		paint.setTextSize(26);
		
		Rect rect = new Rect(); 
		paint.getTextBounds(name, 0, name.length(), rect);

		int width = (int) paint.measureText(name);

		// Example: bounds with top -20 and bottom 6 give a height of 26. The baseline is drawn at
		// 26 - 6 = 20, so the tallest glyph starts at row 0 and the descender ends at the last
		// row.
		Bitmap bmp = Bitmap.createBitmap(width, rect.height(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bmp);
		//按文字边界偏移基线，使整段文字落在位图内
		canvas.drawText(name, rect.left, rect.height() - rect.bottom, paint);

		return bmp;
	}
}
