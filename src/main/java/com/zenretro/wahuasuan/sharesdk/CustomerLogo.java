/*
 * Plain holder for a label, bitmap logo and click listener.
 */
package com.zenretro.wahuasuan.sharesdk;

import android.graphics.Bitmap;
import android.view.View;

public class CustomerLogo {
	public String label;
	public View.OnClickListener listener;
	public Bitmap logo;
}
