/*
 * Builds a list preference whose summary shows the chosen entry's label in amber under the
 * resolved summary text, and whose dialog lists each entry with a rounded-corner picture and a
 * check mark. The constructor turns a string array of image paths into drawable resource ids once,
 * and the adapter pairs imageIds[i] with entry i by position. When the dialog opens,
 * onPrepareDialogBuilder finds the stored value's index and hands the entries, ids and that index
 * to the inner adapter, which decodes, rounds and binds one picture per shown row.
 */
package com.jalreno.android.widgets;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.preference.ListPreference;
import android.text.Html;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalreno.android.livewallpapers.distortedimage.R;
import com.jalreno.android.livewallpapers.distortedimage.Styleables;

/**
 * 	Show a pop-up list, each item with an image and a label. The user selects one item at a time.
 *
 */
public class ImageListPreference extends ListPreference {
	
	/**
	 * Resource ids of the pictures, one per path in the configured array; getIdentifier yields 0
	 * for a name it cannot find.
	 */
	private int[] imageIds = null;
	/**
	 * Summary text from android:summary, kept apart so getSummary can append the current entry to
	 * it.
	 */
	private String summary;
	
	public ImageListPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		summary = resolveAttribute(attrs, "http://schemas.android.com/apk/res/android", "summary", "");
		
		// The last styled attribute refers to a string array of image paths; each path is
		// converted into the id of the matching resource.
		TypedArray a = context.obtainStyledAttributes(attrs, Styleables.ImageListPreference);

		// getIndexCount counts the styleable attributes that carry a value; the resource id read
		// at that count minus one is taken as the string array of image paths.
		int imagePathsId = a.getResourceId(a.getIndexCount() - 1, -1);
		String[] imagePaths = context.getResources().getStringArray(imagePathsId);
		
		imageIds = new int[imagePaths.length];
		for (int i = 0; i < imagePaths.length; i ++) {
			String path = imagePaths[i];
			// Keeps the text between the first '/' and the last '.', so a path such as
			// res/drawable/pic.png becomes drawable/pic; each path needs a '.' after its first
			// '/'.
			String resPath = path.substring(path.indexOf('/') + 1, path.lastIndexOf('.'));
			
			// With a null type, getIdentifier expects a type/name string, which the substring
			// provides, and searches the app's own package.
			int resId = context.getResources().getIdentifier(resPath, null, context.getPackageName());
			imageIds[i] = resId;
		}
		
