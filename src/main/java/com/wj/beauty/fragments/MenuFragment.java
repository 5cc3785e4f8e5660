/*
 * Builds the sliding menu's list from the channel API, with one row per channel title and a last
 * row for the favourites. The channels are fetched once the activity exists, and showList runs
 * whatever the answer, so a failed or malformed reply still leaves the favourites row. A tap on
 * that row opens the pager in favourites mode with type 1000. A tap on a channel swaps the content
 * frame for that channel's grid and closes the menu.
 */
package com.wj.beauty.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.wj.beauty.R;
import com.wj.beauty.activity.ImagePagerActivity;
import com.wj.beauty.entity.Channel;
import com.wj.beauty.http.BeautyRestClient;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The sliding menu: the channels, then 我的收藏.
 */
public class MenuFragment extends ListFragment {

	private List<Channel> mList = new ArrayList<Channel>();

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		BeautyRestClient.get("api/app_api.ashx?action=get_channels", null, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] body) {
				try {
					JSONObject json = new JSONObject(new String(body));
					// Any status other than 1 keeps the previous list, which is empty at first.
					if (json.getInt("status") == 1) {
						mList = new Gson().fromJson(json.getString("result"),
								new TypeToken<List<Channel>>() {
								}.getType());
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				showList();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] error, Throwable throwable) {
				showList();
			}
		});
	}

	private void showList() {
		// The reply can arrive after the fragment has left its activity; there is then no context
		// for the adapter, so the reply is dropped.
		if (getActivity() == null)
			return;
		List<String> titles = new ArrayList<String>();
		for (Channel channel : mList) {
			titles.add(channel.title);
		}
		titles.add("我的收藏");
		setListAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, titles));
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		BaseActivity activity = (BaseActivity) getActivity();
		// The favourites row sits just after the channels: with three channels it is row 3, and
		// with none loaded it is row 0.
		if (position == mList.size()) {
			Intent intent = new Intent(activity, ImagePagerActivity.class);
			intent.putExtra("type", 1000);
			startActivity(intent);
			return;
		}
		activity.getSupportFragmentManager().beginTransaction()
				.replace(R.id.content_frame, new BirdGridFragment(activity, mList.get(position).id)).commit();
		activity.showContent();
	}
}
