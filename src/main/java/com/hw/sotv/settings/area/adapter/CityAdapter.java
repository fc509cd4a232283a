package com.hw.sotv.settings.area.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.hw.sotv.R;
import com.hw.sotv.home.init.entity.CityEntity;

import java.util.List;

/**
 * 选择地区：城市列表适配器
 */
public class CityAdapter extends BaseAdapter {

	private List<CityEntity> mList;
	private LayoutInflater inflater;

	public CityAdapter(Context context, List<CityEntity> list) {
		this.mList = list;
		inflater = LayoutInflater.from(context);
	}

	/**
	 * 替换列表（关键字查找的结果）并刷新
	 */
	public void setmList(List<CityEntity> list) {
		this.mList = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	@Override
	public CityEntity getItem(int position) {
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
