/*
 * Finds a bitmap by tag in the memory cache, then the file cache, and only then downloads it from
 * the URL on a new thread. A successful download is saved to both caches and passed to the
 * ImageCallback through a Handler. On a miss the caller gets null now and the image later.
 */
package com.zenretro.wahuasuan.cache;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

@SuppressLint("HandlerLeak")
public class ImageCache {

	private ImageMemoryCache memoryCache;
	private ImageFileCache fileCache;

	public ImageCache(Context c) {
		memoryCache = new ImageMemoryCache(c);
		fileCache = new ImageFileCache();
	}

	public Bitmap getBitmap(final String url,final String tag, final ImageCallback imageCallback) {
		// The no-argument Handler binds to the calling thread's Looper, so getBitmap must run on a
		// thread that has one, and imageLoaded runs on that thread.
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message message) {
				imageCallback.imageLoaded(url, tag,(Bitmap) message.obj);
			}
		};

		Bitmap result=null;
		result=memoryCache.getBitmapFromCache(tag);
		if(result==null){
           result=fileCache.getImage(tag);	
           if(result==null){
               new Thread() {
   					@Override
   					public void run() {
   		               Bitmap temp=	ImageGetFromHttp.downloadBitmap(url);
   		                   // A failed download returns null and sends no message, so the callback
   		                   // never fires for it.
   		                   if(temp!=null){
   		                	   fileCache.saveBitmap(temp, tag);
   		                	   memoryCache.addBitmapToCache(tag, temp);
   		                	   Message message = handler.obtainMessage(0, temp);
   		                       handler.sendMessage(message);
   		                   }
   					}
   				}.start();
               result=null;
           }else{
        	   // A disk hit is copied into memory so the next call skips the file read.
        	   memoryCache.addBitmapToCache(tag, result); 
           }
		}
		return result;
	}

	public interface ImageCallback {
		public void imageLoaded(String imageUrl,String temp, Bitmap imageBitmap);
	}

}
