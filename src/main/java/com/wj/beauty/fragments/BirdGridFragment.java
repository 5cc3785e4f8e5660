/*
 * Shows a paged grid of albums for one channel, fetched as JSON 15 at a time. Pulling down reloads
 * page 1 and replaces the list, while pulling up requests the next page and appends it.
 * GetDataTask reads pageIndex and channelId when it runs in the background; then onPostExecute
 * merges the results into mList and inserts a date-header item before each run of albums with a
 * new add_time. ImageAdapter draws headers as calendar tiles and albums as images with a count,
 * and tapping an album opens ImagePagerActivity. pageIndex and bRefresh must be set before each
 * task is executed, because the task reads them later.
 */
package com.wj.beauty.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.wj.beauty.R;
import com.wj.beauty.activity.ImagePagerActivity;
import com.wj.beauty.app.MyApplication;
import com.wj.beauty.entity.Album;
import com.wj.beauty.http.BeautyRestClient;
import com.wj.beauty.utils.ActivityUtil;
import com.wj.beauty.utils.Logger;
import com.wj.beauty.utils.MyPreferenceManager;
import com.wj.beauty.utils.ToastUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class BirdGridFragment extends Fragment implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2<GridView> {

	protected static final String TAG = "BirdGridFragment";
	private Activity mActivity;

	private List<Album> mList;

	private ImageAdapter mAdapter;

	private GridView mGridView;
	private PullToRefreshGridView mPullRefreshGridView;

	private ActivityUtil mActivityUtil;

	/**
	 * Sent as channel_id, and saved in onSaveInstanceState and read back in onCreate so that a
	 * recreated fragment requests the same channel.
	 */
	private int channelId;
	/**
	 * One-based page that the next task requests; onPullUpToRefresh advances it, and onPostExecute
	 * steps it back when that page comes back empty.
	 */
	private int pageIndex = 1;
	/**
	 * When true, the next finished task clears mList and installs a fresh adapter before
	 * appending; onPostExecute then resets it to false.
	 */
	private boolean bRefresh = true;
	private BaseActivity baseActivity;

	public BirdGridFragment() {
	}

	/**
	 * The activity is kept so the menu button and the first-launch check can open the sliding
	 * menu. channelId is sent as channel_id on every request.
	 */
	public BirdGridFragment(BaseActivity baseActivity, int channelId) {
		this.baseActivity = baseActivity;
		this.channelId = channelId;
		bRefresh = true;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mActivity = activity;
		// A fragment the system recreated through the empty constructor gets its activity here.
		baseActivity = (BaseActivity) activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null)
			channelId = savedInstanceState.getInt("channelId");
	}

	/**
	 * Kept from onCreateView so ImageAdapter.getView can inflate cells with it.
	 */
	LayoutInflater inflater;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		this.inflater = inflater;
		System.out.println("==========onAttach==========");
		View view = inflater.inflate(R.layout.fragment_grid, null);
		mActivityUtil = new ActivityUtil(view);
		mActivityUtil.setEmptyBackground(0);
		mPullRefreshGridView = (PullToRefreshGridView) view.findViewById(R.id.pull_refresh_grid);
		mGridView = mPullRefreshGridView.getRefreshableView();

		mPullRefreshGridView.setOnRefreshListener(this);
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position indexes mList including the inserted date headers, so
				// startImagePagerActivity filters those out itself.
				startImagePagerActivity(position);
			}
		});

		TextView tv = new TextView(mActivity);
		tv.setGravity(Gravity.CENTER);
		tv.setText("没有数据");
		mPullRefreshGridView.setEmptyView(tv);
		
		// Loads page 1 as soon as the view exists, replacing whatever an earlier view held.
		pageIndex = 1;
		bRefresh = true;
		new GetDataTask().execute();
		
		view.findViewById(R.id.ivMenu).setOnClickListener(this);
		
		return view;
	}

	private void startImagePagerActivity(int position) {
		Album model=mList.get(position);
		// Date headers have no positive id, so tapping one does nothing.
		if(model.getId() <= 0)
			return ;
		Intent intent = new Intent(mActivity, ImagePagerActivity.class);
		
		intent.putExtra("album_id", model.getId());
		intent.putExtra("title", mList.get(position).getTitle());
		startActivity(intent);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("channelId", channelId);
	}

	/**
	 * Reads mList directly; getItem returns null, so any caller needing an album must index mList
	 * itself.
	 */
	private class ImageAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return mList.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			View view = convertView;

			ViewHolder holder;
			// A new cell caches its child views in a ViewHolder tag, and a recycled cell reuses
			// them instead of calling findViewById again.
			if (view == null) {
				view = inflater.inflate(R.layout.layout_grid_album, parent, false);
				holder = new ViewHolder();
				assert view != null;
				holder.calendar = (RelativeLayout) view.findViewById(R.id.calendar);
				holder.calendarDay = (TextView) view.findViewById(R.id.calendar_day);
				holder.calendarMonth = (TextView) view.findViewById(R.id.calendar_month);

				holder.layoutImg = (FrameLayout)view.findViewById(R.id.frameImg);
				holder.imageView = (ImageView) view.findViewById(R.id.image);
				holder.tvCount = (TextView) view.findViewById(R.id.tvCount);
				holder.progressBar = (ProgressBar) view.findViewById(R.id.progress);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}

			WindowManager wm = mActivity.getWindowManager();
			// Image and calendar tiles are made half the screen width tall, so a 720 px wide
			// display gives 360 px tiles.
			int width = wm.getDefaultDisplay().getWidth();
			LayoutParams para = holder.imageView.getLayoutParams();
			para.height = width / 2;

			// Both parts are hidden first because a recycled cell may still show the other kind of
			// item.
			holder.calendar.setVisibility(View.GONE);
			holder.layoutImg.setVisibility(View.GONE);
			Album model = mList.get(position);
			Logger.i(TAG, "id:" + model.getId());

			LayoutParams calendarPar = holder.calendar.getLayoutParams();
			calendarPar.height = width / 2;

			// Resets to the placeholder so a recycled cell does not show the previous album's
			// picture while the new one loads.
			holder.imageView.setImageDrawable(getResources().getDrawable(R.drawable.beijing80));

			if (model.getId() > 0) {
				holder.calendar.setVisibility(View.GONE);
				holder.layoutImg.setVisibility(View.VISIBLE);
				holder.tvCount.setText(String.valueOf(model.getSum_item()));

				// The image URL is the fixed host, then img_url, then a size suffix; the listeners
				// swap the count label for the progress bar while loading and swap back on success
				// or failure.
				ImageLoader.getInstance().displayImage("http://img.example" + model.getImg_url() + "!160x160x160", holder.imageView,
						MyApplication.getInstance().getImageOption(), new SimpleImageLoadingListener() {
							@Override
							public void onLoadingStarted(String imageUri, View view) {
								holder.progressBar.setProgress(0);
								holder.tvCount.setVisibility(View.GONE);
								holder.progressBar.setVisibility(View.VISIBLE);
							}

							@Override
							public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
								holder.progressBar.setVisibility(View.GONE);
								holder.tvCount.setVisibility(View.VISIBLE);
							}

							@Override
							public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
								holder.progressBar.setVisibility(View.GONE);
								holder.tvCount.setVisibility(View.VISIBLE);
							}
						}, new ImageLoadingProgressListener() {
							@Override
							public void onProgressUpdate(String imageUri, View view, int current, int total) {
								// Converts bytes read into a percentage, so 30 of 120 gives 25.
								holder.progressBar.setProgress(Math.round(100.0f * current / total));
							}
						});
			} else {
				holder.layoutImg.setVisibility(View.GONE);
				holder.calendar.setVisibility(View.VISIBLE);
				// add_time must have at least 8 characters; indexes 6–7 are shown as the day and
				// 4–5 as the month.
				holder.calendarDay.setText(model.getAdd_time().substring(6, 8));
				holder.calendarMonth.setText(model.getAdd_time().substring(4, 6));
			}
			return view;

		}

		/**
		 * Holds the child views of one cell, stored as the cell's tag.
		 */
		class ViewHolder {
			RelativeLayout calendar;
			TextView calendarDay;
			TextView calendarMonth;
			FrameLayout layoutImg;
			ImageView imageView;
			TextView tvCount;
			ProgressBar progressBar;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ivMenu:
			baseActivity.toggle();
			break;
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// isStart defaults to true, so only the first launch stores false and opens the menu.
		boolean isStart=MyPreferenceManager.getBoolean("isStart", true);
		if(isStart){
			MyPreferenceManager.commitBoolean("isStart", false);
			// The Handler made here posts to the main thread, which shows the menu after 100 ms.
			new Handler().postDelayed(new Runnable() {
	
			     public void run() {
			    	 baseActivity.showMenu();
			     }
			}, 100);
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
		// Page 1 with bRefresh set makes onPostExecute discard the current list.
		pageIndex = 1;
		bRefresh = true;
		new GetDataTask().execute();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
		// Advanced before the request; onPostExecute undoes this if the page is empty.
		pageIndex++;
		bRefresh = false;
		new GetDataTask().execute();
	}

	/**
	 * Fetches one page off the main thread and merges it into the grid in onPostExecute.
	 */
	private class GetDataTask extends AsyncTask<Void, Void, List<Album>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The list is created here on the main thread, so onPostExecute and the adapter always
			// find it non-null.
			if (mList == null)
				mList = new ArrayList<Album>();
		}

		@Override
		protected List<Album> doInBackground(Void... params) {
			// For channelId -1 and page 2 this builds
			// "api/app_api.ashx?action=get_albums&channel_id=-1&pageSize=15&pageIndex=2".
			StringBuffer url = new StringBuffer();
			url.append("api/app_api.ashx");
			url.append("?action=get_albums");
			url.append("&channel_id=" + channelId);
			url.append("&pageSize=15");
			url.append("&pageIndex=" + pageIndex);
			Logger.i(TAG, "url:" + url.toString());

			List<Album> list = null;
			try {
				String jsonText = BeautyRestClient.get(url.toString());
				JSONObject jobject = new JSONObject(jsonText);
				// Only status 1 parses "result" into albums; any other status, or a JSON or Gson
				// parse error, leaves list null, which onPostExecute treats like an empty page.
				int status = jobject.getInt("status");
				if (status == 1) {
					String result = jobject.getString("result");
					Type listType = new TypeToken<List<Album>>() {
					}.getType();
					Gson gson = new Gson();
					list = gson.fromJson(result, listType);
				}
			} catch (JsonSyntaxException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return list;
		}

		@Override
		protected void onPostExecute(List<Album> result) {
			// The list is cleared and the new adapter set before appending, so a refresh shows
			// only page 1.
			if (bRefresh) {
				bRefresh = false;
				mAdapter = new ImageAdapter();
				mList.clear();
				mGridView.setAdapter(mAdapter);
			}
			if (result != null && result.size()>0) {
				mList.addAll(result);

				// Insert a date header item (id 0) before each group of albums sharing an add_time
				for (int i = 0; i < mList.size(); i++) {
					Album album = mList.get(i);
					// Inserting a header at i shifts that album to i+1, where it is compared with
					// the header's equal add_time, so it gets no second header. Albums A(t1),
					// B(t1), C(t2) become H(t1), A, B, H(t2), C.
					if (i == 0) {
						if (album.getId() > 0) {
							Album header = new Album();
							header.setAdd_time(mList.get(i).getAdd_time());
							mList.add(i, header);
						}
					} else if (album.getId() > 0) {
						// On an appended page the whole list is rescanned; old headers are
						// skipped, and the first new album is compared with the last old one, so a
						// continuing add_time gets no extra header.
						String previousTime = mList.get(i - 1).getAdd_time();
						String currentTime = mList.get(i).getAdd_time();

						if (!previousTime.equals(currentTime)) {
							Album header = new Album();
							header.setAdd_time(currentTime);
							mList.add(i, header);
						}

					}

				}

				mAdapter.notifyDataSetChanged();
				mActivityUtil.setEmptyBackground(1);
			} else {
				// An empty later page steps pageIndex back, so if page 3 is empty it returns to 2
				// and the next pull-up asks for 3 again.
				if (pageIndex > 1) {
					pageIndex--;
					ToastUtils.show(mActivity, mActivity.getString(R.string.not_data));
				} else {
					mActivityUtil.setEmptyBackground(2);
				}
			}

			// Also runs when the result is empty, so a refresh that cleared the list is redrawn.
			mAdapter.notifyDataSetChanged();

			// Ends the pull indicator whatever the outcome.
			mPullRefreshGridView.onRefreshComplete();
			super.onPostExecute(result);
		}

	}

}
