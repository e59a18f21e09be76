package com.brinobex.android.provider;

import android.content.Context;
import android.net.Uri;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;

import com.brinobex.android.atom.ResponseHandler;
import com.brinobex.android.proxy.ProxyHttpClient;

/**
 * Fetches one feed on its own thread and passes the response to the ResponseHandler.
 */
public class FetchTask implements Runnable  {

    // proxy port; a negative value means no proxy
    private int proxyPort = -1;
    
    // Http request
    private HttpUriRequest request;

    // local uri
    private Uri feedUri;

    // feed identifier
    private String feedId;
    
    // response store
    private ResponseHandler responseStore;

    // provider notified when the task ends
    private AbstractFetchProvider provider;

    // provider context
    protected Context context;

    // client of the request, shut down when the task ends
    private HttpClient client;



    public FetchTask(String feedId, Uri feedUri,
			AbstractFetchProvider provider, HttpUriRequest request,
			ResponseHandler store, Context context) {
		this.feedId = feedId;
		this.feedUri = feedUri;
		this.provider = provider;
		this.request = request;
		this.responseStore = store;
		this.context = context;
	}



    /*
     * (non-Javadoc)
     * @see java.lang.Runnable#run()
     */
    @Override
    public void run( )
    {
    	// Only IOException is caught. Any other exception still leaves run, but the finally block
    	// first removes the task so the feed is not blocked.
    	try
    	{
    		// get the response
    		HttpResponse response = executeRequest(request);

    		// call response store
    		responseStore.handle(response, getUri(), feedUri);
    	}
    	catch (IOException e)
    	{
    		// fetch failed; nothing else to do
    		return;
    	}
    	finally
    	{
    		// Without a provider there is no task map to clear.
    		if (null != provider)
    			provider.removeTask(feedId, feedUri, getUri());
    		if (null != client)
    			client.getConnectionManager().shutdown();
    	}
    }



    private HttpResponse executeRequest(HttpUriRequest request) throws IOException
    {
    	// proxyPort is never changed from -1, so requests go through DefaultHttpClient.
    	if (proxyPort >= 0)
        {
			return new ProxyHttpClient(context, proxyPort);
		}
    	else
    	{
			client = new DefaultHttpClient();
	        return client.execute(request);
		}
	}



	/**
	 * Builds a new Uri from the request's URI on every call.
	 */
	public Uri getUri() {
		return Uri.parse(request.getURI().toString());
	}
}
