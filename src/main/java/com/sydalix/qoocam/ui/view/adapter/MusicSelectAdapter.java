/*
 * Lists audio tracks in a ListView with play, download and check icons. Only the row at the
 * selected position reflects its bean's playState; every other row is drawn as idle. Callers
 * update the beans or the list, then call setSelectPosition or setData, both of which redraw the
 * list.
 */
package com.sydalix.qoocam.ui.view.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sydalix.qoocam.R;
import com.sydalix.qoocam.model.Util;
import com.sydalix.qoocam.ui.view.adapter.bean.AudioBean;

import java.util.List;

public class MusicSelectAdapter extends BaseAdapter{
	/**
	 * -1 means no row is selected, so every row starts idle.
	 */
	private int mCurSelectPositon = -1;
	
	private Context mContext;
	/**
	 * Held by reference; changes to the list show after notifyDataSetChanged or setData.
	 */
	private List<AudioBean> mlistData;
	
	public MusicSelectAdapter(Context context, List<AudioBean> listData){
		mContext = context;
		mlistData = listData;
		
	}
	@Override
	public int getCount(){
		return mlistData.size();
	}
	@Override
	public Object getItem(int position){
		// getItem and getItemId carry no data; callers index their own list.
		return null;
	}
	@Override
	public long getItemId(int position){
		return 0;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent){
		ViewHolder viewHolder = null;
		if(convertView == null){
			viewHolder = new ViewHolder();
			convertView = View.inflate(mContext, R.layout.select_music_item, null);
			viewHolder.imgMusicPalyState = (ImageView)convertView.findViewById(R.id.music_play_state);
			viewHolder.tvMusicName = (TextView)convertView.findViewById(R.id.tv_music_name);
			viewHolder.imgMusicSelect = (ImageView)convertView.findViewById(R.id.music_select);
			viewHolder.mDownloadProgressBar = (ProgressBar)convertView.findViewById(R.id.music_download);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder)convertView.getTag();
		}
		AudioBean audioBean = mlistData.get(position);
		viewHolder.tvMusicName.setText(audioBean.audioName);
		// Reset the progress bar and play icon first, since a recycled row may have been the
		// downloading one; the switch below hides the icon again only in state 2.
		viewHolder.mDownloadProgressBar.setVisibility(View.INVISIBLE);
		viewHolder.imgMusicPalyState.setVisibility(View.VISIBLE);
		if(mCurSelectPositon == position){
			switch (audioBean.playState) {
				case 1:// 正在播放状态
					viewHolder.imgMusicPalyState.setImageResource(R.drawable.music_playing);
					viewHolder.tvMusicName.setTextColor(Util.getColorById(R.color.xeme_green_light));
					break;
				case 2://音乐需要下载
					viewHolder.imgMusicPalyState.setVisibility(View.INVISIBLE);
					viewHolder.mDownloadProgressBar.setVisibility(View.VISIBLE);
					viewHolder.tvMusicName.setTextColor(Util.getColorById(R.color.xeme_green_light));
					break;
				default:
					viewHolder.imgMusicPalyState.setImageResource(R.drawable.music_play_nor);
					viewHolder.tvMusicName.setTextColor(Util.getColorById(R.color.white));
					break;
			}
			
			// The check mark appears only while the selected track plays; a pending download or
			// idle state hides it.
			if(audioBean.playState == 1){//1正在播放状态
				viewHolder.imgMusicSelect.setVisibility(View.VISIBLE);
			}else{
				viewHolder.imgMusicSelect.setVisibility(View.INVISIBLE);
			}
		}else{
			// Unselected rows always look idle, whatever their playState.
			viewHolder.imgMusicSelect.setVisibility(View.INVISIBLE);
			viewHolder.imgMusicPalyState.setImageResource(R.drawable.music_play_nor);
			viewHolder.tvMusicName.setTextColor(Util.getColorById(R.color.white));
		}
		
		return convertView;
	}
	
	/**
	 * Passing -1, or any index off the list, clears the highlight.
	 */
	public void setSelectPosition(int position){
		mCurSelectPositon = position;
		notifyDataSetChanged();
	}
	
	public void setData(List<AudioBean> mlistMusicData){
		this.mlistData = mlistMusicData;
		notifyDataSetChanged();
	}
	
	public class ViewHolder{
		public ImageView imgMusicPalyState, imgMusicSelect;
		public TextView tvMusicName;
		public ProgressBar mDownloadProgressBar;
	}
}
