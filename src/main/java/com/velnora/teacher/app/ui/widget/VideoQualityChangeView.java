/*
 * Shows a list of video qualities in a popup placed above a quality button, and reports the tapped
 * entry to a listener. The caller builds it with a list and calls createPopupWindow to create the
 * ListView and its adapter, then calls show and hide. The new adapter has no items until
 * setQualityList or setFilter passes the list to it. Rows are highlighted by comparing each item
 * with filterQuality by identity, and both setFilter and a row tap change that field. setShowable
 * only stops future show calls; it does not close a popup that is already open.
 */
package com.velnora.teacher.app.ui.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.velnora.teacher.app.R;
import com.velnora.teacher.app.model.VideoQuality;
import com.wbteam.mayi.utils.DeviceUtils;
import com.wbteam.mayi.utils.Logger;

import java.util.List;

public class VideoQualityChangeView {

    Context context;
    PopupWindow qualityWindow;
    ListView listview;
    List<VideoQuality> list;
    QualityAdapter adapter;
    /**
     * Compared with ==, so only the same instance as a list entry is highlighted, not an equal
     * copy.
     */
    VideoQuality filterQuality;
    /**
     * Starts true, so show works until setShowable(false) is called.
     */
    boolean show_flag = true;
    onQualityChangerListener changerListener;
    private int height;
    
    public VideoQualityChangeView(final Context context, List<VideoQuality> list){
    	this.context = context;
    	WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		// Full display height in pixels, read once here; show subtracts the estimated list height
		// from it to get the popup's top edge.
		height = wm.getDefaultDisplay().getHeight();
    	this.list = list;
    }
    
    public PopupWindow createPopupWindow(){
    	initListView();
    	// Both sizes start as wrap-content; show later replaces the width with the quality
    	// button's width.
    	qualityWindow = new PopupWindow(listview, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
    	// Not focusable, so the popup does not take key focus from the window beneath it.
    	qualityWindow.setFocusable(false);
    	qualityWindow.setContentView(listview);
    	return qualityWindow;
    }
    
    public void setQualityList(List<VideoQuality> list){
    	this.list = list;
    	// Before createPopupWindow there is no adapter, so the list is only stored here.
    	if(adapter!=null){
    		adapter.setItems(this.list);
    		adapter.notifyDataSetChanged();
    	}
    }
    
    public void setShowable(boolean flag){
    	this.show_flag = flag;
    }
    
    /**
     * Builds the list and a fresh adapter but passes no items, so the rows stay empty until
     * setQualityList or setFilter runs.
     */
    private ListView initListView(){
    	listview = new ListView(context);
    	listview.setBackgroundColor(0x000000ff);
    	listview.setDivider(null);
    	listview.setCacheColorHint(0);
    	listview.setVerticalScrollBarEnabled(false);
    	adapter = new QualityAdapter();
    	listview.setAdapter(adapter);
    	return listview;
    }
    
    public boolean isShow(){
    	// Returns false if createPopupWindow has never been called.
    	return qualityWindow != null ? qualityWindow.isShowing() : false;
    }
    
    public void setFilter(VideoQuality quality){
    	filterQuality = quality;
    	if(adapter != null){
    		// Items are passed again so the adapter redraws and recolors every row against the new
    		// filter.
    		adapter.setItems(list);
    		adapter.notifyDataSetChanged();
    	}
    }
    
    public void show(View parentView,TextView qualityBar){
    	// When show_flag is false nothing happens, and an open popup stays as it is.
    	if(show_flag){
		int[] location = new int[2];
		qualityBar.getLocationOnScreen(location);
		int x = location[0];
		if(qualityWindow != null){
			// Matches the popup width to the button; update applies the new size before the popup
			// is shown.
			qualityWindow.setWidth(qualityBar.getWidth());
			qualityWindow.update();
			Logger.d("print", " height :" + height);
			Logger.d("print", " getHeight  :" + getHeight());
			// x is the button's left edge on screen. For example, if the display height is 1920
			// and getHeight returns 332, y is 1588, so the popup's lower edge meets the display
			// bottom as long as the estimate matches the real list height.
			qualityWindow.showAtLocation(parentView,Gravity.NO_GRAVITY, x, height-getHeight());
		}
    	}
    }
    

    /**
     * Estimates the popup height from the row count: 1 plus 35 per row plus 60, passed through
     * DeviceUtils.dp2px. For example, 3 rows give 166 before conversion, and 0 rows give 61. It
     * reads adapter, so it must run after createPopupWindow; show makes sure of this by checking
     * qualityWindow first.
     */
    public int getHeight(){
    	int listcount = adapter.getCount();
    	int itemheight = 1;//分割线1
    	itemheight+= listcount*35;
    	itemheight += 60;
    	itemheight = DeviceUtils.dp2px(context, itemheight);
    	return itemheight;
    }
    
    public void hide(){
    	if(qualityWindow != null){
    		qualityWindow.dismiss();
    	}
    }
    
    public void setOnQualityChangerListener(onQualityChangerListener listener){
    	changerListener = listener;
    }
    
    class QualityAdapter extends BaseAdapter{

		List<VideoQuality> lists;
		
		/**
		 * Keeps the caller's list reference as given, so later changes to that list appear on the
		 * next redraw.
		 */
		public void setItems(List<VideoQuality> l){
			lists = l;
			notifyDataSetChanged();
		}
		
		@Override
		public int getCount() {
			// A null list counts as zero rows.
			return lists != null ? lists.size() : 0;
		}

		@Override
		public VideoQuality getItem(int position) {
			return lists != null ? lists.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			Holder holder = null;
			// Reuses recycled row views and keeps each row's TextView in a Holder tag, so
			// findViewById runs only when a row is first inflated.
			if(convertView==null){
				convertView = LayoutInflater.from(context).inflate(R.layout.view_quality_text, null);
				holder = new Holder();
				holder.textView = (TextView) convertView.findViewById(R.id.quality_txt);
				convertView.setTag(holder);
			}else{
				holder = (Holder) convertView.getTag();
			}
			
			VideoQuality item = getItem(position);
			holder.textView.setText(item.getName());
			// Stores the row position on the TextView so the one shared click listener can find
			// which item was tapped.
			holder.textView.setTag(position);
			holder.textView.setOnClickListener(clickListener);
			
			if(item == filterQuality)
				holder.textView.setTextColor(context.getResources().getColor(R.color.quality_header_bg));
			else
				holder.textView.setTextColor(context.getResources().getColor(R.color.white));
			
			return convertView;
		}
		
		class Holder{
			TextView textView;
		}
		
		/**
		 * One listener serves every row. The tapped item becomes the filter, the rows are
		 * recolored, the listener (if any) gets the item, and then the popup closes.
		 */
		View.OnClickListener clickListener = new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				int position = (Integer)v.getTag();
				VideoQuality item = adapter.getItem(position);
				filterQuality = item;
				adapter.notifyDataSetChanged();
				if(changerListener!=null)
					changerListener.changeQuality(filterQuality);
				hide();
			}
		};
    	
    }
    
    /**
     * Callback that receives the quality the user tapped.
     */
    public interface onQualityChangerListener{
    	public void changeQuality(VideoQuality item);
    }

}
