/*
 * Runs the real activities under Robolectric with native graphics, using the Screens helpers to go
 * from the splash to the main screen and build two lists through the UI. Totals come from Milk 2 ×
 * 1.5 = 3, Bread 2 and Beer 6 × 1.25 = 7.5, which gives 12.50. Swiping Bread right puts its 2.00
 * in the cart.
 */
package com.velrerel.shopping.list;

import static com.velrerel.shopping.list.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import com.velrerel.shopping.list.pro.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.Arrays;

/**
 * The start command (README): the launcher leads to the main screen, a user fills in two lists,
 * and the main screen is printed and saved as target/main-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest {

	@Test
	public void launcherShowsTheSplashThenTheMainScreen() throws Exception {
		SplashScreenActivity splash = launch();
		// Fails unless the manifest names TotebagApplication as the application class.
		assertTrue(splash.getApplication() instanceof TotebagApplication);
		TextView title = (TextView) splash.findViewById(R.id.SplashTitleTextView);
		assertEquals("Shopping List", title.getText().toString());
		assertEquals(Utils.getSkin(splash).getSplashScreenTitleTextColor(), title.getCurrentTextColor());
		// Creating the splash already leaves lists.db on disk.
		assertTrue(splash.getDatabasePath("lists.db").exists());
		// A fresh install under Robolectric's English locale starts in the en culture.
		assertEquals("en", Utils.getSettings(splash).getCultureName());

		MainActivity main = mainScreenAfter(splash);
		assertEquals("My lists", text(main, R.id.headerTextView));
		assertEquals("Add a list", text(main, R.id.AddItemTextView));
		assertEquals(View.VISIBLE, main.findViewById(R.id.MainPriceLayout).getVisibility());
		// The price bar shows even with no lists, so the empty total reads $0.00.
		assertEquals("$0.00", text(main, R.id.MainTotalPriceTextView));

		createList(main, "Weekend");
		addProduct(main, "Milk", "2", "1.5");
		addProduct(main, "Bread", null, "2");
		// A right swipe marks Bread bought, which moves its 2.00 into the cart.
		swipe(row(main, "Bread"), true);
		// Returns to the root, so the next list is created from there.
		leave(main);
		createList(main, "Party");
		addProduct(main, "Beer", "6", "1.25");
		leave(main);

		StringBuilder shown = new StringBuilder("Main screen: " + text(main, R.id.headerTextView) + "\n  + " + text(main, R.id.AddItemTextView) + "\n");
		// Each row prints its name and its count of nested items; the printout is only for the
		// console and is not asserted.
		for (ItemView row : rows(main)) {
			shown.append("  ").append(row.getText()).append(" (").append(row.getItem().getNestedItemsCount()).append(" to buy)\n");
		}
		shown.append("  Total ").append(text(main, R.id.MainTotalPriceTextView)).append(", in cart ").append(text(main, R.id.MainCartPriceTextView));
		System.out.println(shown);
		// Newest first: Party was created last, so it sits above Weekend.
		assertEquals(Arrays.asList("Party", "Weekend"), names(main));
		assertEquals("$12.50", text(main, R.id.MainTotalPriceTextView));
		assertEquals("$2.00", text(main, R.id.MainCartPriceTextView));

		View screen = main.getWindow().getDecorView();
		// The bitmap takes the decor view's laid-out size; a zero width or height would make
		// createBitmap throw.
		Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(picture));
		// The path is relative to the working directory, so target must already exist or
		// FileOutputStream throws.
		File png = new File("target", "main-screen.png");
		try (OutputStream out = new FileOutputStream(png)) {
			// PNG is lossless, so the quality 100 is ignored; compress returns false on failure
			// and the assert turns that into a failed test.
			assertTrue(picture.compress(Bitmap.CompressFormat.PNG, 100, out));
		}
		System.out.println("Saved " + png.getAbsolutePath() + " (" + picture.getWidth() + "x" + picture.getHeight() + ")");
	}
}
