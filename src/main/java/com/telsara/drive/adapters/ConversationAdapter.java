/*
 * Fills conversation list rows from WhatsAppConversation items with the user name, last message,
 * formatted last-message date and a new-message badge. View lookups go through the holder kept by
 * BaseCustomArrayAdapter, so the keys below must match the keys in the map given to the
 * four-argument constructor.
 */
package com.telsara.drive.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.telsara.drive.model.WhatsAppConversation;
import com.telsara.drive.utils.AppUtils;

import java.util.HashMap;
import java.util.List;

import whatsapp.messenger.drive.freehands.car.R;

public class ConversationAdapter extends BaseCustomArrayAdapter<WhatsAppConversation>
{

	public static final String KEY_ICON = "key_icon";
	public static final String KEY_USER_NAME = "key_user_name";
	public static final String KEY_LAST_MESSAGE = "key_last_message";
	public static final String KEY_NEW_MESSAGE = "key_new_message";
	public static final String KEY_LAYOUT_NEW_MESSAGE = "key_layout_new_message";
	public static final String KEY_DATE = "key_date";
	/**
	 * Static, so every instance shares it; each constructor decodes the launcher icon again and
	 * overwrites it.
	 */
	private static Bitmap defaultIcon;
	private Context context;

	public ConversationAdapter(Context context)
	{
		super(context, 0);
		this.context = context;
		defaultIcon = BitmapFactory.decodeResource(this.context.getResources(),
				R.drawable.ic_launcher);
	}

	public ConversationAdapter(Context context, int viewResourceId)
	{
		super(context, viewResourceId);
		this.context = context;
		defaultIcon = BitmapFactory.decodeResource(this.context.getResources(), R.drawable.ic_launcher);
	}

	public ConversationAdapter(Context context, int row_list
			, List<WhatsAppConversation> data, HashMap<String, Integer> viewIds)
	{
		super(context, row_list, data, viewIds);
		this.context = context;
		defaultIcon = BitmapFactory.decodeResource(this.context.getResources(), R.drawable.ic_launcher);
	}

	@Override
	public View getCustomView(int position, View view, ViewGroup parent, BaseViewHolder holder, WhatsAppConversation item)
	{
		TextView userName = (TextView) holder.views.get(KEY_USER_NAME);
		TextView lastMessage = (TextView) holder.views.get(KEY_LAST_MESSAGE);
		TextView date = (TextView) holder.views.get(KEY_DATE);
		ImageView img = (ImageView) holder.views.get(KEY_ICON);
		View layoutNewMessage = holder.views.get(KEY_LAYOUT_NEW_MESSAGE);
		TextView newMessages = (TextView) holder.views.get(KEY_NEW_MESSAGE);

		// A null item leaves the row's views unchanged, which for a recycled row means they still
		// show the previous item's contents.
		if (item != null)
		{
			userName.setText(item.getUserName());
			lastMessage.setText(item.getLastMessage());
			date.setText(AppUtils.getDateString(item.getLastMessageDate(),context));
			// The badge layout is hidden when the count is zero or less, and the count text is
			// only written when the badge is shown; for example, a count of 3 shows the badge with
			// the text 3.
			layoutNewMessage.setVisibility(item.getNewMessagesCount() > 0 ? View.VISIBLE : View.GONE);

			if (item.getNewMessagesCount() > 0)
				newMessages.setText(String.valueOf(item.getNewMessagesCount()));

			// Only the icon URL is stored, as the view's tag; no image is set on the view here.
			img.setTag(item.getUrlIcon());
		}

		return view;
	}

}
