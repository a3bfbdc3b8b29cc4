/*
 * Fragment that shows the text of one notice, passed in the "message_content" argument, with the
 * header's left button closing the host activity.
 */
package com.velnora.teacher.app.module.personal;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velnora.teacher.app.R;
import com.wbteam.mayi.base.BaseFragmentV4;
import com.wbteam.mayi.ui.widget.HeaderLayout;
import com.wbteam.mayi.ui.widget.TweetTextView;

public class UserMessageDetailFragment extends BaseFragmentV4 {

	private HeaderLayout header_layout;
	private TweetTextView tv_message_content;
	private String message_content = null;

	@Override
	public View setContentView(LayoutInflater inflater, ViewGroup container,
							   Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_user_message_detail, container,
				false);
	}

	@Override
	public void initView(View currentView) {
		// Read in initView so that initData, which sets the text, already has it; the arguments
		// bundle must exist, and UserMessageActivity supplies it through showSimpleBack.
		message_content = getArguments().getString("message_content");
		header_layout = (HeaderLayout) currentView
				.findViewById(R.id.header_layout);
		tv_message_content = (TweetTextView) currentView
				.findViewById(R.id.tv_message_content);
	}

	@Override
	public void initData() {
		// Two leading spaces indent the first line; a missing key gives a null string, which
		// concatenation renders as "  null".
		tv_message_content.setText("  " + message_content);
	}

	@Override
	public void initListener() {
		header_layout
				.setOnLeftImageViewClickListener(new HeaderLayout.OnLeftClickListener() {

					@Override
					public void onClick() {
						// Finishes the whole host activity, not just this fragment.
						getActivity().finish();
					}

				});
	}
}
