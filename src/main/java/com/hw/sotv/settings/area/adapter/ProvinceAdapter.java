package com.hw.sotv.settings.area.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.hw.sotv.R;
import com.hw.sotv.home.init.entity.ProvinceEntity;

import java.util.List;

/**
 * 选择地区：省份网格适配器
 */
public class ProvinceAdapter extends BaseAdapter {

	private List<ProvinceEntity> mList;
	private LayoutInflater inflater;

	public ProvinceAdapter(Context context, List<ProvinceEntity> list) {
		this.mList = list;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	@Override
	public ProvinceEntity getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.db_id_second_level_layout_item, parent, false);
			holder = new ViewHolder();
			holder.textView = (TextView) convertView.findViewById(R.id.db_id_second_level_layout_item_text);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.textView.setText(mList.get(position).getName());
		return convertView;
	}

	private static class ViewHolder {
		TextView textView;
	}
}
