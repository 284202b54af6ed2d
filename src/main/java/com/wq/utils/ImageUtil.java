/*
 * Wraps the Universal Image Loader singleton to load images into ImageViews, with disk and memory
 * caching. init must run first: it configures and initialises the loader and builds the shared
 * display options that the option and listener variants use. The single-listener variant saves the
 * view's original scale type in a view tag and switches the view to FIT_CENTER while loading.
 * AnimateFirstDisplayListener then restores that type on completion, failure or cancellation, and
 * fades in each URI the first time it loads.
 */
package com.wq.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.wq.tanshi.R;

import java.io.File;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class ImageUtil {
	private static ImageLoader imageLoader;
	private static ImageLoaderConfiguration config;
	private static Context context;
	private static File cacheDir = null;
	private static DisplayImageOptions options;
	public static void init(Context ctx) {
		context = ctx;
		
		imageLoader = ImageLoader.getInstance();
		// Gets, creating it if needed, an imageloader/Cache directory in the app's own storage.
		cacheDir = StorageUtils.getOwnCacheDirectory(context,  
	            "imageloader/Cache");
		// 缓存文件的最大长度
		config = new ImageLoaderConfiguration.Builder(context)
				.threadPriority(//加载图片的线程优先级 
				Thread.NORM_PRIORITY - 2)
				.diskCacheSize(  //  缓存的文件大小  
				50 * 1024 * 1024) // 50 Mb
				.diskCacheFileNameGenerator(  //  将保存的时候的URI名称用MD5 加密  
				new Md5FileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.build();
		
		// Only DisplayImageWithOption and the two listener variants use these options;
		// DisplayImage falls back to the loader's defaults.
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.anim.frame_animation) //设置图片在下载期间显示的图片
		.showImageForEmptyUri(R.drawable.pic_bg)  // 设置图片Uri为空或是错误的时候显示的图片
		.showImageOnFail(R.drawable.pic_bg)  //设置图片加载/解码过程中错误时候显示的图片
		.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
		.cacheInMemory(//设置下载的图片是否缓存在内存中
		true)
		.cacheOnDisk(true)  //  设置下载的图片是否缓存在SD卡中  
		.considerExifParams(true) //  是否考虑JPEG图像EXIF参数（旋转，翻转）  
		.build();

		// Until init has run, imageLoader is null in the Display methods below, so init must be
		// called before any of them.
		imageLoader.init(config);
	}
	
	/**
	 * Uses the configuration's default display options, so no placeholder, fail image or disk
	 * caching from the options above applies.
	 */
	public static void DisplayImage(String uri,ImageView imageView){
		imageLoader.displayImage(uri, imageView);
	}
	
	public static void DisplayImageWithOption(String uri,ImageView imageView){
		imageLoader.displayImage(uri, imageView, options);
	}
	
	/**
	 * One listener instance serves every call, so its record of displayed URIs is shared across
	 * all views.
	 */
	private static ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	public static  void DisplayImageWithListener(String uri,ImageView imageView){
		
		// The name is saved only if no tag is stored yet, so a reused view keeps its very first
		// scale type, e.g. CENTER_CROP, rather than a later FIT_CENTER.
		if(imageView.getTag(R.id.imageScaleType)==null){
			imageView.setTag(R.id.imageScaleType, imageView.getScaleType().toString());
		}
		// FIT_CENTER applies while the placeholder or fail image shows; the listener puts the
		// saved type back afterwards.
		imageView.setScaleType(ScaleType.FIT_CENTER);
		
		
		imageLoader.displayImage(uri, imageView,options,animateFirstListener);
	}
	
	public static  void DisplayImageWithListener(String uri,ImageView imageView,SimpleImageLoadingListener animateFirstListener){
		// The load is posted to the view's message queue, so it runs later on the UI thread; the
		// runnable's fields carry the view, URI and caller's listener into run.
		ImageRunnable imageRunnable= new ImageRunnable(imageView,uri,animateFirstListener){
			@Override  
		    public void run() {  
						
						if(imageView.getTag(R.id.imageScaleType)==null){
							imageView.setTag(R.id.imageScaleType, imageView.getScaleType().toString());
						}
						imageView.setScaleType(ScaleType.FIT_CENTER);
						// The caller's listener is passed in place of AnimateFirstDisplayListener,
						// so restoring the saved scale type is left to that listener.
						imageLoader.displayImage(uri, this.imageView,options,this.runnableAnimateFirstListener);
			}	
		};
		imageView.post(imageRunnable);
	} 

	
	private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

		/**
		 * Gains one entry per distinct URI that loads successfully, and nothing in this class ever
		 * removes an entry.
		 */
		static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());
		@Override
		public void onLoadingFailed(String imageUri, View view,
				FailReason failReason) {
			super.onLoadingFailed(imageUri, view, failReason);
			ImageView myImageView = (ImageView)view;
			if(myImageView!=null&&myImageView.getTag(R.id.imageScaleType)!=null){
				// The tag holds ScaleType.toString(), which for this enum is its constant name, so
				// valueOf turns, say, "CENTER_CROP" back into the constant.
				ScaleType type = ScaleType.valueOf(ScaleType.class,(String) myImageView.getTag(R.id.imageScaleType));
				myImageView.setScaleType(type);
			}
		}
		@Override
		public void onLoadingCancelled(String imageUri, View view) {
			super.onLoadingCancelled(imageUri, view);
			ImageView myImageView = (ImageView)view;
			if(myImageView!=null&&myImageView.getTag(R.id.imageScaleType)!=null){
				ScaleType type = ScaleType.valueOf(ScaleType.class,(String) myImageView.getTag(R.id.imageScaleType));
				myImageView.setScaleType(type);
			}
		}
		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			ImageView myImageView = (ImageView)view;
			// A null bitmap leaves the view in FIT_CENTER and skips the fade.
			if (loadedImage != null) {
				
				if(myImageView.getTag(R.id.imageScaleType)!=null){
					ScaleType type = ScaleType.valueOf(ScaleType.class,(String) myImageView.getTag(R.id.imageScaleType));
					myImageView.setScaleType(type);
				}
				
				
				// Only the first successful load of a URI fades in over 500 ms; later loads of
				// that URI in any view appear at once.
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(myImageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}
	
	/**
	 * Carries a view, a URI and an optional listener into a posted Runnable; its own run does
	 * nothing, so a subclass supplies the work, as DisplayImageWithListener does.
	 */
	public static class ImageRunnable implements Runnable {
		
		public ImageView imageView;
		public String uri;
		public SimpleImageLoadingListener runnableAnimateFirstListener;
		/**
		 * This constructor leaves runnableAnimateFirstListener null.
		 */
		public ImageRunnable(ImageView imageView,String uri) {
			this.imageView = imageView;
			this.uri = uri;
	    }
		public ImageRunnable(ImageView imageView,String uri,SimpleImageLoadingListener animateFirstListener) {
			this.imageView = imageView;
			this.uri = uri;
			this.runnableAnimateFirstListener = animateFirstListener;
	    }
		@Override
		public void run() {
			
		}
		
	}
}
