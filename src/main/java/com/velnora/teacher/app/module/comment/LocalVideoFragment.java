/*
 * Lists the device's videos from the external media store in a three-column grid and sends the
 * tapped one to the preview screen. The arguments read in setContentView are kept in fields and
 * passed on unchanged, together with the chosen video's path and duration. Each onResume starts a
 * new background query and cancels a previous one that is still pending or running. Its result
 * replaces both the fragment's list and the adapter's data. An empty result, or a query that
 * returned no cursor, hides the grid and shows the empty-state layout instead.
 */
package com.velnora.teacher.app.module.comment;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velnora.teacher.app.R;
import com.velnora.teacher.app.model.LocalVideoModel;
import com.velnora.teacher.app.model.VideoModel;
import com.velnora.teacher.app.module.comment.record.VideoPreviewActivity;
import com.velnora.teacher.app.utils.DialogUtil;
import com.velnora.teacher.app.utils.ToastUtils;
import com.wbteam.mayi.base.BaseFragmentV4;
import com.wbteam.mayi.ui.widget.HeaderLayout;
import com.wbteam.mayi.utils.DeviceUtils;
import com.wbteam.mayi.utils.ViewUtils;

import java.io.File;
import java.util.ArrayList;

public class LocalVideoFragment extends BaseFragmentV4 {
	private HeaderLayout header_layout;
	private GridView mGridView;
	private int width;
	private LocalVideoAdapter mAdapter;
	private ArrayList<LocalVideoModel> videoList;
	private LinearLayout layout_empty_video;

	private String teacherId = "";
	private String userId = "";
	private String orderSn = "";
	private String title = null;
	private String message = null;
	private String messageId = null;

