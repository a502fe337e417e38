package com.welvaren.sdk.base.entity;

import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.welvaren.sdk.base.data.UserInfo;
import com.welvaren.sdk.base.login.InputBar;
import com.welvaren.sdk.base.ui.Config;

import java.util.List;

public class WelvarenTradeMoneyAdapter extends BaseAdapter {

	private Context mContext;
	private List<WelvarenTradeMoney> mTradeMoneyList;

	public WelvarenTradeMoneyAdapter(Context context, List<WelvarenTradeMoney> tradeMoneyList) {
		mTradeMoneyList = tradeMoneyList;
		mContext = context;
	}

	@Override
	public int getCount() {
		return mTradeMoneyList.size();
	}

	@Override
	public Object getItem(int position) {
		return mTradeMoneyList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ListItem item;
		if (convertView == null) {
			item = new ListItem(mContext);
			convertView = item.layoutItem;
			convertView.setTag(item);
		} else {
			item = (ListItem) convertView.getTag();
		}
		item.user = null;
		if (mTradeMoneyList != null && position < mTradeMoneyList.size()) {
			item.tvName.setText(mTradeMoneyList.get(position).getAmount());
		}
		return convertView;
	}

	private class ListItem {
		final FrameLayout layoutItem;
		final TextView tvName;

		UserInfo user = null;

		ListItem(Context context) {
			layoutItem = new FrameLayout(context);
			layoutItem.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, Config
					.dpiToPx(InputBar.BAR_HEIGHT)));
			layoutItem.setBackgroundDrawable(Config.getDrawable(new ColorDrawable(Color.TRANSPARENT),
					new ColorDrawable(0xffeeeeee)));

			TextView tv = new TextView(context);
			FrameLayout.LayoutParams paramsFrame = new FrameLayout.LayoutParams(WRAP_CONTENT,
					WRAP_CONTENT);
			paramsFrame.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
			paramsFrame.leftMargin = Config.dpiToPx(15.0F);
			tv.setLayoutParams(paramsFrame);
			tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, Config.dpiToPx(16.0F));
			tv.setTextColor(0xff1f1f1f);
			tv.setText("");
			tvName = tv;

			layoutItem.addView(tvName); 
			layoutItem.setTag(this);
		}
	}
}
