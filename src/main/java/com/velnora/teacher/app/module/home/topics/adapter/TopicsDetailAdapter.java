/*
 * Shows a topic's detail page as one recycler row whose contents follow a load state. Loading and
 * error show only the LoadingLayout. The info state shows the teacher, intro, notice and
 * downloadable materials. Callers set the detail model and material list, then call setState,
 * which rebinds. Each material row looks for a local copy named after the URL's hash: a tap opens
 * an existing copy by extension or calls downloadFile, which writes a temp file, renames it on
 * success and opens it. Taps on the loading layout go to OnSingleViewClickListener so the host can
 * reload.
 */
package com.velnora.teacher.app.module.home.topics.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.velnora.teacher.app.R;
import com.velnora.teacher.app.model.comment.homepage.DownLoadDateModel;
import com.velnora.teacher.app.model.courses.homepage.TopicsDetailModel;
import com.velnora.teacher.app.module.home.teacher.TeacherCenterActivity;
import com.velnora.teacher.app.ui.widget.CircleImageView;
import com.wbteam.mayi.file.PathUtils;
import com.wbteam.mayi.file.cache.Imageloader;
import com.wbteam.mayi.ui.widget.LoadingLayout;
import com.wbteam.mayi.ui.widget.TweetTextView;
import com.wbteam.mayi.utils.FileUtils;
import com.wbteam.mayi.utils.StringUtils;

import java.io.File;
import java.util.List;

public class TopicsDetailAdapter extends RecyclerView.Adapter<TopicsDetailAdapter.ViewHolder> {

	private Context context;

	/**
	 * lis may be null; the loading layout then gets no click handler.
	 */
	public TopicsDetailAdapter(Context context, OnSingleViewClickListener lis) {

		this.context = context;
		mListener = lis;
		mImageloader = Imageloader.getInstance(context);
	}
	private static final String TAG = "TopicsDetailAdapter";
	private Imageloader mImageloader = null;
	/**
	 * Null shows the no-materials placeholder; an empty list instead shows an empty materials
	 * container.
	 */
	private List<DownLoadDateModel> dataModels = null;
	/**
	 * Null in the info state leaves the info views showing whatever they held before.
	 */
	private TopicsDetailModel detailModel;

	public List<DownLoadDateModel> getDataModels() {

		return dataModels;
	}

	public void setDataModels(List<DownLoadDateModel> dataModels) {

		this.dataModels = dataModels;
	}

	public void setDetailModel(TopicsDetailModel detailModel) {

		this.detailModel = detailModel;
	}

	// 用于记录目前列表所处的状态
	private int state;

	// 正常状态
	public static final int STATE_INFO = 0;
	// 加载出错
	public static final int STATE_ERROR = 1;
	public static final int STATE_LOADING = 2;

