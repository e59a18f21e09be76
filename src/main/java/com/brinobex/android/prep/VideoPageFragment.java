/*
 * Fetches the recent videos feed with SlideshowListFeedTask.fetchArray in an inline task and fills
 * the list through a StoryAdapter. The fetch sends the same 1 and 6 messages as the slideshow
 * pages, so the media screen's shared spinner counts it too. A tap hands the row's link to any app
 * that plays video/mp4.
 */
package com.brinobex.android.prep;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import org.json.JSONArray;

import com.brinobex.android.adapter.StoryAdapter;
import com.brinobex.android.util.ImageLoaderFactory;

/**
 * The recent videos page; a row plays its video.
 */
public class VideoPageFragment extends Fragment implements AdapterView.OnItemClickListener {

    static final String FEED_URL = "http://feeds.example/recentvideosmod.php?count=25&layout=json&format=json";

    /**
     * Set in showVideos; onItemClick indexes it by list position, so it must be the same array
     * that the adapter shows.
     */
    JSONArray videos;
    private ListView videoList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.recentslideshows_fragment, container, false);
        videoList = (ListView) view.findViewById(R.id.slideshowslist);
        videoList.setEmptyView(view.findViewById(android.R.id.empty));
        videoList.setOnItemClickListener(this);

        // The fragment must be attached to a MediaActivity when its view is built.
        final Handler handler = ((MediaActivity) getActivity()).getHandler();
        new AsyncTask<Void, Void, JSONArray>() {
            @Override
            protected void onPreExecute() {
                handler.obtainMessage(1).sendToTarget();
            }

            @Override
            protected JSONArray doInBackground(Void... params) {
                return SlideshowListFeedTask.fetchArray(FEED_URL);
            }

            @Override
            protected void onPostExecute(JSONArray result) {
                // Sent before the checks so that the count drops even when the result is dropped.
                handler.obtainMessage(6).sendToTarget();
                // The fragment may be detached while the fetch runs; then getActivity is null and
                // the result is dropped.
                if (result != null && getActivity() != null) {
                    showVideos(result);
                }
            }
        }.execute();
        return view;
    }

    void showVideos(JSONArray result) {
        videos = result;
        // Each result gets a new adapter, with the launcher icon as its placeholder.
        videoList.setAdapter(new StoryAdapter(getActivity(), R.layout.photo_item, result,
                getResources().getDrawable(R.drawable.ic_launcher), ImageLoaderFactory.getImageLoader(getActivity())) {
            @Override
            public int getTitleViewId() {
                return R.id.title;
            }

            @Override
            public int getSubtitleViewId() {
                return R.id.subtitle;
            }

            @Override
            public int getImageViewId() {
                return R.id.thumb;
            }

            @Override
            public int getProgressViewId() {
                return R.id.loading;
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The link is typed as video/mp4 so video players are offered; startActivity throws
        // ActivityNotFoundException when no app handles it.
        intent.setDataAndType(Uri.parse(videos.optJSONObject(position).optString("link")), "video/mp4");
        startActivity(intent);
    }
}