	@Override
	public View setContentView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		initIntent();
		return inflater.inflate(R.layout.fragment_select_local_video, container, false);
	}

	/**
	 * Without arguments a toast is shown and the host activity finishes, so the fields keep their
	 * defaults: empty strings for the ids and null for the texts.
	 */
	private void initIntent() {
		Bundle bundle = getArguments();
		if(bundle == null){
			ToastUtils.showToast(getActivity(), "数据传输错误！");
			getActivity().finish();
			return;
		}
		teacherId = bundle.getString("teacherId");
		userId = bundle.getString("userId");
		orderSn = bundle.getString("orderSn");
		title = bundle.getString("title");
		message = bundle.getString("message");
		messageId = bundle.getString("messageId");
	}

	@Override
	public void initView(View currentView) {
		// Square cell size is the screen width minus a 40dp margin, split three ways. For example,
		// a 1080-pixel screen with a 120-pixel margin gives (1080 - 120) / 3 = 320 pixels per
		// cell.
		width = (getActivity().getWindowManager().getDefaultDisplay().getWidth() - DeviceUtils.dp2px(getActivity(), 40)) / 3;
		videoList = new ArrayList<LocalVideoModel>();
		header_layout=(HeaderLayout)currentView.findViewById(R.id.header_layout);
		mGridView=(GridView)currentView.findViewById(R.id.gridview);
		// The adapter starts on the same empty list object, and setData later swaps in each loaded
		// result.
		mAdapter = new LocalVideoAdapter(getActivity(), videoList, width);
		mGridView.setAdapter(mAdapter);
		layout_empty_video = (LinearLayout)currentView.findViewById(R.id.layout_empty_video);
	}

	@Override
	public void initListener() {
		header_layout.setOnLeftImageViewClickListener(new HeaderLayout.OnLeftClickListener() {
			@Override
			public void onClick() {
				getActivity().finish();
			}
		});
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// Open the selected video in the preview screen
				if(videoList != null && videoList.size() > 0){
					// arg2 indexes videoList, which onPostExecute replaces together with the
					// adapter's data, so the tapped position matches the drawn cell.
					LocalVideoModel model = videoList.get(arg2);
					VideoModel videoModel = new VideoModel();
					videoModel.setPath(model.getPath());
					// The media store reports duration in milliseconds, and it is copied into the
					// time field unchanged.
					videoModel.setTime(model.getDuration());
					Intent mIntent = new Intent(getActivity(), VideoPreviewActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("teacherId", teacherId);
					bundle.putString("userId", userId);
					bundle.putString("orderSn", orderSn);
					bundle.putString("title", title);
					bundle.putString("message", message);
					bundle.putString("messageId", messageId);
					bundle.putSerializable("video_model", videoModel);
					mIntent.putExtras(bundle);
					startActivity(mIntent);
					// Finishing here means pressing back in the preview does not return to this
					// picker.
					getActivity().finish();
				}
			}
		});
	}

	@Override
	public void initData() {
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Reloading on every resume picks up videos added or removed while the screen was paused.
		getLocalVideoList();
	}
	
	LoadLocalVideoTask loadVideoTask = null;
	/**
	 * A cancelled AsyncTask does not run onPostExecute, so only the newest task's result reaches
	 * the grid.
	 */
	private void getLocalVideoList(){
		if (loadVideoTask != null) {
			if (loadVideoTask.getStatus() == AsyncTask.Status.RUNNING
					|| loadVideoTask.getStatus() == AsyncTask.Status.PENDING) {
				loadVideoTask.cancel(true);
			}
			loadVideoTask = null;
		}
		if (loadVideoTask == null) {
			loadVideoTask = new LoadLocalVideoTask();
			loadVideoTask.execute();
		}
	}
	
	protected class LoadLocalVideoTask extends AsyncTask<Void, Void, ArrayList<LocalVideoModel>>{
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The dialog is dismissed in onPostExecute.
			DialogUtil.showProgressDialogWithMessage(getActivity(), "正在加载本地视频");
		}
		
		@Override
		protected ArrayList<LocalVideoModel> doInBackground(
				Void... params) {
			ArrayList<LocalVideoModel> list = null;
			Uri originalUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
			ContentResolver cr = getActivity().getContentResolver();
			// A null projection fetches every column, and with no selection or sort order, rows
			// come in the provider's default order.
			Cursor cursor = cr.query(originalUri, null, null, null, null);
			if(cursor != null){
				list = new ArrayList<LocalVideoModel>();
				while (cursor.moveToNext()) {
					String filePath = cursor.getString(cursor
							.getColumnIndex(MediaStore.Video.Media.DATA));
					File file = new File(filePath);
					// Media store rows whose file no longer exists on disk are skipped.
					if (file.exists()) {
						LocalVideoModel bean = new LocalVideoModel();
						bean.set_id(cursor.getLong(cursor
								.getColumnIndex("_ID")));
						bean.setName(cursor
								.getString(cursor
										.getColumnIndex(MediaStore.Video.Media.DISPLAY_NAME)));
						bean.setPath(filePath);
						bean.setWidth(cursor.getInt(cursor.getColumnIndex(MediaStore.Video.Media.WIDTH)));
						bean.setHeight(cursor.getInt(cursor.getColumnIndex(MediaStore.Video.Media.HEIGHT)));
						// The duration test uses integer division, which truncates. So 10,999 ms
						// gives 10 and is dropped, while 11,000 ms gives 11 and is kept.
						bean.setDuration(cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media.DURATION)));
						// Only videos longer than 10 seconds are listed
						if(bean.getDuration()/1000 > 10){
							list.add(bean);
						}
					}
				}
				cursor.close();
			}
			// Returns null when the query gave no cursor; onPostExecute treats that the same as an
			// empty list.
			return list;
		}
		
		@Override
		protected void onPostExecute(ArrayList<LocalVideoModel> result) {
			super.onPostExecute(result);
			DialogUtil.dismiss();
			if(result != null && result.size() > 0){
				ViewUtils.setVisible(mGridView);
				ViewUtils.setGone(layout_empty_video);
				// The fragment's list is pointed at the new result so that item clicks index the
				// same list the adapter draws.
				videoList = result;
				mAdapter.setData(result);
				mAdapter.notifyDataSetChanged();
			}else{
				ViewUtils.setGone(mGridView);
				ViewUtils.setVisible(layout_empty_video);
			}
		}
	}

	/**
	 * Binds each video to a grid cell showing its name and a square thumbnail whose side is the
	 * given width.
	 */
	protected class LocalVideoAdapter extends BaseAdapter {
		private Context context;
		private ArrayList<LocalVideoModel> localVideoList;
		private int width;
		public LocalVideoAdapter(Context context, ArrayList<LocalVideoModel> localVideoList, int width){
			this.context = context;
			this.localVideoList = localVideoList;
			this.width = width;
		}

		/**
		 * Only swaps the list reference; the caller has to call notifyDataSetChanged for the grid
		 * to redraw.
		 */
		public void setData(ArrayList<LocalVideoModel> videoModels){
			localVideoList = videoModels;
		}

		@Override
		public int getCount() {
			return localVideoList==null?0:localVideoList.size();
		}

		@Override
		public Object getItem(int arg0) {
			return localVideoList==null?null:localVideoList.get(arg0);
		}
		@Override
		public long getItemId(int arg0) {
			// The row id is simply the position.
			return arg0;
		}
		@SuppressLint("InflateParams")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final LocalVideoModel bean = localVideoList.get(position);
			final ViewHolder viewHolder;
			// New cells inflate the item layout and store their views in a ViewHolder tag;
			// recycled cells reuse that holder instead of looking the views up again.
			if(convertView==null){
				viewHolder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.item_local_video_gridview, null);
				viewHolder.video_name=(TextView)convertView.findViewById(R.id.tv_local_video_name);
				viewHolder.video_image=(ImageView)convertView.findViewById(R.id.iv_local_video);
				convertView.setTag(viewHolder);
			}else{
				viewHolder = (ViewHolder)convertView.getTag();
			}
			// The cast requires the image's parent in the item layout to be a RelativeLayout. Both
			// sides are set to the cell width to keep the thumbnail square.
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) viewHolder.video_image.getLayoutParams();
			layoutParams.width = width;
			layoutParams.height = width;
			viewHolder.video_image.setLayoutParams(layoutParams);
			// The thumbnail is decoded on the UI thread every time a cell is bound, with no
			// caching. When it is null, the ImageView is left as it was.
			Bitmap bitmap = getVideoThumbnail(bean.getPath(), width, width, MediaStore.Video.Thumbnails.MICRO_KIND);
			if(bitmap != null){
				viewHolder.video_image.setImageBitmap(bitmap);
			}
			viewHolder.video_name.setText(bean.getName());
			return convertView;
		}

		private class ViewHolder{
			private TextView video_name;
			private ImageView video_image;
		}
		
		/**
		 * 根据指定的视频文件路径获取缩略图
		 * 
		 * @param videoPath 视频文件路径
		 * @param width 指定输出视频缩略图的宽度
		 * @param height 指定输出视频缩略图的高度度
		 * @param kind 缩略图类型
		 * @return 指定大小的视频缩略图
		 */
		private Bitmap getVideoThumbnail(String videoPath, int width,
				int height, int kind) {
			// createVideoThumbnail makes a frame bitmap of the requested kind, or null.
			// extractThumbnail then center-crops and scales it to width by height, recycles the
			// intermediate bitmap because of OPTIONS_RECYCLE_INPUT, and returns null for a null
			// source.
			Bitmap bitmap = null;
			// 获取视频的缩略图
			bitmap = ThumbnailUtils.createVideoThumbnail(videoPath, kind);
			bitmap = ThumbnailUtils.extractThumbnail(bitmap, width, height,
					ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
			return bitmap;
		}
	}
}
