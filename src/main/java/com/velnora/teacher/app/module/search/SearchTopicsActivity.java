/*
 * Lets the user type a topic name, press Enter to run a paged course search, and tap a result row
 * to open that topic's detail screen. A text watcher keeps isCloseFlag in step with the field, and
 * sendRequestData sends nothing while the field is blank. The Enter handler stores the trimmed
 * query in topics_name and sets the page back to 1 before it requests data. The cancel label
 * closes the screen.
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
import com.velnora.teacher.app.module.home.topics.TopicsDetailActivity;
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

@ContentView(R.layout.activity_search_topics)
public class SearchTopicsActivity extends BaseListActivity<SearchModel> implements View.OnClickListener {
    /**
     * True while the field's trimmed text is blank; it starts true, so no request goes out before
     * anything is typed.
     */
    private boolean isCloseFlag = true;
    /**
     * Query captured when Enter is pressed and reused for later pages; edits after Enter do not
     * change it until Enter is pressed again.
     */
    private String topics_name = null;
    @ViewInject(R.id.edit_topics_name)
    private EditText edit_topics_name;
    @ViewInject(R.id.tv_cancel_search)
    private TextView tv_cancel_search;

    @Override

    public void initIntent() {

    }

    @Override
    public void initListener() {
        super.initListener();
        // The error layout stays hidden until the first search makes it visible.
        ViewUtils.setGone(mErrorLayout);
        edit_topics_name.addTextChangedListener(textWatcher);

        edit_topics_name.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the key-down half of Enter triggers, so one press sends one request;
                // returning false lets the event continue to other handlers.
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                    KeyBoardUtils.closeKeybord(tv_cancel_search, context);
                    topics_name = edit_topics_name.getText().toString().trim();
                    // A new query always starts from the first page rather than continuing the
                    // previous query's paging.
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
        super.sendRequestData();
        // The inherited request step has already run, but with a blank field no search is sent.
        if (!isCloseFlag) {
            if (NetUtils.isConnected(context)) {
                ViewUtils.setVisible(mErrorLayout);
                mErrorLayout.setErrorType(2);
                // Fetches the current page at the inherited page size, and the response goes to
                // the inherited mHandler.
                QinshengApi.searchCourse(topics_name, 2, mCurrentPage, getPageSize(), mHandler);
            } else {
                // When offline, the loading state is ended and error type 1 is shown instead.
                executeOnLoadFinish();
                mErrorLayout.setErrorType(1);
            }
        }
    }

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
            // Trimming makes whitespace-only input count as blank, so "   " sets isCloseFlag to
            // true.
            String name = edit_topics_name.getText().toString().trim();
            if (StringUtils.notBlank(name)) {
                isCloseFlag = false;
            } else {
                isCloseFlag = true;
            }
        }
    };

    @Override
    @OnClick({R.id.tv_cancel_search})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_cancel_search:
                finish();
                break;
        }
    }

    @Override
    protected ListEntity<SearchModel> parseList(String message) throws Exception {
        // Parses a response body as a SearchModelList.
        return JsonParseUtils.fromJson(message, SearchModelList.class);
    }

    @Override
    protected ListBaseAdapter<SearchModel> getListAdapter() {
        return new SearchCoursesAdapter(context);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        super.onItemClick(parent, view, position, id);
        try {
            // Positions at or beyond the loaded data size are ignored, so a tap there opens
            // nothing.
            if (position < mAdapter.getData().size()) {
                SearchModel topicsModel = mAdapter.getData().get(position);
                if (topicsModel != null) {
                    // The detail screen receives the tapped topic's id and title as extras.
                    Intent intent = new Intent(context, TopicsDetailActivity.class);
                    intent.putExtra("topics_id", topicsModel.getId());
                    intent.putExtra("topics_title", topicsModel.getTitle());
                    startActivity(intent);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
