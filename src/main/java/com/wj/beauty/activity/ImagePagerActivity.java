/*
 * Shows a swipeable, zoomable pager of images for an album or for the user's favorites, and lets
 * the user share, favorite, download or set the visible image as wallpaper. onCreate reads the
 * mode and album id from the intent extras and calls LoadView. The asynchronous response from
 * LoadView fills mList, builds the adapter and jumps to the requested start page. onPageSelected
 * keeps currentPage and currentImage on the visible page, and the button handlers reached from
 * onClick read that state, so until mList has loaded each action returns early. The share-result
 * listener is registered on the share service in onCreate and removed in onDestroy, and
 * onActivityResult passes sign-in results back to that service.
 */
package com.wj.beauty.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.bean.CallbackConfig;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.RequestType;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.CircleShareContent;
import com.umeng.socialize.media.SinaShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.WeiXinShareContent;
import com.umeng.socialize.sso.SinaSsoHandler;
import com.umeng.socialize.sso.UMSsoHandler;
import com.umeng.socialize.sso.UMWXHandler;
import com.wj.beauty.R;
import com.wj.beauty.entity.Image;
import com.wj.beauty.http.BeautyRestClient;
import com.wj.beauty.http.DownLoadBitmap;
import com.wj.beauty.utils.ActivityStackControlUtil;
import com.wj.beauty.utils.Logger;
import com.wj.beauty.utils.MyPreferenceManager;
import com.wj.beauty.utils.ToastUtils;
import com.wj.beauty.widget.HackyViewPager;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

import uk.co.senab.photoview.PhotoView;

