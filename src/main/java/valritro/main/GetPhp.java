package valritro.main;

public class GetPhp {

	String strResponse;
	 public String postData(String servicename) {
	        final String CONFIG_SERVER=String.format("http://mobile-api.example/mobile_api/%s?username=demo_user&pwd=PASSWORD_PLACEHOLDER", servicename);

	        // Execute HTTP Get request
	        strResponse = Methods.fetch(CONFIG_SERVER);
	        return strResponse;
	}

}
