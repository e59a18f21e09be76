/*
 * An ArrayAdapter that renders a JSONArray of slideshow objects as list rows and builds the URL of
 * the slideshow feed. getView inflates a row only when there is no recycled view, caches its child
 * views in a SlideshowViewHolder stored as the view tag, and then binds the name and thumbnail of
 * the entry at that position. Subclasses give the view IDs through the four abstract getters,
 * which getView calls only when it inflates a new row. Thumbnails go to the shared ImageLoader,
 * and entries without one show the placeholder drawable.
 */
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
import com.brinobex.android.util.Logger;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class SlideshowAdapter extends ArrayAdapter {
    private Context context;
    private JSONArray slideshows;
    private int layoutResId;
    private ImageLoader imageLoader;
    private Drawable placeholder;
    
    /**
     * The base class is given no data list, so the rows come only from the slideshows array
     * through getView and getCount.
     */
    public SlideshowAdapter(Context context, int resId, JSONArray slideshows, ImageLoader imageLoader, Drawable placeholder) {
        super(context, resId);   
        this.context = context;
        this.slideshows = slideshows;
        this.layoutResId = resId;
        this.imageLoader = imageLoader;
        this.placeholder = placeholder;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            // initialize the row view
            LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = vi.inflate(layoutResId, null);
            
            // set up the widget references
            SlideshowViewHolder viewHolder = new SlideshowViewHolder();
            viewHolder.title = (TextView)view.findViewById(getTitleViewId());
            viewHolder.subtitle = (TextView)view.findViewById(getSubtitleViewId());
            viewHolder.image = (ImageView)view.findViewById(getImageViewId());
            viewHolder.progress = view.findViewById(getProgressViewId());
            view.setTag(viewHolder);
        }        

        // get the data for this row view
        JSONObject slideshow = this.slideshows.optJSONObject(position);
        if (slideshow != null) {
            String title = "";
            String imageSRC = "";
            
            // optString gives an empty string when the key is absent, so a missing name shows as
            // empty text.
            title = slideshow.optString("name");
            
            JSONObject photos = slideshow.optJSONObject("additionalPhotos");
            if (photos != null) {
                // Only the 100x100 entry of additionalPhotos is used as the thumbnail.
                imageSRC = photos.optString("100x100");
            }
            
            
            // set up the row view (with the data)
            SlideshowViewHolder viewHolder = (SlideshowViewHolder)view.getTag();
            
            // set the title
            viewHolder.title.setText(Html.fromHtml(title));
            
            // set the subtitle
            if (viewHolder.subtitle != null) {
                viewHolder.subtitle.setText("");
            }
            
            // fetch the image, or set the placeholder
            if (!TextUtils.isEmpty(imageSRC)) {
                // start the progress spinner
                viewHolder.image.setVisibility(View.INVISIBLE);
                // The image stays hidden and the spinner shows until the image loader has the
                // image.
                viewHolder.progress.setVisibility(View.VISIBLE);
                
                // get the image                
                this.loadImage(viewHolder.image, viewHolder.progress, imageSRC, -1, -1);
            }
            else {
                // set the placeholder in place of the thumbnail
                viewHolder.image.setImageDrawable(this.placeholder);
                // Both visibilities are reset because a recycled row may have been left mid-load
                // with the spinner showing.
                viewHolder.progress.setVisibility(View.INVISIBLE);
                viewHolder.image.setVisibility(View.VISIBLE);
            }
        }
        
        return(view);
    }
    
    @Override
    public int getCount() {
        // The count comes from the JSON array and not from the adapter's own list, which stays
        // empty.
        return this.slideshows.length();
    }
    
    public static String buildUrl(String uid, String suid, int feedType, int maxResults, int[] categories) {        
        String url = "";
        // The count is clamped, so -5 becomes 1 and 150 becomes 100, while 0 stays 0.
        if (maxResults < 0) {
            maxResults = 1;
        } else if (maxResults > 100) {
            maxResults = 100;
        }
        
        // feed type 11 selects the top slideshows, anything else the recent ones
        String script = 11 == feedType ? "topslideshowsmod.php" : "recentslideshowsmod.php";
               
        // build the URL by appending path + params in as a query parameter
        StringBuilder sb = new StringBuilder();
        sb.append("http://feeds.example");
        sb.append("/"+script);        
        sb.append("?uid=" + uid);
        sb.append("&suid=" + suid);
        sb.append("&count=" + maxResults);
        sb.append("&layout=json");
        sb.append("&format=json");
        
        StringBuilder catsb = new StringBuilder();
        // The categories are joined with commas, so {3, 7} gives "categories=3,7", and a null or
        // empty array leaves the parameter present with an empty value.
        if (categories != null) {
            for (int i = 0; i < categories.length; i++) {
                if (catsb.length() > 0) {
                    catsb.append(",");
                }
                catsb.append(categories[i]);
            }
        }
        sb.append("&categories=" + catsb.toString());
        url = sb.toString();
        
        Logger.log("PhotoFeedAdapter", url);
        
        return url;
    }
    
    /**
     * Only the source, the image view and the spinner are passed on to the image loader.
     */
    private void loadImage(ImageView imageView, View progress, String src, int newWidth, int newHeight) {
        imageLoader.displayImage(src, imageView, progress);
    }
    
    abstract public int getTitleViewId();
    abstract public int getSubtitleViewId();
    abstract public int getImageViewId();
    abstract public int getProgressViewId();
}
