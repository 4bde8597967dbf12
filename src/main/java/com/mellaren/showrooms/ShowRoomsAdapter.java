/*
 * Binds showroom entries to list rows that show the showroom name and banner, reusing inflated
 * rows through a view holder stored in each row's tag. The list is held by reference, so the owner
 * changes it and then notifies the adapter. Whenever the last row is bound, the optional
 * LoadMoreListener is called so the owner can fetch more.
 */
package com.mellaren.showrooms;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.mellaren.R;
import com.mellaren.domain.network.response.showrooms.DataList;

import java.util.List;

/**
 * ListView Adapter for car showrooms.
 */
public class ShowRoomsAdapter extends BaseAdapter {

	private List<DataList> showRooms;
	private LayoutInflater inflater;
	private Context context;
	private LoadMoreListener loadMoreListener;

	public ShowRoomsAdapter(Context context, List<DataList> items) {
		inflater = LayoutInflater.from(context);
		this.context = context;
		this.showRooms = items;
	}

	@Override
	public int getCount() {
		return showRooms.size();
	}

	@Override
	public Object getItem(int position) {
		return showRooms.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position doubles as the id, so ids are stable only while the list order stays
		// the same.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ShowRoomHolder holder;

		// Rows are inflated only when no view is given for reuse; a reused view carries its holder
		// in its tag.
		if (convertView == null) {
			holder = new ShowRoomHolder();
			convertView = inflater.inflate(R.layout.showrooms_list_item, parent, false);
			holder.title = (TextView) convertView.findViewById(R.id.showRoomTitle);
			holder.bannerImage = (ImageView) convertView.findViewById(R.id.showRoomBannerImage);
			convertView.setTag(holder);
		} else {
			holder = (ShowRoomHolder) convertView.getTag();
		}

		DataList showRoom = showRooms.get(position);
		holder.title.setText(showRoom.getName());
		// Rows with no banner skip the Picasso load, and a recycled row drops the banner of the
		// showroom that it showed before.
		if (showRoom.getBanner()!=null)
			Picasso.with(context).load(showRoom.getBanner()).into(holder.bannerImage);
		else {
			// Cancelling keeps a still-running load from the row's previous showroom from filling
			// the cleared image.
			Picasso.with(context).cancelRequest(holder.bannerImage);
			holder.bannerImage.setImageDrawable(null);
		}
		// This fires each time the last row is bound, including rebinds while scrolling, so the
		// listener may be called more than once for the same page.
		if (position == showRooms.size() - 1 && loadMoreListener != null) {
			loadMoreListener.load();
		}

		return convertView;
	}

	static class ShowRoomHolder {
		TextView title;
		ImageView bannerImage;
	}
	
	public void setLoadMoreListener(LoadMoreListener loadMoreListener){
		this.loadMoreListener = loadMoreListener;
	}
	public interface LoadMoreListener{
		public void load();
	}

}
