/*
 * Fetches images from URLs, either synchronously as a Drawable or asynchronously into an
 * ImageView. The synchronous path reads the network stream on the calling thread and returns null
 * after logging any failure. The asynchronous path packs the view and URL into a context object
 * and hands it to an AsyncTask. Its background step decodes a Bitmap into that object, and its
 * post-execute step, back on the UI thread, sets the bitmap on the view only when decoding
 * succeeded. On failure the view is left unchanged.
 */
package com.mirerio.toolkit.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.ImageView;

import com.mirerio.toolkit.NascentApplication;

import java.io.InputStream;
import java.net.URL;
import java.text.MessageFormat;

import junit.framework.Assert;

public final class ImageHelper
{
	// object lifecycle
	private ImageHelper()
	{
	}


	// static accessors
	public static final Drawable getRemoteDrawable(String imageUrl)
	{
		Context applicationContext = NascentApplication.getContext();
		return getRemoteDrawable(applicationContext, imageUrl);
	}


	public static final Drawable getRemoteDrawable(Context context, String imageUrl)
	{
		// Stays null when the URL is malformed, the stream fails, or no drawable is produced.
		Drawable imageDrawable = null;

		try
		{
			URL url = new URL(imageUrl);
			// try-with-resources closes the stream even when decoding throws.
			try (InputStream imageStream = url.openStream())
			{
				imageDrawable = Drawable.createFromStream(imageStream, imageUrl);
			}
		}
		catch (Exception exception)
		{
			Log.e("ImageHelper", MessageFormat.format("Unable to download image: {0}", imageUrl), exception);
		}

		return imageDrawable;
	}


	/**
	 * Creates a new task on each call because an AsyncTask instance can execute only once; execute
	 * must be called on the UI thread.
	 */
	public static final void loadRemoteDrawableAsync(ImageView imageView, String imageUrl)
	{
		GetRemoteImageTask task = new GetRemoteImageTask();
		task.execute(new GetRemoteImageContext(imageView, imageUrl));
	}


	// private classes
	private static final class GetRemoteImageContext 
	{
		// public instance members
		public final ImageView imageView;
		public final String imageUrl;
		/**
		 * Written in the background step and read in onPostExecute; null means the download or
		 * decode failed.
		 */
		public Bitmap imageBitmap;


		// object lifecycle
		public GetRemoteImageContext(ImageView imageView, String imageUrl)
		{
			this.imageView = imageView;
			this.imageUrl = imageUrl;
		}
	}


	private static final class GetRemoteImageTask extends AsyncTask<GetRemoteImageContext, Integer, GetRemoteImageContext>
	{
		// overrides
		@Override
		protected GetRemoteImageContext doInBackground(GetRemoteImageContext... contexts)
		{
			// Throws AssertionFailedError for any count but one; loadRemoteDrawableAsync always
			// passes exactly one.
			Assert.assertEquals("Expecte a single context.", 1, contexts.length);
			GetRemoteImageContext context = contexts[0];

			try
			{
				URL url = new URL(context.imageUrl);
				try (InputStream imageStream = url.openStream())
				{
					// decodeStream returns null for undecodable data, which onPostExecute treats
					// like a failed download.
					context.imageBitmap = BitmapFactory.decodeStream(imageStream);
				}
			}
			catch (Exception exception)
			{
				Log.e("ImageHelper", MessageFormat.format("Unable to download image: {0}", context.imageUrl), exception);
			}

			// Returned even on failure so onPostExecute still receives the view and can skip it.
			return context;
		}

		@Override
		protected void onPostExecute(GetRemoteImageContext context)
		{
			if (context.imageBitmap != null)
			{
				context.imageView.setImageBitmap(context.imageBitmap);
			}
		}
	}
}
