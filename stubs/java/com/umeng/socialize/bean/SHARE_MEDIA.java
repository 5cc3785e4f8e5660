// Stand-in for the Umeng SDK (not served by a registry): only what the app calls.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
	WEIXIN("微信"), WEIXIN_CIRCLE("朋友圈"), QQ("QQ"), QZONE("QQ空间"), SINA("新浪微博"),
	TENCENT("腾讯微博"), RENREN("人人网"), DOUBAN("豆瓣"), SMS("短信"), EMAIL("邮件");

	private final String mName;

	SHARE_MEDIA(String name) {
		mName = name;
	}

	@Override
	public String toString() {
		return mName;
	}
}
