/*
 * Launches the app as a device would and prints the screen it reaches. It looks up the package's
 * launch intent, builds that activity under Robolectric, follows the first activity that screen
 * starts, and builds that one too. It then walks the final window's view tree and prints the
 * visible text. The inherited setup starts StubServer before start runs, so screens that request
 * data while being created get replies.
 */
package com.norneno;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * The README's start command (mvn -B -q test -Dtest=AppStart): runs the manifest's LAUNCHER activity
 * under Robolectric with the stand-in server up, and prints the screen it lands on.
 */
public class AppStart extends AppTestBase {

	@Test
	public void start() throws Exception {
		PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
		Intent launch = pm.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		// classOf resolves the intent's component to a class, and asSubclass fails at once if the
		// launcher entry is not an Activity. setup() drives the activity through create, start and
		// resume, which gives the welcome screen the chance to start the next one.
		Activity welcome = Robolectric.buildActivity(classOf(launch).asSubclass(Activity.class), launch).setup().get();
		// Only the first intent the welcome screen started during setup is taken, so that screen
		// must start its successor within setup.
		Intent next = shadowOf(welcome).getNextStartedActivity();
		Activity screen = Robolectric.buildActivity(classOf(next).asSubclass(Activity.class), next).setup().get();
		System.out.println("== " + screen.getClass().getSimpleName());
		print(screen.getWindow().getDecorView());
	}

	/**
	 * Depth-first and pre-order: a view's own text prints before its children's. A view that is
	 * not VISIBLE returns at once, so a GONE or INVISIBLE container hides its whole subtree.
	 */
	static void print(View v) {
		if (v.getVisibility() != View.VISIBLE)
			return;
		// EditText is a TextView, so it has to be tested first. It always prints as [hint: text],
		// even when empty, while other text views print only non-empty text.
		if (v instanceof EditText)
			System.out.println("[" + ((EditText) v).getHint() + ": " + ((EditText) v).getText() + "]");
		else if (v instanceof TextView && ((TextView) v).getText().length() > 0)
			System.out.println(((TextView) v).getText());
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				print(((ViewGroup) v).getChildAt(i));
	}
}
