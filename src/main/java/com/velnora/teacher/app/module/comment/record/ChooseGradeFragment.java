/*
 * Lets the user pick one or more of ten fixed piano grades in a grid, toggling each on tap.
 * initView reads the comma-separated apply argument and pre-marks those grades, then binds a
 * GradeGridViewAdapter over mList. The adapter holds that same list, so taps change the shared
 * GradeModel objects in place. initListener uses the header and grid that initView set, so it must
 * run after initView. On confirm, the picked 1-based indices and names are posted through EventBus
 * and the activity finishes.
 */
package com.velnora.teacher.app.module.comment.record;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.velnora.teacher.app.R;
import com.velnora.teacher.app.event.CommonEvent;
import com.velnora.teacher.app.model.GradeModel;
import com.velnora.teacher.app.utils.ToastUtils;
import com.wbteam.mayi.base.BaseFragmentV4;
import com.wbteam.mayi.ui.widget.HeaderLayout;
import com.wbteam.mayi.utils.StringUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择等级界面
 */
public class ChooseGradeFragment extends BaseFragmentV4 
		implements AdapterView.OnItemClickListener{

	/** 适用等级 */
	private GridView gridViewGrade;
	
	/** 头部 */
	private HeaderLayout headerLayout;

	private List<GradeModel> mList = new ArrayList<GradeModel>();

	private GradeGridViewAdapter mAdapter;

	/**
	 * Holds comma-separated 1-based grade numbers, for example "2,5".
	 */
	private String apply = "";

	@Override
	public View setContentView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_choose_grade, container, false);
	}

	@Override
	public void initView(View currentView) {
		// getArguments() must be non-null here or this throws. A missing "apply" key leaves apply
		// null, which the notBlank check below skips.
		apply = getArguments().getString("apply");
		initGradeData();
		headerLayout = (HeaderLayout) currentView.findViewById(R.id.header);
		gridViewGrade = (GridView) currentView.findViewById(R.id.gridview_grade);
		
		mAdapter = new GradeGridViewAdapter(getActivity(), mList);
		gridViewGrade.setAdapter(mAdapter);
	}

	/**
	 * The ten grades are added in order, so list index i stands for grade number i + 1.
	 */
	private void initGradeData() {
		mList.add(new GradeModel("钢琴一级", false));
		mList.add(new GradeModel("钢琴二级", false));
		mList.add(new GradeModel("钢琴三级", false));
		mList.add(new GradeModel("钢琴四级", false));
		mList.add(new GradeModel("钢琴五级", false));
		mList.add(new GradeModel("钢琴六级", false));
		mList.add(new GradeModel("钢琴七级", false));
		mList.add(new GradeModel("钢琴八级", false));
		mList.add(new GradeModel("钢琴九级", false));
		mList.add(new GradeModel("钢琴十级", false));
		if(StringUtils.notBlank(apply)){
			String[] applyStrs = apply.split(",");
			for(int i = 0; i < applyStrs.length; i++){
				// Each entry is converted from a 1-based number to an index. For "2,5" this gives
				// indices 1 and 4, which selects grades two and five. Text that is not a number,
				// or a number outside 1 to 10, throws.
				int index = Integer.valueOf(applyStrs[i]) - 1;
				mList.get(index).setState(true);
			}
		}
	}

	@Override
	public void initListener() {
		headerLayout.setOnLeftImageViewClickListener(new HeaderLayout.OnLeftClickListener() {

			@Override
			public void onClick() {
				getActivity().finish();
			}
		});
		headerLayout.setOnRightImageViewClickListener(new HeaderLayout.OnRightClickListener() {

			@Override
			public void onClick() {
				// The loop builds parallel strings in list order. For grades two and five
				// selected, appGradeStr becomes "2,5," and gradeObj holds the two grade names,
				// each followed by a comma.
				String appGradeStr = "";
				StringBuffer gradeObj = new StringBuffer();
				List<GradeModel> gradeModels = mAdapter.getData();
				for(int i = 0; i < gradeModels.size(); i++){
					if(gradeModels.get(i).isState()){
						appGradeStr += (i + 1) + ",";
						gradeObj.append(gradeModels.get(i).getGradeName()).append(",");
					}
				}
				// With nothing selected, a toast is shown and the screen stays open. Otherwise
				// each string's trailing comma is cut, giving "2,5" as the message and the joined
				// names as obj.
				if(StringUtils.isEmpty(appGradeStr)){
					ToastUtils.showToast(getActivity(), "请至少选择一个适用等级");
				} else{
					CommonEvent event = new CommonEvent();
					// Tag 0 goes out with the event, so subscribers can tell this event apart by
					// it.
					event.setTag(0);
					event.setMessage(appGradeStr.substring(0, appGradeStr.length() - 1));
					event.setObj(gradeObj.substring(0, gradeObj.length() - 1));
					EventBus.getDefault().post(event);
					getActivity().finish();
				}
			}
		});
		
		gridViewGrade.setOnItemClickListener(this);
	}

	@Override
	public void initData() {
		
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		List<GradeModel> gradeModels = mAdapter.getData();
		GradeModel clickGrade = gradeModels.get(position);
		// Flips the selected state of the tapped grade in place. setData passes back the same
		// list, and notifyDataSetChanged redraws the grid with the new state.
		if(!clickGrade.isState()){
			clickGrade.setState(true);
		} else{
			clickGrade.setState(false);
		}
		mAdapter.setData(gradeModels);
		mAdapter.notifyDataSetChanged();
	}
	
	/**
	 * Displays GradeModel items as a grid and keeps a reference to the caller's list instead of a
	 * copy.
	 */
	public class GradeGridViewAdapter extends BaseAdapter{

		private List<GradeModel> mListMaps=null;  
		private Context context;
		private int select_position=-1;  
		
		public GradeGridViewAdapter(Context context,List<GradeModel> mListMaps) {
			this.context = context;
			this.mListMaps = mListMaps;
		}
		
		public int getSelect_position() {
			return select_position;
		}

		public void setSelect_position(int select_position) {
			// An index at or beyond the list size resets to 0. For example, with 10 items, 12
			// becomes 0, while any index below the size, negative included, is stored as given.
			if(mListMaps.size()>select_position){  
            	this.select_position = select_position;  
            }else{  
            	this.select_position = 0;  
            }  
		}

		@Override
		public int getCount() {
			return mListMaps == null ? 0 : mListMaps.size();
		}
		
		@Override
		public Object getItem(int position) {
			return mListMaps == null ? null : mListMaps.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		
		public List<GradeModel> getData(){
			return mListMaps;
		}
		
		public void setData(List<GradeModel> mListMaps){
			this.mListMaps = mListMaps;
		}
		
		@SuppressLint("InflateParams")
		@Override
		public View getView(int position,View convertView, ViewGroup parent) {
			ViewHolder mHolder = null;
			if (convertView != null && convertView.getTag(2130837604 + position) != null) {
				mHolder = (ViewHolder) convertView.getTag(2130837604 + position);
			} else {
				convertView = 
						LayoutInflater.from(context).inflate(R.layout.item_gridview_grade, null);
				mHolder = new ViewHolder(convertView);
				convertView.setTag(2130837604 + position);
			}

			// Selected grades show their TextView disabled and unselected ones show it enabled, so
			// the selected look comes from the enabled state.
			if(mListMaps.get(position).isState()){
				mHolder.tv_show_grade.setEnabled(false);
			} else{
				mHolder.tv_show_grade.setEnabled(true);
			}
			mHolder.tv_show_grade.setText(mListMaps.get(position).getGradeName());
			
			return convertView;
		}
		
		protected class ViewHolder {

			/** 显示等级 */
			private TextView tv_show_grade;
			
			
			public ViewHolder(View view) {
				tv_show_grade = (TextView) view.findViewById(R.id.tv_show_grade);
			}
		}
	}
}
