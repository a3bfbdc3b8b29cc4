/*
 * Shows a topic's chapters as recycler rows, each with a title and a list of numbered sections
 * built by hand inside the row. The base adapter's create hooks supply the row view and holder.
 * onBindItemViewHolder clears and rebuilds the section list on every bind and hands each section
 * row to playTopicsVideo. playTopicsVideo attaches a click handler that asks NetDailogUtil first
 * and only then starts VideoPlayActivity with that section's three quality paths.
 */
package com.velnora.teacher.app.module.home.topics.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.primecloud.paas.IPaasApplication;
import cn.primecloud.paas.resource.ResourceManagement;

import com.velnora.teacher.app.R;
import com.velnora.teacher.app.model.comment.homepage.CatalogModel;
import com.velnora.teacher.app.model.comment.homepage.SubCatalogModel;
import com.velnora.teacher.app.model.courses.VideoPlayModel;
import com.velnora.teacher.app.utils.NetDailogUtil;
import com.wbteam.mayi.design.base.RecycleBaseAdapter;
import com.wbteam.mayi.utils.ViewUtils;

import org.melvetor.danmaku.activity.VideoPlayActivity;

@SuppressLint("InflateParams")
public class TopicsCatalogAdapter extends RecycleBaseAdapter {

	/**
	 * Used both to inflate section rows and to start the playback activity, so it must be a
	 * context that can start activities.
	 */
	private Context context;

	public TopicsCatalogAdapter(Context context, IPaasApplication app, ResourceManagement rm) {

		this.context = context;
	}

	@Override
	protected View onCreateItemView(ViewGroup parent, int viewType) {

		LayoutInflater inflater = getLayoutInflater(parent.getContext());
		// Inflating with a null parent means the parent's layout params are not applied to the
		// item root; the class-level SuppressLint covers this.
		View view = inflater.inflate(R.layout.item_topics_catalog, null);
		return view;
	}

	@Override
	protected ViewHolder onCreateItemViewHolder(View view, int viewType) {

		return new ViewHolder(viewType, view);
	}

	@Override
	protected void onBindItemViewHolder(RecycleBaseAdapter.ViewHolder vHolder, int position) {
		super.onBindItemViewHolder(vHolder, position);
		final ViewHolder holder = (ViewHolder) vHolder;
		// Rows come from the base adapter's _data list, and every element must be a CatalogModel
		// or this cast throws.
		final CatalogModel item = (CatalogModel) _data.get(position);
		holder.tv_root_catalog.setText(item.getTitle());

		// Recycled holders still hold the previous chapter's section views, so without this clear
		// the sections would pile up on each rebind.
		holder.ll_sub_catalog.removeAllViews();
		for (int i = 0; i < item.getSection().size(); i++) {
			View view = LayoutInflater.from(context).inflate(R.layout.item_topics_subcatalog, null);
			RelativeLayout rl_item_subcatalog = (RelativeLayout) view.findViewById(R.id.rl_item_subcatalog);
			TextView tv_sub_catalog = (TextView) view.findViewById(R.id.tv_sub_catalog);
			TextView tv_catalog_num = (TextView) view.findViewById(R.id.tv_catalog_num);
			TextView tv_is_learn = (TextView) view.findViewById(R.id.tv_is_learn);
			TextView tv_is_trylearn = (TextView) view.findViewById(R.id.tv_is_trylearn);

			tv_sub_catalog.setText(item.getSection().get(i).getTitle());
			// Numbers are padded to two digits: i = 0 shows "01", i = 8 shows "09", and from i = 9
			// on the plain value shows, e.g. "10".
			if (i < 9) {
				tv_catalog_num.setText("0" + (i + 1));
			} else {
				tv_catalog_num.setText(i + 1 + "");
			}

			// Only the value 1 shows the try-learn badge; any other value hides it, which also
			// resets a recycled row.
			if (item.getSection().get(i).getIsTryLearn() == 1) {
				ViewUtils.setVisible(tv_is_trylearn);
			} else {
				ViewUtils.setGone(tv_is_trylearn);
			}

			if (item.getSection().get(i).isLearn()) {
				ViewUtils.setVisible(tv_is_learn);
			} else {
				ViewUtils.setGone(tv_is_learn);
			}
			holder.ll_sub_catalog.addView(view);
			// Every section row gets its own listener, holding that section's model for the click.
			playTopicsVideo(rl_item_subcatalog, item.getSection().get(i).getIsTryLearn(), item.getSection().get(i));
		}

	}

	private void playTopicsVideo(final RelativeLayout view, int isTryLearn, final SubCatalogModel catalogModel) {

		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Playback only starts when the dialog helper returns true; on false the tap does
				// nothing further.
				boolean isClick = NetDailogUtil.showLookNetDialog(context);
				if (isClick) {
					// Only the three quality paths are copied into the play model, and the title
					// extra is fixed for all topic videos.
					VideoPlayModel playModel = new VideoPlayModel();
					playModel.setCourseHighPath(catalogModel.getCourseHighPath());
					playModel.setCourseMediumPath(catalogModel.getCourseMediumPath());
					playModel.setCourseLowPath(catalogModel.getCourseLowPath());
					Intent intent = new Intent(context, VideoPlayActivity.class);
					intent.putExtra("playModel", playModel);
					intent.putExtra("title", "专题视频");
					context.startActivity(intent);
				}

			}
		});

	}

	/**
	 * Holds the chapter title and the container that the bind step fills with section rows.
	 */
	public static class ViewHolder extends RecycleBaseAdapter.ViewHolder {

		private TextView tv_root_catalog;
		private LinearLayout ll_sub_catalog;

		public ViewHolder(int viewType, View view) {
			super(viewType, view);
			tv_root_catalog = (TextView) view.findViewById(R.id.tv_root_catalog);
			ll_sub_catalog = (LinearLayout) view.findViewById(R.id.ll_sub_catalog);
		}
	}
}
