/*
 * Searches courses by keyword in a paged list. Typing only tracks whether the field holds
 * non-blank text, while pressing Enter stores the trimmed keyword, resets to page 1 and requests
 * data. sendRequestData sends the search through QinshengApi with the base class's handler.
 * parseList reads a response into a SearchModelList, and getListAdapter supplies
 * SearchCoursesAdapter for the rows. Tapping a row opens ReciteVideoActivity for that course id,
 * and the cancel text closes the screen.
 */
package com.velnora.teacher.app.module.search;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.velnora.teacher.app.R;
import com.velnora.teacher.app.http.QinshengApi;
import com.velnora.teacher.app.model.courses.SearchModel;
import com.velnora.teacher.app.model.courses.SearchModelList;
import com.velnora.teacher.app.module.home.course.ReciteVideoActivity;
import com.wbteam.mayi.base.BaseListActivity;
import com.wbteam.mayi.base.adapter.ListBaseAdapter;
import com.wbteam.mayi.base.model.ListEntity;
import com.wbteam.mayi.ioc.annotation.ContentView;
import com.wbteam.mayi.ioc.annotation.OnClick;
import com.wbteam.mayi.ioc.annotation.ViewInject;
import com.wbteam.mayi.utils.JsonParseUtils;
import com.wbteam.mayi.utils.KeyBoardUtils;
import com.wbteam.mayi.utils.NetUtils;
import com.wbteam.mayi.utils.StringUtils;
import com.wbteam.mayi.utils.ViewUtils;

/**
 * 搜索评论Activity
 */
@ContentView(R.layout.activity_search_comment)
public class SearchCommentActivity extends BaseListActivity<SearchModel> implements View.OnClickListener {

	@ViewInject(R.id.edit_comment_name)
	private EditText edit_comment_name;
	@ViewInject(R.id.tv_cancel_search)
	private TextView tv_cancel_search;
	/**
	 * True while the field is blank. While it is set, sendRequestData sends no search.
	 */
	private boolean isCloseFlag = true;
	/**
	 * Keyword sent with every search. It is set only when Enter is pressed, so later typing does
	 * not change it until the next Enter.
	 */
	private String topics_name = null;

	@Override
	public void initIntent() {

	}

	@Override
	public void initListener() {
		super.initListener();
		// The error layout starts hidden because no search has run yet.
		ViewUtils.setGone(mErrorLayout);
		edit_comment_name.addTextChangedListener(textWatcher);
		edit_comment_name.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Enter (its key down only) stores the trimmed keyword and starts again at page 1.
				// Returning false lets the EditText still handle the key.
				if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
					KeyBoardUtils.closeKeybord(tv_cancel_search, context);
					topics_name = edit_comment_name.getText().toString().trim();
					mCurrentPage = 1;
					sendRequestData();
				}
				return false;
			}
		});
	}

	@Override
	public void initData() {

	}

	@Override
	protected void sendRequestData() {
		// The base request logic runs first, even when no search is sent afterwards.
		super.sendRequestData();
		if (!isCloseFlag) {
			if (NetUtils.isConnected(context)) {
				ViewUtils.setVisible(mErrorLayout);
				mErrorLayout.setErrorType(2);
				// The fixed 1 is passed as the second search argument on every request. The page
				// number and page size come from the base list state.
				QinshengApi.searchCourse(topics_name, 1, mCurrentPage, getPageSize(), mHandler);
			} else {
				// When offline, the list's loading state is ended and the error layout is given
				// type 1.
				executeOnLoadFinish();
				mErrorLayout.setErrorType(1);
			}
		}
	}

	private TextWatcher textWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			// The field's trimmed text is checked, so typing only spaces keeps the flag set and
			// searches stay blocked.
			String name = edit_comment_name.getText().toString().trim();
			if (StringUtils.notBlank(name)) {
				isCloseFlag = false;
			} else {
				isCloseFlag = true;

			}
		}
	};

	@OnClick(R.id.tv_cancel_search)
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_cancel_search:
			finish();

			break;
		default:
			break;
		}
	}

	@Override
	protected ListEntity<SearchModel> parseList(String message) throws Exception {
		return JsonParseUtils.fromJson(message, SearchModelList.class);
	}

	@Override
	protected ListBaseAdapter<SearchModel> getListAdapter() {

		return new SearchCoursesAdapter(context);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		super.onItemClick(parent, view, position, id);
		try {
			// Positions at or past the data size are ignored; for example, position 10 in a list
			// of 10 items opens nothing.
			if (position < mAdapter.getData().size()) {
				SearchModel commentModel = mAdapter.getData().get(position);
				if (commentModel != null) {
					Intent intent = new Intent(context, ReciteVideoActivity.class);
					// The course id is passed under the extra key "id".
					intent.putExtra("id", commentModel.getId());
					startActivity(intent);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
