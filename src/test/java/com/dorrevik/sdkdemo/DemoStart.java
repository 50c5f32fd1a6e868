/*
 * Starts the sdkdemo MainActivity under Robolectric with StubServer and waits until the first
 * dialog it shows closes. It then prints the content view tree: buttons as [text], other text
 * views as plain lines, and groups by walking their children.
 */
package com.dorrevik.sdkdemo;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.dorrevik.SdkTestCase;
import com.dorrevik.stub.StubServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/**
 * The README's start command (not a test: its name is outside surefire's default includes): runs the
 * example game under Robolectric against the stand-in server, waits for init and prints its screen.
 */
public class DemoStart extends SdkTestCase {

	@Test
	public void start() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Read right after setup, so the latest dialog is the one shown at start, and await waits
		// for it to close.
		Dialog progress = ShadowDialog.getLatestDialog();
		await(() -> !progress.isShowing());
		System.out.println("sdkdemo.MainActivity, stand-in server " + StubServer.baseUrl());
		print(main.findViewById(android.R.id.content));
	}

	private static void print(View view) {
		// Button extends TextView, so it must be tested first or buttons would print without
		// brackets.
		if (view instanceof Button) {
			System.out.println("  [" + ((Button) view).getText() + "]");
		} else if (view instanceof TextView) {
			System.out.println("  " + ((TextView) view).getText());
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
