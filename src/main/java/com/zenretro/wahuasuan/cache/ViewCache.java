/*
 * View holder that looks up one ImageView inside a row view and keeps it for reuse.
 */
package com.zenretro.wahuasuan.cache;

import android.view.View;
import android.widget.ImageView;

public class ViewCache {  
	private View baseView;  
	private ImageView imageView;  
 
	public ViewCache(View baseView) {  
		this.baseView = baseView;  
	}  
 
	public ImageView getImageView(int id) {  
		// Only the first call's id is used; later calls return the stored view whatever id they
		// pass.
		if (imageView == null) {  
			imageView = (ImageView) baseView.findViewById(id);  
		}  
		return imageView;  
	}  
}
