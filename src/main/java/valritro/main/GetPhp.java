/*
 * Makes a blocking HTTP GET to a fixed service address, inserting the given service name into the
 * path with fixed query credentials. Returns the response body as a string, or "Error" if any
 * exception occurs.
 */
package valritro.main;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class GetPhp {

	String strResponse;
	 public String postData(String servicename) {
	        // Create a new HttpClient and Get request
	        DefaultHttpClient httpclient = new DefaultHttpClient();
	      

	        // servicename replaces %s as the path segment just before the query string.
	        final String CONFIG_SERVER=String.format("http://mobile-api.example/mobile_api/%s?username=demo_user&pwd=PASSWORD_PLACEHOLDER", servicename);
	        HttpGet httpget = new HttpGet(CONFIG_SERVER);

	        // Execute HTTP Get request
	        HttpResponse response;
	        try {
	            response = httpclient.execute(httpget);
	            strResponse = EntityUtils.toString(response.getEntity());
	        } catch (Exception e) {
	            strResponse = "Error";
	        }
	        // Shutdown runs after both the success path and the error path, releasing the client's
	        // connections.
	        httpclient.getConnectionManager().shutdown();
	        return strResponse;
	}

}
