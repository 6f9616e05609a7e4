/*
 * Finds the launcher activity by resolving the launcher intent against the merged manifest rather
 * than naming MainActivity. It builds that activity, lets background work settle, and lists the
 * services and activities it started. The tabs are not rendered by Robolectric, so the test moves
 * the tab indicators and the current tab's window into place by hand before printing the text tree
 * and drawing the PNG.
 */
package com.dorlarel.screenoffwifioff;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import server.LocalServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start: MainActivity launched under Robolectric through the manifest's launcher intent,
 * with the stand-in servers from stubs/ on 127.0.0.1 and the settings pointing at them. Prints what
 * the screen shows and writes a PNG of it to target/app-start.png.
 * Run: mvn -q test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

	/**
	 * Screen size in pixels for measuring, layout and the bitmap; each tab indicator gets half of
	 * WIDTH.
	 */
	private static final int WIDTH = 480;
	private static final int HEIGHT = 800;

	@Test
	public void start() throws Exception {
		// Port 0 lets the system pick a free port, so runs do not clash.
		HttpServer server = LocalServer.start(0, new File("src/start/resources/server"));
		String base = "http://127.0.0.1:" + server.getAddress().getPort();
		// Both properties must be set before the activity is built, because MainActivity's
		// onCreate already starts the ad SDK.
		System.setProperty("adboost.mediation.url", base + "/app_conf/");
		System.setProperty("dalrito.sdk.server", base);
		System.out.println("stand-in servers on " + base);

		Context context = RuntimeEnvironment.getApplication();
		// setPackage limits the query to this app's own activities.
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(context.getPackageName());
		List<ResolveInfo> found = context.getPackageManager().queryIntentActivities(launcher, 0);
		// Takes the first match. An empty list throws here, which means the manifest declares no
		// launcher activity.
		String name = found.get(0).activityInfo.name;
		// The intent names the resolved class, so the activity is built with the same intent a
		// real launch would carry.
		launcher.setClassName(context, name);
		System.out.println("launcher activity: " + name);
		Activity activity = Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), launcher).setup().visible().get();

		// Let the background work (config fetch, ad loads) answer on the main looper.
		for (int i = 0; i < 30; i++) {
			// 30 rounds of 100 ms give background replies about three seconds to arrive.
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(100);
		}

		// getNextStartedService removes each intent as it returns it, so the loop ends once the
		// list is drained.
		for (Intent started; (started = shadowOf(activity).getNextStartedService()) != null; )
			System.out.println("service started: " + started.getComponent().getShortClassName());
		for (Intent started; (started = shadowOf(activity).getNextStartedActivity()) != null; )
			System.out.println("activity started: " + started.getComponent().getClassName());

		// Robolectric's TabHost keeps the tab specs instead of showing them: do what the real one
		// does, indicators into the tab widget and the current tab's activity window into the content.
		TabHost tabHost = ((TabActivity) activity).getTabHost();
		for (String tag : new String[] { "WIFI", "DATA" }) {
			// A view can have only one parent, so the indicator is detached before it is added to
			// the tab widget at half the width.
			View indicator = shadowOf(shadowOf(tabHost).getSpecByTag(tag)).getIndicatorAsView();
			((ViewGroup) indicator.getParent()).removeView(indicator);
			((ViewGroup) activity.findViewById(android.R.id.tabs)).addView(indicator, new LinearLayout.LayoutParams(WIDTH / 2, LinearLayout.LayoutParams.WRAP_CONTENT));
		}
		// Only the current tab's content is built; the other tab's activity is never created.
		Intent content = shadowOf(shadowOf(tabHost).getSpecByTag(tabHost.getCurrentTabTag())).getContentAsIntent();
		Activity tab = Robolectric.buildActivity(Class.forName(content.getComponent().getClassName()).asSubclass(Activity.class), content).setup().get();
		View tabWindow = tab.getWindow().getDecorView();
		// The decor view is taken out of the tab's window so that it can be added under the tab
		// content of the main screen.
		tab.getWindowManager().removeViewImmediate(tabWindow);
		((ViewGroup) activity.findViewById(android.R.id.tabcontent)).addView(tabWindow);

		View root = activity.getWindow().getDecorView();
		System.out.println("screen shows:");
		// Printed before the measure and layout below, so the output reflects text and visibility,
		// not positions.
		print(root, "  ");

		// EXACTLY forces the root to 480 by 800, whatever sizes its layout asks for.
		root.measure(View.MeasureSpec.makeMeasureSpec(WIDTH, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(HEIGHT, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, WIDTH, HEIGHT);
		Bitmap bitmap = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
		// Real pixels come out only because of the class's native graphics mode.
		root.draw(new Canvas(bitmap));
		File png = new File("target/app-start.png");
		// Creates target when it is missing and does nothing when it exists.
		png.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(png)) {
			// PNG is lossless, so the quality argument of 100 has no effect.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screenshot: " + png.getPath());

		// The tab activity is finished before the host that holds its window.
		tab.finish();
		activity.finish();
		server.stop(0);
	}

	private static void print(View view, String indent) {
		// A view that is invisible or gone is skipped together with its whole subtree.
		if (view.getVisibility() != View.VISIBLE)
			return;
		// TextView also covers Button and EditText, so button labels and field values are printed
		// too; empty texts are skipped.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0)
			System.out.println(indent + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
		// Children get the same indent, so the output is a flat list rather than a nested tree.
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				print(((ViewGroup) view).getChildAt(i), indent);
	}
}
