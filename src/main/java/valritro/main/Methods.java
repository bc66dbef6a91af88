/*
 * Static helpers shared by the activities. Each gateway call builds a GET query with every
 * parameter URL-encoded and runs it on a fresh DefaultHttpClient. It returns the body text as is,
 * or "Error" when any exception occurs. These calls block until the reply arrives, so callers run
 * them off the UI thread, as the activities' AsyncTasks do. The dialog helpers return AlertDialogs
 * or builders that are not yet shown, leaving buttons and show() to the caller. netCheckin reports
 * whether an active network is connected or connecting.
 */
package valritro.main;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class Methods {
    // Encodes a value for use as a URL query parameter.
    static String encode(String value) {
        try {
            // String.valueOf turns a null argument into the text "null". Encoding keeps a value
            // from splitting the query: "a b&c" becomes "a+b%26c".
            return URLEncoder.encode(String.valueOf(value), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return String.valueOf(value);
        }
    }

    /**
     * The body comes back uninterpreted, and the caller decides what the text means.
     */
    public static String getBalance(String username, String pwd) {
        DefaultHttpClient httpclient = new DefaultHttpClient();
        HttpGet httppost = new HttpGet("http://mobile-gateway.example/mobile_api/balance?username=" + encode(username) + "&pwd=" + encode(pwd));
        // The "Error" preset is what a failed execute or body read returns. A caller can't tell it
        // apart from a body that is literally "Error".
        String strResponse = "Error";
        try {
            HttpResponse response = httpclient.execute(httppost);
            strResponse = EntityUtils.toString(response.getEntity());
        } catch (Exception e) {
        }
        // The catch swallows every exception, so shutdown runs on both paths.
        httpclient.getConnectionManager().shutdown();
        return strResponse;
    }

    public static String getTransactions(String username, String pwd) {
        DefaultHttpClient httpclient = new DefaultHttpClient();
        HttpGet httppost = new HttpGet("http://mobile-gateway.example/mobile_api/gettransaction?username=" + encode(username) + "&pwd=" + encode(pwd));
        String strResponse = "Error";
        try {
            HttpResponse response = httpclient.execute(httppost);
            strResponse = EntityUtils.toString(response.getEntity());
        } catch (Exception e) {
        }
        httpclient.getConnectionManager().shutdown();
        return strResponse;
    }

    /**
     * No password is sent. The query order is emailid, name, mobile, which differs from the
     * argument order.
     */
    public static String register(String name, String Mobile, String emailid) {
        DefaultHttpClient httpclient = new DefaultHttpClient();
        HttpGet httppost = new HttpGet("http://mobile-gateway.example/mobile_api/register?emailid=" + encode(emailid) + "&name=" + encode(name) + "&mobile=" + encode(Mobile));
        String strResponse = "Error";
        try {
            HttpResponse response = httpclient.execute(httppost);
            strResponse = EntityUtils.toString(response.getEntity());
        } catch (Exception e) {
        }
        httpclient.getConnectionManager().shutdown();
        return strResponse;
    }

    public static String transfer(String username, String pwd, String amount, String usernamecr) {
        DefaultHttpClient httpclient = new DefaultHttpClient();
        // TransType is fixed to "C" here, while DebitList takes the type from its caller.
        HttpGet httppost = new HttpGet("http://mobile-gateway.example/mobile_api/creditTransfer?username=" + encode(username) + "&pwd=" + encode(pwd) + "&amount=" + encode(amount) + "&usernamecr=" + encode(usernamecr) + "&TransType=C");
        String strResponse = "Error";
        try {
            HttpResponse response = httpclient.execute(httppost);
            strResponse = EntityUtils.toString(response.getEntity());
        } catch (Exception e) {
        }
        httpclient.getConnectionManager().shutdown();
        return strResponse;
    }

    public static String DebitList(String username, String pwd, String frmdt, String todt, String type) {
        DefaultHttpClient httpclient = new DefaultHttpClient();
        // The dates are encoded as given, with no format check, so the gateway alone decides what
        // it accepts.
        HttpGet httppost = new HttpGet("http://mobile-gateway.example/mobile_api/getcrdr_note_report?username=" + encode(username) + "&pwd=" + encode(pwd) + "&TransType=" + encode(type) + "&fromdate=" + encode(frmdt) + "&todate=" + encode(todt));
        String strResponse = "Error";
        try {
            HttpResponse response = httpclient.execute(httppost);
            strResponse = EntityUtils.toString(response.getEntity());
        } catch (Exception e) {
        }
        httpclient.getConnectionManager().shutdown();
        return strResponse;
    }

    public static String complaint(String username, String pwd, String transid, String complaint) {
        // complaint and changePassword go through fetch, which does the same work as the inline
        // bodies above.
        return fetch("http://mobile-gateway.example/mobile_api/complaint?username=" + encode(username) + "&pwd=" + encode(pwd) + "&transid=" + encode(transid) + "&complaint=" + encode(complaint));
    }

    public static String changePassword(String username, String pwd, String newpwd) {
        return fetch("http://mobile-gateway.example/mobile_api/changepassword?username=" + encode(username) + "&pwd=" + encode(pwd) + "&newpwd=" + encode(newpwd));
    }

    // The gateway's answer to a GET on url, or "Error" when it can't be had.
    static String fetch(String url) {
        // The marker is set before the client exists, so even an exception inside execute returns
        // "Error".
        String strResponse = "Error";
        DefaultHttpClient httpclient = new DefaultHttpClient();
        try {
            HttpResponse response = httpclient.execute(new HttpGet(url));
            strResponse = EntityUtils.toString(response.getEntity());
        } catch (Exception e) {
        }
        httpclient.getConnectionManager().shutdown();
        return strResponse;
    }

    public static void showNotification(Activity act, String message) {
        // Pressing an AlertDialog button dismisses the dialog, so the empty OK listener simply
        // closes it.
        AlertDialog alertDialog = new AlertDialog.Builder(act).create();
        alertDialog.setTitle("New Notification");
        alertDialog.setIcon(R.drawable.message);
        // Because the dialog can't be cancelled, the back key does not close it, and OK is the
        // only way out.
        alertDialog.setCancelable(false);
        alertDialog.setMessage(message);
        alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
            @Override // android.content.DialogInterface.OnClickListener
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        alertDialog.show();
    }

    /**
     * The dialog comes back with no button and can't be cancelled. The caller must add a button or
     * dismiss it in code, or it stays on screen.
     */
    public static AlertDialog setAlert(Activity act, String message) {
        AlertDialog alertDialog = new AlertDialog.Builder(act).create();
        alertDialog.setTitle("Confirmation Alert");
        alertDialog.setIcon(R.drawable.success);
        alertDialog.setCancelable(false);
        alertDialog.setMessage(message);
        return alertDialog;
    }

    /**
     * This matches setAlert except for the title.
     */
    public static AlertDialog setBalAlert(Activity act, String message) {
        AlertDialog alertDialog = new AlertDialog.Builder(act).create();
        alertDialog.setTitle("Balance Alert");
        alertDialog.setIcon(R.drawable.success);
        alertDialog.setCancelable(false);
        alertDialog.setMessage(message);
        return alertDialog;
    }

    /**
     * Both buttons only cancel the dialog. A caller that wants "Yes" to act calls
     * setPositiveButton again on the returned builder, which replaces this listener.
     */
    public static AlertDialog.Builder setConfAlert(Activity act, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(act);
        builder.setMessage(message);
        builder.setCancelable(false);
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override // android.content.DialogInterface.OnClickListener
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });
        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override // android.content.DialogInterface.OnClickListener
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });
        return builder;
    }

    /**
     * This uses the same logic as the activities' own netCheckin. "connectivity" is the value of
     * Context.CONNECTIVITY_SERVICE. With no active network, the call on the next line throws, and
     * the method returns false.
     */
    static boolean netCheckin(Activity act) {
        boolean netAvailable = false;
        try {
            ConnectivityManager check = (ConnectivityManager) act.getSystemService("connectivity");
            check.getActiveNetworkInfo().isConnectedOrConnecting();
            Log.d("1", "Net avail:" + check.getActiveNetworkInfo().isConnectedOrConnecting());
            ConnectivityManager conn = (ConnectivityManager) act.getSystemService("connectivity");
            NetworkInfo networkInfo = conn.getActiveNetworkInfo();
            if (networkInfo == null || !networkInfo.isConnectedOrConnecting()) {
                Log.d("3", "Network available:false");
            } else {
                Log.d("2", "Network available:true");
                netAvailable = true;
            }
        } catch (Exception e) {
        }
        return netAvailable;
    }
}