public class ImagePagerActivity extends Activity implements View.OnClickListener,
		ViewPager.OnPageChangeListener {
	private static final String TAG = "ImagePagerActivity";
	/**
	 * Holds the items from the last successful load plus one placeholder. It is null until that
	 * load succeeds, and both the adapter count and the page label read it live.
	 */
	List<Image> mList;
	Image currentImage = null;
	private ViewPager mViewPager;
	private TextView tvPage;
	private ImageView ivNull;
	private ProgressDialog progressDialog;
	/**
	 * Index into mList of the page on screen. Once the list loads it starts at the image_position
	 * extra.
	 */
	private int currentPage = 0;
	private Context context;
	/**
	 * Share service used by openShare and onActivityResult. The share-result listener is
	 * registered on it in onCreate and removed in onDestroy.
	 */
	final UMSocialService mController = UMServiceFactory.getUMSocialService(
			"com.umeng.share", RequestType.SOCIAL);

	CallbackConfig.ICallbackListener listener = null;
	UMSsoHandler handler = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_image_pager);
		ActivityStackControlUtil.add(this);
		context = this;
		MobclickAgent.updateOnlineConfig(context);
		Bundle bundle = this.getIntent().getExtras();
		assert bundle != null;
		int album_id = bundle.getInt("album_id", 0);
		// Overwrites the field's 2000 default before LoadView runs. A missing extra yields 0,
		// which takes the album branch.
		type = bundle.getInt("type");
		ivNull = (ImageView) findViewById(R.id.ivNull);
		tvPage = (TextView) findViewById(R.id.tvPage);
		mViewPager = (HackyViewPager) findViewById(R.id.view_pager);
		findViewById(R.id.ivBack).setOnClickListener(this);
		findViewById(R.id.ivShare).setOnClickListener(this);
		findViewById(R.id.ivFavorite).setOnClickListener(this);
		findViewById(R.id.ivWallpaper).setOnClickListener(this);
		findViewById(R.id.ivDownlaod).setOnClickListener(this);
		// The request is asynchronous, so the listener below is registered before the response can
		// arrive and fill the pager.
		LoadView(album_id);

		listener = new SocializeListeners.SnsPostListener() {

			@Override
			public void onStart() {
			}

			@Override
			public void onComplete(SHARE_MEDIA platform, int eCode,
					SocializeEntity entity) {
				// Result codes are 200 for success, 40000 for a cancelled share and -101 for no
				// authorization. Any other code is shown with its number, so a code of 5 shows
				// 分享失败[5].
				if (eCode == 200) {
					Toast.makeText(context, "分享成功", Toast.LENGTH_SHORT).show();
				} else if (eCode == 40000) {
					Toast.makeText(context, "分享取消", Toast.LENGTH_SHORT).show();
				} else {
					String eMsg = "";
					if (eCode == -101) {
						eMsg = "没有授权";
					}
					Toast.makeText(
							context,
							"分享失败[" + eCode + "] " + eMsg,
							Toast.LENGTH_SHORT).show();
				}
			}
		};
		mController.registerListener(listener);
	}

	/**
	 * Mode flag. 1000 loads the user's favorites and favorites by item_id; any other value loads
	 * an album and favorites by id.
	 */
	private int type = 2000;

	/**
	 * Fetches the item list for the current mode and, when status is 1, rebuilds the pager from
	 * it. Any other status leaves the screen unchanged, a malformed body is only logged, and a
	 * transport failure shows a network toast.
	 */
	private void LoadView(int album_id) {
		RequestParams params = new RequestParams();
		String url;
		if (type == 1000) {
			url = "api/app_api.ashx?action=my_favorite";
			params.put("user_id", MyPreferenceManager.getString("user_id", ""));
		} else {
			url = "api/app_api.ashx?action=get_album_items";
			params.put("album_id", String.valueOf(album_id));
		}
		BeautyRestClient.get(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] body) {
				String response;
				try {
					// Decodes with the platform default charset before parsing.
					response = new String(body);
					JSONObject json = new JSONObject(response);
					if (json.getInt("status") == 1) {
						String jsonArray = json.getString("result");
						Type listType = new TypeToken<List<Image>>() {
						}.getType();
						Gson gson = new Gson();
						// The result field holds a JSON array string, which Gson maps to a list of
						// Image objects.
						mList = gson.fromJson(jsonArray, listType);
						int size = mList.size();
						Image model = new Image();
						model.setId(-1);
						model.setImg_url("http://images.example/images/f6984f4b-5729-4ac3-bfe7-cd1aad3d51a1");
						// Inserts a placeholder with id -1 just before the last item, so the pager
						// count includes it. With 5 results, the placeholder lands at index 4, the
						// last real item moves to index 5, and the label reads "x/6". An empty
						// result gets the placeholder alone.
						mList.add(Math.max(size - 1, 0), model);
						currentPage = getIntent().getIntExtra("image_position",
								0);
						mViewPager.setAdapter(new ImagePagerAdapter());
						// ViewPager raises limits below 1 to 1, so one page on each side is still
						// kept alive.
						mViewPager.setOffscreenPageLimit(0);
						mViewPager.setCurrentItem(currentPage);
						// The page listener is set after setCurrentItem, so onPageSelected does
						// not fire for the starting page. That is why the label and currentImage
						// are set by hand just below.
						mViewPager.setOnPageChangeListener(ImagePagerActivity.this);
						tvPage.setText((currentPage + 1) + "/" + mList.size());
						// currentImage holds the starting item until the first onPageSelected.
						// Favorite() reads currentImage, while share and download read mList at
						// currentPage.
						currentImage = mList.get(currentPage);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] error, Throwable throwable) {
				ToastUtils.show(context, "请检查网络");
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ActivityStackControlUtil.remove(this);
		// Pairs with registerListener in onCreate, so the share service drops the listener that
		// refers to this activity's context.
		mController.unregisterListener(listener);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ivBack:
			finish();
			break;
		case R.id.ivShare:
			openShare();
			break;
		case R.id.ivFavorite:
			Favorite();
			break;
		case R.id.ivWallpaper:
			// doType 0 sets the wallpaper and doType 1 only saves the image; see DownloadImage.
			DownloadImage(0);
			break;
		case R.id.ivDownlaod:
			DownloadImage(1);
			break;
		default:
			break;
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		// Keeps currentImage and currentPage on the visible page, because share, favorite and
		// download all act on them.
		currentImage = mList.get(position);
		// Position is zero-based, so index 2 of 6 items reads 3/6.
		tvPage.setText((position + 1) + "/" + mList.size());
		currentPage = position;
	}

	/**
	 * 添加至收藏列表
	 */
	private void Favorite() {
		// Nothing to add until the list has loaded.
		if (currentImage == null)
			return;
		// Both values come from stored preferences and fall back to empty strings when missing.
		String imei = MyPreferenceManager.getString("imei", "");
		String userId = MyPreferenceManager.getString("user_id", "");
		RequestParams params = new RequestParams();
		params.put("user_id",userId);
		params.put("imei", imei);
		params.put("img_url", currentImage.getImg_url());
		// Favorites-mode items carry their own item_id, while album items send their id as the
		// item id.
		if (type == 1000) {
			params.put("item_id", String.valueOf(currentImage.getItem_id()));
		} else {
			params.put("item_id", String.valueOf(currentImage.getId()));
		}
		BeautyRestClient.post("api/app_api.ashx?action=favorite_item", params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] body) {
						String response;
						try {
							response = new String(body);
							JSONObject json = new JSONObject(response);
							ToastUtils.show(context,
									json.getString("msg"));
						} catch (JSONException e) {
							e.printStackTrace();
							ToastUtils.show(context, "操作失败！");
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] error, Throwable throwable) {
						// A status of 0 gets the network hint, and any other failing status gets
						// the favorite-failed toast.
						switch (statusCode) {
						case 0:
							ToastUtils.show(context, "请检查网络");
							break;
						default:
							ToastUtils.show(context,
									"收藏失败，请检查网络！");
							break;
						}
					}
				});
	}

	/**
	 * 打开友盟的分享界面
	 */
	private void openShare() {
		// The share image comes from mList at currentPage, so there is nothing to share before the
		// first load.
		if (mList == null)
			return;
		// The link, title and text come from online config parameters first. Each falls back to
		// its string resource when the parameter is empty.
		String share_link = MobclickAgent.getConfigParams(context, "share_link");
		String share_title = MobclickAgent.getConfigParams(context,
				"share_title");
		String share_content = MobclickAgent.getConfigParams(context,
				"share_content");
		// The image URL is the host prefix plus the img_url of the visible item.
		UMImage shareImage = new UMImage(context,
				"http://images.example"
						+ mList.get(currentPage).getImg_url());
		String contentUrl;
		if (share_link.length() > 0) {
			contentUrl = share_link;
		} else {
			contentUrl = getResources().getString(R.string.share_link);
		}
		String shareTitle;
		if (share_title.length() > 0) {
			shareTitle = share_title;
		} else {
			shareTitle = getResources().getString(R.string.share_title);
		}
		if (!(share_content.length() > 0)) {
			share_content = getResources().getString(R.string.share_content);
		}
		// The plain image is set first, then each platform-specific content object
		// (CircleShareContent, SinaShareContent, WeiXinShareContent) in turn via setShareMedia.
		mController.setShareMedia(shareImage);
		mController.getConfig().supportWXCirclePlatform(this,
				"YOUR_WECHAT_APP_ID", contentUrl);

		CircleShareContent circleMedia = new CircleShareContent();
		circleMedia.setShareContent(share_content);
		circleMedia.setTitle(shareTitle);
		circleMedia.setTargetUrl(contentUrl);
		circleMedia.setShareImage(shareImage);
		mController.setShareMedia(circleMedia);

		UMWXHandler circleHandler = mController.getConfig()
				.supportWXCirclePlatform(this, "YOUR_WECHAT_APP_ID", contentUrl);
		circleHandler.setCircleTitle(shareTitle);
		circleHandler.setContentURL(contentUrl);

		SinaShareContent sinaContent = new SinaShareContent();
		sinaContent.setShareContent(share_content);
		sinaContent.setShareImage(shareImage);
		sinaContent.setTargetUrl(contentUrl);
		mController.setShareMedia(sinaContent);

		mController.getConfig().setDefaultShareLocation(false);
		mController.getConfig().supportWXPlatform(this, "YOUR_WECHAT_APP_ID",
				contentUrl);
		WeiXinShareContent weixinContent = new WeiXinShareContent(shareImage);
		weixinContent.setShareContent(share_content);
		weixinContent.setTitle(shareTitle);
		mController.setShareMedia(weixinContent);
		mController.setShareContent(share_content);

		mController.getConfig().setPlatformOrder(SHARE_MEDIA.WEIXIN,
				SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ, SHARE_MEDIA.SINA);

		mController.getConfig().removePlatform(SHARE_MEDIA.RENREN,
				SHARE_MEDIA.DOUBAN, SHARE_MEDIA.QQ, SHARE_MEDIA.SMS,
				SHARE_MEDIA.TENCENT, SHARE_MEDIA.EMAIL);

		mController.getConfig().setPlatformOrder(SHARE_MEDIA.WEIXIN,
				SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QZONE, SHARE_MEDIA.SINA);
		// Registers the SSO handler that onActivityResult later looks up by request code.
		mController.getConfig().setSsoHandler(new SinaSsoHandler());
		mController.openShare(this, false);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Looks up a handler by request code and lets it finish the sign-in. When no handler
		// matches, nothing else happens.
		UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(
				requestCode);
		if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();

	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	/**
	 * 下载或者设置桌面
	 */
	private void DownloadImage(final int doType) {
		// doType 0 sets the visible image as wallpaper and 1 only saves it; both need the list
		// loaded to find the URL at currentPage.
		if (mList == null)
			return;
		String imagePath = "http://images.example"
				+ mList.get(currentPage).getImg_url();
		// Loads the image through ImageLoader into ivNull rather than a pager page, to get a
		// Bitmap built with the options from getImageOption.
		ImageLoader.getInstance().displayImage(imagePath, ivNull,
				getImageOption(), new ImageLoadingListener() {

					@Override
					public void onLoadingStarted(String imageUri, View view) {
						// The dialog is indeterminate and not cancelable, so each terminal
						// callback below dismisses it.
						progressDialog = ProgressDialog.show(context, null,
								"正在下载图片...", true, false);
					}

					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {
						if (progressDialog != null) {
							progressDialog.dismiss();
						}
						ToastUtils.show(context, "操作失败");
					}

					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap bitmap) {
						try {
							// The file is saved before the doType branch, so setting a wallpaper
							// also saves a copy. The name comes from the current time in
							// milliseconds, such as 1234567890123.jpg.
							DownLoadBitmap.saveFile(bitmap, System
									.currentTimeMillis() + ".jpg");
							if (doType == 1) {
								Toast.makeText(context, "成功下载到/beauty/images/",
										Toast.LENGTH_SHORT).show();
							} else if (doType == 0){
								WallpaperManager wallpaperManager = WallpaperManager
										.getInstance(context);
								// setBitmap can throw IOException, which lands in the same catch
								// and shows the failure toast.
								wallpaperManager.setBitmap(bitmap);
								Toast.makeText(context, "设置成功",
										Toast.LENGTH_SHORT).show();
							}
						} catch (IOException e) {
							e.printStackTrace();
							ToastUtils.show(context, "操作失败");
						}
						// Dismissed after the try/catch, so the dialog closes both on success and
						// after an IOException.
						if (progressDialog != null) {
							progressDialog.dismiss();
						}
					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {
						if (progressDialog != null) {
							progressDialog.dismiss();
						}
						ToastUtils.show(context, "取消");
					}
				});
	}

	/**
	 * Options used by the pager pages and by downloads. ImageScaleType.NONE keeps the decoded
	 * size, and RGB_565 uses 2 bytes per pixel instead of 4, so a 1000x1000 image takes about 2 MB
	 * rather than 4 MB. Empty or failed URIs show the beijing80 drawable.
	 */
	public DisplayImageOptions getImageOption() {
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.resetViewBeforeLoading(true).delayBeforeLoading(0)
				.showImageForEmptyUri(R.drawable.beijing80)
				.showImageOnFail(R.drawable.beijing80).cacheInMemory(true)
				.cacheOnDisk(true).imageScaleType(ImageScaleType.NONE)
				.considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565)
				.build();
		return options;
	}

	/**
	 * Builds one page per mList entry. Each page's root view is also its key object, which is why
	 * isViewFromObject compares by equality and destroyItem removes the object as a view.
	 */
	private class ImagePagerAdapter extends PagerAdapter {

		private LayoutInflater inflater;

		public ImagePagerAdapter() {
			inflater = getLayoutInflater();
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public int getItemPosition(Object object) {
			return super.getItemPosition(object);
		}

		@Override
		public int getCount() {
			// Read live from mList, which already includes the placeholder.
			return mList.size();
		}

		@Override
		public Object instantiateItem(ViewGroup view, int position) {
			Logger.i(TAG, "instantiateItem");
			View imageLayout = inflater.inflate(R.layout.item_pager_image,
					view, false);
			PhotoView zoomImageView = (PhotoView) imageLayout
					.findViewById(R.id.zoom_image_view);
			final ProgressBar progress = (ProgressBar) imageLayout
					.findViewById(R.id.loading);
			Image model = mList.get(position);
			// Only items with an id above zero load an image and are attached to the container.
			// The placeholder from LoadView (id -1) returns its layout without attaching it.
			if (model.getId() > 0) {
				ImageLoader.getInstance().displayImage(
						"http://images.example"
								+ model.getImg_url(), zoomImageView,
						getImageOption(), new SimpleImageLoadingListener() {
							@Override
							public void onLoadingStarted(String imageUri,
									View view) {
								progress.setVisibility(View.VISIBLE);
							}

							@Override
							public void onLoadingFailed(String imageUri,
									View view, FailReason failReason) {
								String message = null;
								// Maps the failure type to the text of the toast.
								switch (failReason.getType()) {
								case IO_ERROR:
									message = "Input/Output error";
									break;
								case DECODING_ERROR:
									message = "Image can't be decoded";
									break;
								case NETWORK_DENIED:
									message = "Downloads are denied";
									break;
								case OUT_OF_MEMORY:
									message = "Out Of Memory error";
									break;
								case UNKNOWN:
									message = "Unknown error";
									break;
								default:
									break;
								}
								Toast.makeText(ImagePagerActivity.this,
										message, Toast.LENGTH_SHORT).show();
								progress.setVisibility(View.GONE);
							}

							@Override
							public void onLoadingComplete(String imageUri,
									View view, Bitmap loadedImage) {
								progress.setVisibility(View.GONE);
							}
						});
				view.addView(imageLayout, ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.MATCH_PARENT);
			}
			return imageLayout;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view.equals(object);
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
		}

		/**
		 * Returns no state, so the pager keeps nothing across recreation and its pages are rebuilt
		 * from mList.
		 */
		@Override
		public Parcelable saveState() {
			return null;
		}
	}

}
