package com.brinobex.android.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brinobex.android.util.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Row adapter over a JSONArray of stories showing title, formatted publication date and thumbnail.
 * Subclasses supply the widget IDs.
 */
public abstract class StoryAdapter extends ArrayAdapter {
    /**
     * Tried in order and the first that parses wins. Order matters because parse need not consume
     * the whole string, so a format with a zone comes before the same one without. These formats
     * use the default locale, so day and month names must match it.
     */
    private SimpleDateFormat[] dateFormats = {
            new SimpleDateFormat("EE, dd MMM yyyy HH:mm:ss Z"),
            new SimpleDateFormat("EE, dd MMM yyyy HH:mm:ss"),
            new SimpleDateFormat("d M yyyy"),
            new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ"),
            new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss")
    };
    /**
     * Output looks like "Tue, Mar 5 3:07PM".
     */
    private SimpleDateFormat displayDateFormat = new SimpleDateFormat("EE, MMM d h:mma");    
    private Context context;
    private JSONArray items;
    private int layoutResId;
    private Drawable placeholder;
    private ImageLoader imageLoader;
    
    public StoryAdapter(Context context, int resId, JSONArray items, Drawable placeholder, ImageLoader imageLoader) {
        // No items go to the superclass; getView and getCount read the items array directly.
        super(context, resId);   
        this.context = context;
        this.items = items;
        this.layoutResId = resId;
        this.placeholder = placeholder;
        this.imageLoader = imageLoader;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        // Inflate and look up widgets only for new rows; recycled rows reuse the holder kept in
        // their tag.
        if (view == null) {
            // initialize the row view
            LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = vi.inflate(layoutResId, null);
            
            // set up the widget references
            StoryViewHolder viewHolder = new StoryViewHolder();
            viewHolder.title = (TextView)view.findViewById(getTitleViewId());
            viewHolder.subtitle = (TextView)view.findViewById(getSubtitleViewId());
            viewHolder.image = (ImageView)view.findViewById(getImageViewId());
            viewHolder.progress = view.findViewById(getProgressViewId());
            view.setTag(viewHolder);
        }        

        // get the data for this row view
        JSONObject story = this.items.optJSONObject(position);
        // A missing or non-object entry leaves the row as it is, so a recycled row keeps its
        // previous content.
        if (story != null) {
            String date = "";
            String title = "";
            String imageSRC = "";
            
            title = story.optString("title");
            // optString returns "" when "pubdate" is absent, which skips the formatting below.
            date = story.optString("pubdate");
            if (!TextUtils.isEmpty(date)) {
                // try each known input format until one parses; otherwise keep the raw date
                boolean formatted = false;
                for (int i = 0; i < dateFormats.length && !formatted; i++) {
                    try {
                        SimpleDateFormat format = dateFormats[i];
                        // A failing format throws and the next one is tried; if none parses, the
                        // raw string is shown.
                        Date d = format.parse(date);
                        date = displayDateFormat.format(d);
                        formatted = true;
                    } catch (Exception e) {
                    }
                }
            }
            
            JSONObject media = story.optJSONObject("images");
            if (media != null) {
                // Only the "tmb" thumbnail is used; without an images object the placeholder is
                // shown.
                imageSRC = media.optString("tmb");
            }
            
            
            // set up the row view (with the data)
            StoryViewHolder viewHolder = (StoryViewHolder)view.getTag();
            
            // set the title
            viewHolder.title.setText(Html.fromHtml(title));
            
            // set the subtitle
            viewHolder.subtitle.setText(date);
            
            // fetch the image, or set the placeholder
            if (!TextUtils.isEmpty(imageSRC)) {
                // start the progress spinner
                viewHolder.image.setVisibility(View.INVISIBLE);
                // The image stays hidden behind the progress view; both views are handed to the
                // image loader.
                viewHolder.progress.setVisibility(View.VISIBLE);
                
                // get the image                
                this.loadImage(viewHolder.image, viewHolder.progress, imageSRC, -1, -1);
            }
            else {
                // set the placeholder in place of the thumbnail
                viewHolder.image.setImageDrawable(this.placeholder);
                // Both visibilities are reset because a recycled row may still show the progress
                // view.
                viewHolder.progress.setVisibility(View.INVISIBLE);
                viewHolder.image.setVisibility(View.VISIBLE);
            }
        }
        
        return(view);
    }
    
    @Override
    public int getCount() {
        // The count follows the JSON array, not the superclass's empty list.
        return this.items.length();
    }
    
    private void loadImage(ImageView imageView, View progress, String src, int newWidth, int newHeight) {
        imageLoader.displayImage(src, imageView, progress);
    }
    
    abstract public int getTitleViewId();
    abstract public int getSubtitleViewId();
    abstract public int getImageViewId();
    abstract public int getProgressViewId();
}
