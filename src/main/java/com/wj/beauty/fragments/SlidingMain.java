/*
 * Hosts the album grid in a sliding-menu layout, asks the Umeng update agent to check for updates
 * over Wi-Fi only, and quits only after two back presses within two seconds.
 */
package com.wj.beauty.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;

import com.umeng.update.UmengUpdateAgent;
import com.wj.beauty.R;
import com.wj.beauty.utils.ActivityStackControlUtil;
import com.wj.beauty.utils.Logger;
import com.wj.beauty.utils.ToastUtils;

public class SlidingMain extends BaseActivity {

	private static final String TAG="SlidingMain";
	
	public SlidingMain() {
		super(R.string.app_name);
	}

	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.slidingmenu_content_frame);

        // The fragment gets this activity so its menu button can toggle the sliding menu. A
        // recreated activity keeps the fragment the system restored.
        if (savedInstanceState == null) {
            FragmentTransaction t = this.getSupportFragmentManager().beginTransaction();
            // A new fragment is added only on a fresh start, with channel id -1 and this activity
            // for its menu calls.
            BirdGridFragment frag = new BirdGridFragment(SlidingMain.this, -1);
            t.replace(R.id.content_frame, frag );
            t.commit();
        }
        
        UmengUpdateAgent.setUpdateOnlyWifi(true);
		UmengUpdateAgent.update(this);
		setSlidingActionBarEnabled(true);
    }

	/**
	 * Time of the last back press that showed the quit toast; starting at 0 makes the first press
	 * always show it.
	 */
	private long exitTime = 0;
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean consumed = true;
		// A held back key (repeat count above zero) is consumed and ignored, and other keys go to
		// the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			exit();
			consumed = false;
		} else if (keyCode != KeyEvent.KEYCODE_BACK) {
			consumed = super.onKeyDown(keyCode, event);
		}
		return consumed;
	}
	
	public void exit() {
        // A press at 0 ms shows the toast, another at 1500 ms quits, and one at 2500 ms would show
        // the toast again and restart the window.
        if ((System.currentTimeMillis() - exitTime) > 2000) {
        	ToastUtils.show(this, getString(R.string.quit_app));
            exitTime = System.currentTimeMillis();
        } else {
        	ActivityStackControlUtil.finishProgram();
        	finish();
        	System.exit(0) ;
        }
    }
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Logger.i(TAG, "requestCode:" + requestCode + ";resultCode:" + resultCode);
		
	}

}
