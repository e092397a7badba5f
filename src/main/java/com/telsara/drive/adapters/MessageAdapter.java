/*
 * Fills message rows from WhatsAppMessage items with the sender, text and formatted date, and
 * tints each row by direction. Each of the five keys below is read from the holder without a
 * check, so the view-ID map given to the four-argument constructor must contain all of them.
 */
package com.telsara.drive.adapters;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.telsara.drive.model.dao.WhatsAppMessage;
import com.telsara.drive.utils.AppUtils;

import java.util.HashMap;
import java.util.List;

import whatsapp.messenger.drive.freehands.car.R;

public class MessageAdapter extends BaseCustomArrayAdapter<WhatsAppMessage>
{

	public static final String KEY_ICON = "key_icon";
	public static final String KEY_USER_NAME = "key_user_name";
	public static final String KEY_TEXT = "key_user_text";
	public static final String KEY_DATE = "key_date";
	public static final String KEY_BACKGROUND = "key_background";
	private Context context;

	public MessageAdapter(Context ctx)
	{
		super(ctx, 0);
		this.context = ctx;
	}

	public MessageAdapter(Context ctx, int viewResourceId)
	{
		super(ctx, viewResourceId);
		this.context = ctx;
	}

	public MessageAdapter(Context ctx, int row_list, List<WhatsAppMessage> data,
						  HashMap<String, Integer> viewIds)
	{
		super(ctx, row_list, data, viewIds);
		this.context = ctx;
	}

	@Override
	public View getCustomView(int position, View view, ViewGroup parent, BaseViewHolder holder, WhatsAppMessage item)
	{
		View background = holder.views.get(KEY_BACKGROUND);
		TextView userName = (TextView) holder.views.get(KEY_USER_NAME);
		TextView text = (TextView) holder.views.get(KEY_TEXT);
		TextView date = (TextView) holder.views.get(KEY_DATE);
		ImageView img = (ImageView) holder.views.get(KEY_ICON);

		// Incoming messages show the sender's user name and outgoing ones show the txt_me string.
		// getWhatsAppUser() must be non-null for every item, since the icon tag below reads it for
		// outgoing messages too.
		userName.setText(item.getIncoming() ? item.getWhatsAppUser().getUserName() : context.getString(R.string.txt_me));
		text.setText(item.getText());
		date.setText(AppUtils.getDateString(item.getDate(),context));

		img.setTag(item.getWhatsAppUser().getUrlIcon());

		Resources resources = context.getResources();
		// Incoming rows get the green_background_message color and outgoing rows the platform's
		// light background.
		background.setBackgroundColor(item.getIncoming() ? resources.getColor(R.color.green_background_message):
				resources.getColor(android.R.color.background_light));

		return view;
	}

}