	// 设置当前列表状态
	public void setState(int state) {

		// The value is not checked; anything other than the three constants falls to the default
		// case and leaves the views unchanged.
		this.state = state;
		Log.e(TAG, "set state :" + state);
		// With a single item, this rebinds the one row so the new state shows.
		notifyDataSetChanged();
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_listview_topics_intro, null);
		ViewHolder holder = new ViewHolder(view);
		return holder;
	}

	@Override
	public void onBindViewHolder(ViewHolder holder, int position) {

		switch (state) {
		case STATE_INFO:
			holder.loading_layout.setErrorType(4);
			holder.ll_topics_info.setVisibility(View.VISIBLE);
			// The info container is made visible even when no model is set yet.
			if (detailModel != null) {
				if (StringUtils.notBlank(detailModel.getPic())) {
					mImageloader.DisplayImage("http://www.lessons.example" + detailModel.getPic(), holder.iv_avatar);
				}

				holder.iv_avatar.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						Intent intent = new Intent(context, TeacherCenterActivity.class);
						// The teacher page is opened with the teacher id under the key
						// "teacher_id".
						intent.putExtra("teacher_id", detailModel.getTeacherId());
						context.startActivity(intent);
					}
				});

				holder.tv_user_name.setText(detailModel.getTeacherName());
				holder.tv_company_name.setText(detailModel.getCompany());

				// Blank intro or notice falls back to fixed placeholder text.
				holder.tv_courses_intro.setText(StringUtils.notBlank(detailModel.getCourseIntro()) ? detailModel.getCourseIntro() : "暂无描述");
				holder.tv_courses_notice.setText(StringUtils.notBlank(detailModel.getCourseNotice()) ? detailModel.getCourseNotice() : "暂无公告");

				if (getDataModels() != null) {
					holder.ll_course_download.setVisibility(View.VISIBLE);
					holder.tv_courses_download.setVisibility(View.GONE);
					// The rebind rebuilds the material rows from scratch, so the old ones are
					// removed first to avoid duplicates.
					holder.ll_course_download.removeAllViews();
					for (int i = 0; i < dataModels.size(); i++) {
						View view = LayoutInflater.from(context).inflate(R.layout.item_topics_download, null);
						RelativeLayout view_item_download = (RelativeLayout) view.findViewById(R.id.view_item_download);
						TextView tv_download_title = (TextView) view.findViewById(R.id.tv_download_title);
						final TextView tv_download_progress = (TextView) view.findViewById(R.id.tv_download_progress);

						final DownLoadDateModel loadDateModel = dataModels.get(i);
						if (loadDateModel != null) {
							tv_download_title.setText(loadDateModel.getDataName());

							final String fileUrl = "http://www.lessons.example" + loadDateModel.getDataPath();
							// The local name is the full URL's hashCode plus its suffix: a URL
							// hashing to 12345 with suffix "pdf" maps to the download path plus
							// "12345.pdf". A negative hash keeps its minus sign. downloadFile must
							// build the same name from the same URL string, or this existence
							// check never finds the downloaded file.
							final String filePath = PathUtils.getDownloadPath() + fileUrl.hashCode() + "." + FileUtils.parseSuffix(fileUrl);
							final File mFile = new File(filePath);
							if (mFile.exists()) {
								tv_download_progress.setText("已下载");
							} else {
								tv_download_progress.setText("未下载");
							}
							view_item_download.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {

									// Existence is checked again at tap time, because a download
									// may have finished after this row was bound.
									if (mFile.exists()) {
										// Only these five extensions are opened; a downloaded file
										// with any other suffix does nothing on tap.
										if (filePath.endsWith(".docx")) {
											openFile(filePath, "application/msword");
										} else if (filePath.endsWith(".pdf")) {
											openFile(filePath, "application/pdf");
										} else if (filePath.endsWith(".txt")) {
											openFile(filePath, "text/plain");
										} else if (filePath.endsWith(".ppt")) {
											openFile(filePath, "application/vnd.ms-powerpoint");
										} else if (filePath.endsWith(".xls")) {
											openFile(filePath, "application/vnd.ms-excel");
										}
									} else {
										// The URL is rebuilt exactly as fileUrl above, so
										// downloadFile derives the same file name.
										downloadFile(tv_download_progress, "http://www.lessons.example" + loadDateModel.getDataPath());
									}

								}
							});
						}
						holder.ll_course_download.addView(view);

					}

				} else {

					holder.tv_courses_download.setVisibility(View.VISIBLE);
					holder.ll_course_download.setVisibility(View.GONE);

				}
			}
			break;
		case STATE_ERROR:
			holder.loading_layout.setErrorType(1);
			holder.ll_topics_info.setVisibility(View.GONE);
			break;
		case STATE_LOADING:
			holder.loading_layout.setErrorType(2);
			holder.ll_topics_info.setVisibility(View.GONE);
			break;

		default:
			break;
		}
		// The handler is attached in every state, so a tap on the loading layout always reaches
		// the host listener.
		if (mListener != null) {
			holder.loading_layout.setOnLayoutClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					mListener.onSingleViewClick(v);
				}
			});
		}
	}

	private void downloadFile(final TextView tv_progress, final String fileUrl) {

		HttpUtils httpUtils = new HttpUtils();

		// Same formula as in the bind step, so the renamed file lands where the row's existence
		// check looks.
		final String filePath = PathUtils.getDownloadPath() + fileUrl.hashCode() + "." + FileUtils.parseSuffix(fileUrl);
		// The file is written under a ".tmp" name and renamed only once complete, so a failed or
		// interrupted download leaves nothing at filePath and a later tap tries again.
		httpUtils.download(fileUrl, filePath + ".tmp", new RequestCallBack<File>() {

			@Override
			public void onLoading(long total, long current, boolean isUploading) {

				super.onLoading(total, current, isUploading);
				// Computed in doubles before truncation: total 2000 and current 500 give 25, shown
				// as "25%". Exactly 100 shows the downloaded text instead.
				int progress = (int) ((current * 1.0 / total) * 100);
				if (progress == 100) {
					tv_progress.setText("已下载");
				} else {
					tv_progress.setText(progress + "%");
				}

			}

			@Override
			public void onSuccess(ResponseInfo<File> responseInfo) {

				// Renaming moves the finished temp file to the name the existence check expects,
				// so later binds show it as downloaded.
				responseInfo.result.renameTo(new File(filePath));
				tv_progress.setText("已下载");
				// A completed download opens right away with the same extension-to-type mapping as
				// a tap on an existing file.
				if (filePath.endsWith(".docx")) {
					openFile(filePath, "application/msword");
				} else if (filePath.endsWith(".pdf")) {
					openFile(filePath, "application/pdf");
				} else if (filePath.endsWith(".txt")) {
					openFile(filePath, "text/plain");
				} else if (filePath.endsWith(".ppt")) {
					openFile(filePath, "application/vnd.ms-powerpoint");
				} else if (filePath.endsWith(".xls")) {
					openFile(filePath, "application/vnd.ms-excel");
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {

				// Only the label changes, so the row can be tapped again to retry.
				tv_progress.setText("下载失败");
			}
		});
	}

	private void openFile(String filePath, String type) {

		Intent intent = new Intent(Intent.ACTION_VIEW);

		intent.addCategory(Intent.CATEGORY_DEFAULT);

		// NEW_TASK lets the viewer start even when context is not an activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		// The viewer receives a file URI for the local path along with the MIME type chosen by the
		// caller.
		Uri uri = Uri.fromFile(new File(filePath));
		intent.setDataAndType(uri, type);
		context.startActivity(intent);
	}

	@Override
	public int getItemCount() {

		// There is always exactly one row; the state decides what it shows.
		return 1;
	}

	public static class ViewHolder extends RecyclerView.ViewHolder {

		private LinearLayout ll_topics_info;
		private CircleImageView iv_avatar;
		private TextView tv_user_name;
		private TextView tv_company_name;
		private TweetTextView tv_courses_intro;
		private TweetTextView tv_courses_notice;
		private LinearLayout ll_course_download;
		private TweetTextView tv_courses_download;
		private LoadingLayout loading_layout;

		public ViewHolder(View view) {

			super(view);
			ll_topics_info = (LinearLayout) view.findViewById(R.id.ll_topics_info);
			iv_avatar = (CircleImageView) view.findViewById(R.id.iv_avatar);
			tv_user_name = (TextView) view.findViewById(R.id.tv_user_name);
			tv_company_name = (TextView) view.findViewById(R.id.tv_company_name);
			tv_courses_intro = (TweetTextView) view.findViewById(R.id.tv_courses_intro);
			tv_courses_notice = (TweetTextView) view.findViewById(R.id.tv_courses_notice);
			ll_course_download = (LinearLayout) view.findViewById(R.id.ll_course_download);
			tv_courses_download = (TweetTextView) view.findViewById(R.id.tv_courses_download);
			loading_layout = (LoadingLayout) view.findViewById(R.id.loading_layout);
		}

	}

	/**
	 * Set in the constructor; receives taps on the loading layout, typically to reload after an
	 * error.
	 */
	private OnSingleViewClickListener mListener;

	// 用于接受父布局发送过来的点击事件
	// 主要适用于点击加载错误时，重新加载数据显示
	public interface OnSingleViewClickListener {

		public void onSingleViewClick(View view);

	}
}
