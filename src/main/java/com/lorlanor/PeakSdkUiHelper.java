/*
 * Activity helper whose resumed flag lets pause and resume act only on a real state change,
 * clearing the activity after the parent's pause and setting it before the parent's resume.
 */
package com.lorlanor;

import android.app.Activity;

public class PeakSdkUiHelper extends BaseUiHelper{

	private boolean resumed = false;

	public PeakSdkUiHelper(Activity activity) {
		super(activity);
	}
	
		@SuppressWarnings("deprecation")
		@Override
		public void pause()
		{
			if(resumed){
				super.pause();
				setActivity(null);
				resumed = false;
			}
		}

		@SuppressWarnings("deprecation")
		@Override
		public void resume()
		{
			if(!resumed)
			{
				setActivity(activity);
				super.resume();
				resumed = true;
			}
		}

		@Override
		public void destroy() {
			super.destroy();
			release();
		}
}
