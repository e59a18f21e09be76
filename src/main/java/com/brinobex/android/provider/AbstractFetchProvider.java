package com.brinobex.android.provider;

import android.content.ContentProvider;
import android.net.Uri;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.client.methods.HttpGet;

import com.brinobex.android.atom.ResponseHandler;

/**
 * Runs at most one fetch per feedId at a time. The task map is guarded by synchronizing on the map
 * itself.
 */
public abstract class AbstractFetchProvider extends ContentProvider {
	// tasks
	protected Map fetchTasks = new HashMap();



	/**
	 * Get the task for the feedId given. If null is returned, there is no task
	 * in process with that feedId.
	 * 
	 * @param feedId The id of the feed you're looking for
	 * @return FetchTask if it exists, else nothing will be returned
	 */
	private FetchTask getTask(String feedId)
	{
		// lock the task list
		synchronized (fetchTasks)
		{
			// return a task if it is in the list
			return (FetchTask)fetchTasks.get(feedId);
		}
	}


	/**
	 * FetchTask calls this when it ends, whether it succeeded or failed, so the same feed can be
	 * fetched again.
	 */
	public void removeTask(String feedId, Uri feedUri, Uri taskUri) {
		synchronized(fetchTasks) {
			fetchTasks.remove(feedId);
		}
	}


	/**
	 * Adding a task with an existing feedId replaces the earlier entry in the map.
	 */
	FetchTask createTask(String feedId, String feedLocation, Uri taskUri) {
		// get http data
		HttpGet httpRequest = new HttpGet(feedLocation);

		// get response store
		ResponseHandler handler = createResponseHandler(feedId);

		// create a new task
		FetchTask task = new FetchTask(feedId, taskUri, this, httpRequest, handler, getContext());

		// put the new task in the map
		synchronized(fetchTasks) {
			fetchTasks.put(feedId, task);
		}

		return task;
	}


	/**
	 * Create a new FetchTask, add it to the list of fetchTasks and start it,
	 * unless a task for the feed is already running.
	 * 
	 * @param feedId
	 * @param feedLocation
	 * @param taskUri
	 */
	public void startFetch(String feedId, String feedLocation, Uri taskUri)
	{

		// The check and the add share one lock, so two callers at once start one task.
		synchronized (fetchTasks)
		{
			// determine if this task is running
			if (null == getTask(feedId))
			{
				// create a task
				FetchTask newTask = createTask(feedId, feedLocation, taskUri);

				// start the task
				new Thread(newTask).start();
			}
		}
	}


	/**
	 * Returns the handler that stores the HTTP response for the given feed.
	 */
	protected abstract ResponseHandler createResponseHandler( String feedId);
}