		// The TypedArray is no longer read after this, so it is handed back here.
		a.recycle();
	}
	
	/**
	 * Returns the attribute's text: through getString when it references a resource, else the
	 * literal value, else defaultValue when the attribute is absent.
	 */
	private String resolveAttribute(AttributeSet attrs, String namespace, String name, String defaultValue) {
		String value;
		// If the attribute refers to a string resource, it is resolved through the context
		int resId = attrs.getAttributeResourceValue(namespace, name, -1);
		if (resId == -1) {
			// If resId is -1, no resource was found. Get the value directly:
			value = attrs.getAttributeValue(namespace, name);
			if (value == null) value = defaultValue;
		} else {
			value = getContext().getString(resId);
		}
		return value;
	}
	
	/**
	 * Returns HTML: with summary Style and selected entry Waves it gives Style<br/><br/><font
	 * color=#ffc000>Waves</font>; with no value, or one not among the entry values, only the
	 * summary.
	 */
	@Override
	public CharSequence getSummary() {
		String text;
		int index = findIndexOfValue(getValue());
		if (index == -1) { // Value could not be found
			text = summary;
		} else {
			text = summary + "<br/><br/><font color=#ffc000>" + getEntries()[index] + "</font>";
		}
		
		return text;
	}
	
	@Override
	public void onBindView(View view)
	{
	    super.onBindView(view);
	    TextView v = ((TextView)view.findViewById(android.R.id.summary));
	    if(v!=null)
	    {
	        // Replaces the text the superclass bound so the markup from getSummary renders as line
	        // breaks and colour instead of showing as tags.
	        v.setText( Html.fromHtml("" + getSummary()));
	    }
	}
	
	/**
	 * Dialog adapter holding the entry labels, the picture ids and the single index to show as
	 * checked.
	 */
	private class ImageItemAdapter extends ArrayAdapter<CharSequence> {
		private int selectedIndex = 0;
		private int[] imageIds = null;
		
		public ImageItemAdapter(Context context, int textViewResourceId, CharSequence[] objects, int[] imageIds, int selectedIndex) {
			super(context, textViewResourceId, objects);
			
			this.selectedIndex = selectedIndex;
			this.imageIds = imageIds;
		}
		
		/**
		 * Draws an opaque rounded rectangle of radius curve into a transparent bitmap of the same
		 * size, then paints the source over it with SRC_IN so only pixels inside the shape keep
		 * the image; the source bitmap is left for the caller to recycle.
		 */
		public Bitmap roundCorners(Bitmap scaledBitmap, int curve) {
			Bitmap result = Bitmap.createBitmap(scaledBitmap.getWidth(), scaledBitmap.getHeight(), Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(result);

			Paint paint = new Paint();
			Rect rect = new Rect(0, 0, scaledBitmap.getWidth(), scaledBitmap.getHeight());
			RectF rectF = new RectF(rect);

			paint.setAntiAlias(true);
			canvas.drawARGB(0, 0, 0, 0);
			canvas.drawRoundRect(rectF, curve, curve, paint);

			// SRC_IN keeps source pixels only where the destination already has alpha, which is
			// inside the rounded rectangle.
			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
			canvas.drawBitmap(scaledBitmap, rect, rect, paint);

			return result;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			ImageViewHolder holder;
			
			if (convertView == null) {
				// The adapter's context is cast to Activity, so the dialog must be built from an
				// Activity context.
				View view = ((Activity)getContext()).getLayoutInflater().inflate(R.layout.imagelistpreference_listitem, parent, false);
				
				// Create holder and reference to the views
				ImageView imageView = (ImageView) view.findViewById(R.id.image);
				CheckedTextView checkText = (CheckedTextView) view.findViewById(R.id.check);
				
				holder = new ImageViewHolder();
				holder.image = imageView;
				holder.check = checkText;
				holder.position = position;
				
				view.setTag(holder);
				convertView = view;
			} else {
				holder = (ImageViewHolder) convertView.getTag();
			}
			
			// Recycle the previous image
			Drawable previousDrawable = holder.image.getDrawable();
			// A reused row still holds the bitmap made for its earlier position; recycling it
			// frees that memory before a new picture is set.
			if (previousDrawable instanceof BitmapDrawable) {
				((BitmapDrawable) previousDrawable).getBitmap().recycle();
			}
			
			// Each time a row is shown the picture is decoded again, rounded with radius 32, and
			// the decoded original is recycled once the rounded copy exists.
			Bitmap imageBitmap = BitmapFactory.decodeResource(getContext().getResources(), imageIds[position]);
			Bitmap scaledBitmap = roundCorners(imageBitmap, 32);
			holder.image.setImageDrawable(new BitmapDrawable(getContext().getResources(), scaledBitmap));
			imageBitmap.recycle();
			
			holder.check.setText(getItem(position));
			// The else branch matters because a reused row may still be checked from another
			// position.
			if (position == selectedIndex) {
				holder.check.setChecked(true);
			} else {
				holder.check.setChecked(false);
			}

			return convertView;
		}
	}
	
	@Override
	protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
		
		// Uses the stored string for this key, or "0" when none is stored; a value not among the
		// entry values gives -1, and then no row is checked.
		int selectedIndex = findIndexOfValue(getSharedPreferences().getString(getKey(), "0"));
		
		ImageItemAdapter adapter = new ImageItemAdapter(getContext(), R.layout.imagelistpreference_listitem, getEntries(), imageIds, selectedIndex);
		// The preference itself is the click listener, so a tap goes through ListPreference's own
		// handling of the chosen index.
		builder.setAdapter(adapter, ImageListPreference.this);
		
		super.onPrepareDialogBuilder(builder);
	}
	
	/**
	 * Caches a row's views in its tag so reused rows skip the findViewById lookups.
	 */
	static class ImageViewHolder {
		ImageView image;
		CheckedTextView check;
		int position;
	}
}
