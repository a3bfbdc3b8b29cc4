/*
 * Shows one image per local file path in mList and tracks which positions the user has ticked.
 * setCheckImg flips a position's flag in selMaps and redraws every row. onBindViewHolder reads the
 * image file again on each bind and shows the check icon only for positions mapped to true. Image
 * taps go to the listener registered through setOnClickListener, but each holder takes its own
 * copy of that listener when it is created.
 */
package com.velnora.teacher.app.module.comment.record.adapter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.velnora.teacher.app.R;
import com.wbteam.mayi.utils.Logger;
import com.wbteam.mayi.utils.ViewUtils;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class VideoCompileAdapter extends RecyclerView.Adapter<VideoCompileAdapter.ViewHolder>{
    /**
     * Kept by reference, so the caller's list is what gets counted and bound; getItemCount
     * dereferences it directly.
     */
    private ArrayList<String> mList=null;
    private MyItemClickListener onClickListener;
    /**
     * Keys are adapter positions, so a missing key and false both mean unselected. Entries stay
     * under their old positions if the list changes.
     */
    private Map<Integer,Boolean> selMaps=new HashMap<>();

    public VideoCompileAdapter(ArrayList<String> list) {
        this.mList = list;
    }
    //define interface
    public interface MyItemClickListener {
        void onItemClick(View view, int data);
    }

    public void setOnClickListener(MyItemClickListener onClickListener){
        this.onClickListener = onClickListener;
    }
    //选中或取消选中
    public void setCheckImg(int position) {
        // Flips the state on each call: first call on position 3 stores 3→true, second stores
        // false, third true again.
        if (selMaps.containsKey(position)) {
            if (selMaps.get(position)) {
                selMaps.put(position, false);
                Logger.d("TAG","取消选中状态...");
            } else {
                selMaps.put(position, true);
                Logger.d("TAG","确定选中状态...");
            }
        }else{
            selMaps.put(position, true);
            Logger.d("TAG","确定选中状态...");
        }
        // Rebinds every row, not just the changed one, so each visible image file is decoded
        // again.
        notifyDataSetChanged();
    }

    /**
     * Hands out the live map, so the caller sees later toggles and its own edits appear on the
     * next bind.
     */
    public Map<Integer,Boolean> getSelMaps(){
        return selMaps;
    }

    public void setSelMaps(Map<Integer,Boolean> selMaps){
        // The given map is stored as is and becomes the one setCheckImg mutates from then on.
        this.selMaps=selMaps;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        try {
            // Decoded synchronously on every bind, so scrolling back to a row reads and decodes
            // its file again.
            Bitmap bitmap=getLocalBitmap(mList.get(position));
            // A null bitmap clears the image a recycled row still shows.
            viewHolder.img.setImageBitmap(bitmap);
            // Both outcomes set visibility explicitly because a recycled holder may still show the
            // check icon of another row.
            if(selMaps.containsKey(position)){
                if(selMaps.get(position)){
                    ViewUtils.setVisible(viewHolder.iv_check);
                }else{
                    ViewUtils.setGone(viewHolder.iv_check);
                }
            }else{
                ViewUtils.setGone(viewHolder.iv_check);
            }
        }catch (Exception e){
            // An exception here leaves the row with whatever was set before it was thrown.
            e.printStackTrace();
        }
    }

    //读取本地图片
    public Bitmap getLocalBitmap(String url) {
        // Stays null when the file can't be opened or BitmapFactory can't decode its contents.
        Bitmap bitmap=null;
        try (FileInputStream fis = new FileInputStream(url)) {
            bitmap = BitmapFactory.decodeStream(fis);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = View.inflate(viewGroup.getContext(), R.layout.item_recyclerview_compile, null);
        // The listener is captured now, so calling setOnClickListener later does not reach holders
        // that already exist.
        return new ViewHolder(view, onClickListener);
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public ImageView img;
        public ImageView iv_check;
        private MyItemClickListener listener;

        public ViewHolder(View itemView, MyItemClickListener listener) {
            super(itemView);
            this.listener = listener;
            img = (ImageView) itemView.findViewById(R.id.iv_video_item_img);
            iv_check= (ImageView) itemView.findViewById(R.id.iv_check);
            // Only the image view takes clicks; the check icon and the rest of the row do not.
            img.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (listener != null) {
                // Reports the holder's position at the time of the tap, not at bind time.
                listener.onItemClick(img, getPosition());
            }
        }
    }
}
