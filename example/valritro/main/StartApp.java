/*
 * The README's start command runs this under Robolectric, which stands in for the Android host:
 * it starts the gateway stand-in, resolves the manifest's launcher activity, starts it and prints
 * what its screen shows.
 */
package valritro.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import java.net.BindException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import gateway.Gateway;

@RunWith(RobolectricTestRunner.class)
public class StartApp {
	@Test
	public void start() throws Exception {
		try {
			Gateway.start("stubs/gateway/accounts.txt");
		} catch (BindException e) {
			System.out.println("The gateway stand-in is running already.");
		}
		Context context = RuntimeEnvironment.getApplication();
		// setPackage limits the lookup to this app, so only activities that its own manifest marks
		// as MAIN and LAUNCHER can match.
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(context.getPackageName());
		// The first match is taken; with no launcher activity the list is empty and get(0) throws.
		ResolveInfo launcher = context.getPackageManager().queryIntentActivities(launch, 0).get(0);
		Class<? extends Activity> type = Class.forName(launcher.activityInfo.name).asSubclass(Activity.class);
		// setup drives create, start and resume, so the layout is inflated before it is printed.
		Activity activity = Robolectric.buildActivity(type, launch).setup().get();
		System.out.println("Started " + launcher.activityInfo.name + ", its screen shows:");
		print(activity.findViewById(android.R.id.content));
	}

	/**
	 * Walks the views depth first and skips an invisible view together with its whole subtree;
	 * CompoundButton is tested before TextView because it is a TextView subclass, so a checked box
	 * prints as "(*) label" and a button or field prints as "[text]".
	 */
	static void print(View view) {
		if (view.getVisibility() != View.VISIBLE) return;
		if (view instanceof CompoundButton) {
			System.out.println((((CompoundButton) view).isChecked() ? "(*) " : "( ) ") + ((TextView) view).getText());
		} else if (view instanceof TextView) {
			System.out.println("[" + ((TextView) view).getText() + "]");
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
		}
	}
}
