/*
 * Base ArrayAdapter that applies the view-holder pattern, driven by a map from keys to view IDs. A
 * freshly inflated row gets a holder whose views map stores, under each key, the view found for
 * that key's ID. The holder is kept on the row as its tag, so recycled rows skip the lookups.
 * Subclasses only implement getCustomView to fill those views for one item.
 */
package com.telsara.drive.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.HashMap;
import java.util.List;

public abstract class BaseCustomArrayAdapter<T> extends ArrayAdapter<T>
{
	protected LayoutInflater mInflater;
	protected int mViewResourceId;
	protected HashMap<String, Integer> viewIds;

	public abstract View getCustomView(int position, View convertView,
									   ViewGroup parent, BaseViewHolder viewHolder, T item);

	public class BaseViewHolder
	{
		protected HashMap<String, View> views = new HashMap<>();
	}

	protected BaseViewHolder initHolder(View view)
	{
		BaseViewHolder viewHolder = new BaseViewHolder();

		for (String key : viewIds.keySet())
		{
			// A key whose ID is not in the row layout is stored with a null view.
			viewHolder.views.put(key, view.findViewById(viewIds.get(key)));
		}

		return viewHolder;
	}

	/**
	 * Passes 0 as the resource and leaves mInflater, mViewResourceId and viewIds unset, so getView
	 * needs the four-argument constructor.
	 */
	public BaseCustomArrayAdapter(Context context, int textViewResourceId)
	{
		super(context, 0);
	}

	public BaseCustomArrayAdapter(Context ctx, int row_list,
								  List<T> data, HashMap<String, Integer> viewIds)
	{
		super(ctx, row_list, data);
		mInflater = (LayoutInflater) ctx
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mViewResourceId = row_list;
		this.viewIds = viewIds;
	}

	protected View getInflatedView()
	{
		return mInflater.inflate(mViewResourceId, null);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		BaseViewHolder holder = null;

		if (convertView == null)
		{
			convertView = getInflatedView();

			holder = initHolder(convertView);


			convertView.setTag(holder);
		}
		else
		{
			holder = (BaseViewHolder) convertView.getTag();
		}


		return getCustomView(position, convertView != null ? convertView
				: getInflatedView(), parent, holder, getItem(position));
	}
}
