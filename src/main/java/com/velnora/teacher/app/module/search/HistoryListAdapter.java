/*
 * Adapter for one search type's history rows. Each row shows the entry text and a delete icon
 * whose tag is the row position. Tapping delete removes that entry from the full history list
 * (when one was set), from the adapter's own rows, and from the cached list stored under "cache_0"
 * plus the search type, then redraws.
 */
package com.velnora.teacher.app.module.search;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.velnora.teacher.app.R;
import com.velnora.teacher.app.db.AppCache;
import com.velnora.teacher.app.model.SearchHistory;
import com.wbteam.mayi.base.MyBaseAdapter;

import java.util.ArrayList;

public class HistoryListAdapter extends MyBaseAdapter<SearchHistory> {
	/**
	 * Search type used to build the cache key; for example, type 2 gives "cache_02".
	 */
	private int searchType = 0;
	/** The fragment's full history list, from which the shown rows are taken. */
	private ArrayList<SearchHistory> allItems;

	public HistoryListAdapter(Context context, int searchType) {
		super(context);
		this.searchType = searchType;
	}

	public void setAllItems(ArrayList<SearchHistory> allItems) {
		this.allItems = allItems;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHold hold = null;
		if (convertView == null) {
			hold = new ViewHold();
			convertView = inflater.inflate(R.layout.item_listview_search_history, null);
			hold.txt = (TextView) convertView.findViewById(R.id.history_txt);
			hold.delete = (ImageView) convertView.findViewById(R.id.history_delete);
			convertView.setTag(hold);
		} else {
			hold = (ViewHold) convertView.getTag();
		}
		if (getCount() > 0) {
			SearchHistory history = getItem(position);
			hold.txt.setText(history.txt);
			// The position is stored on the icon so the shared click listener knows which row was
			// tapped. Recycled views get the new position on each bind.
			hold.delete.setTag(position);
			hold.delete.setOnClickListener(clickListener);
		}

		return convertView;
	}

	class ViewHold {
		TextView txt;
		ImageView delete;
	}

	View.OnClickListener clickListener = new View.OnClickListener() {

		@SuppressWarnings("unchecked")
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.history_delete:
				int position = (Integer) v.getTag();
				if (allItems != null) {
					// getItem is read before remove(position) shifts the rows, so the same entry
					// is taken out of both lists.
					allItems.remove(getItem(position));
				}
				remove(position);
				// Errors while reading or writing the cache are only printed. The in-memory rows
				// are still updated and redrawn.
				try {
					ArrayList<SearchHistory> array = (ArrayList<SearchHistory>) AppCache.getObj("cache_0" + searchType);
					if (array != null && array.size() > 0) {
						array.remove(position);
						AppCache.putObj("cache_0" + searchType, array);
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
				notifyDataSetChanged();
				break;
			default:
				break;
			}
		}
	};

}
