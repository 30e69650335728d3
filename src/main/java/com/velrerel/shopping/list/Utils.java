/*
 * Static helpers shared across the app. Most reach app-wide state by casting the context's
 * application context to TotebagApplication and delegating to it: the database adapter, settings
 * and skin, listeners, ads, content and analytics trackers. Sync revision and sync time go through
 * PreferencesHelper instead. The rest are self-contained helpers for unit and colour conversion,
 * asset and file I/O, editor input, currency formatting and analytics events. Two static fields
 * hold process-wide state: a screenshot counter and cached display metrics.
 */
package com.velrerel.shopping.list;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Environment;
import android.os.Handler;
import android.preference.Preference;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.StateSet;
import android.util.TypedValue;
import android.view.InflateException;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.velrerel.shopping.list.DataBase.DBAdapter;
import com.velrerel.shopping.list.DataBase.Element;
import com.velrerel.shopping.list.DataBase.ElementCollection;
import com.velrerel.shopping.list.DataBase.UserList;
import com.velrerel.shopping.list.DataBase.UserListCollection;
import com.velrerel.shopping.list.sync.ISynchronizationListener;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.NumberFormat;
import java.util.Locale;

public class Utils {
    
    /**
     * Starts at -1 so the first getTempIndex call yields 0.
     */
    static int tempIndex = -1;
	/**
	 * Filled on the first getDisplayMetrics call and reused from then on.
	 */
	static DisplayMetrics metrics = null;
    
	public static void increaseRevision(Context _context){
		// Reads, adds one and writes back, so revision 7 becomes 8.
		int rev = getCurrentSyncRevision(_context) + 1;
		PreferencesHelper.setCurrentSyncRevision(_context, rev);
	}
		
	public static int getCurrentSyncRevision(Context _context){
		return PreferencesHelper.getCurrentSyncRevision(_context);
	}
	
	public static DBAdapter getDBAdapter(Context _context){
		// Throws ClassCastException if the application object is not a TotebagApplication; the
		// same holds for every helper here that does this cast.
		TotebagApplication app = (TotebagApplication)_context.getApplicationContext();
		return app.getDBAdapter();
	}
	
	public static Skin getSkin(Context _context){
		TotebagApplication app = (TotebagApplication)_context.getApplicationContext();
		return app.getSettings().getSkin();
	}
	
	public static AppSettings getSettings(Context _context){
		TotebagApplication app = (TotebagApplication)_context.getApplicationContext();
		return app.getSettings();
	}

	public static void addSettingsChangedListener(Context _context, SettingsChangedListener listener){
		TotebagApplication app = (TotebagApplication)_context.getApplicationContext();
		app.addSettingsChangedListener(listener);
	}
	
	public static void removeSettingsChangedListener(Context _context, SettingsChangedListener listener){
		TotebagApplication app = (TotebagApplication)_context.getApplicationContext();
		app.removeSettingsChangedListener(listener);
	}

	public static void registerPreferenceButtonClickListener(Context _context, Preference.OnPreferenceClickListener listener){
		TotebagApplication app = (TotebagApplication)_context.getApplicationContext();
		app.registerPreferenceButtonClickListener(listener);
	}
	
	public static void unRegisterPreferenceButtonClickListener(Context _context, Preference.OnPreferenceClickListener listener){
		TotebagApplication app = (TotebagApplication)_context.getApplicationContext();
		app.unRegisterPreferenceButtonClickListener(listener);
	}
	
	public static void registerSynchronizationListener(Context _context, ISynchronizationListener listener){
		TotebagApplication app = (TotebagApplication)_context.getApplicationContext();
		app.registerSynchronizationListener(listener);
	}
	
	public static void unRegisterSynchronizationListener(Context _context, ISynchronizationListener listener){
		TotebagApplication app = (TotebagApplication)_context.getApplicationContext();
		app.unRegisterSynchronizationListener(listener);
	}
	
	public static String getStringResource(Context context, int resId) {
		return context.getResources().getString(resId);
	}
	
	public static float pixelsToSp(Context context, float px) {
	     // scaledDensity includes the user's font scale, so at 2.0, 40 px gives 20 sp.
	     float scaledDensity = context.getResources().getDisplayMetrics().scaledDensity;
	     return px/scaledDensity;
	}
		
	public static float spToPixels(Context context, float sp) {
	     float scaledDensity = context.getResources().getDisplayMetrics().scaledDensity;
	     // Inverse of pixelsToSp: at scaledDensity 2.0, 14 sp gives 28 px.
	     return sp*scaledDensity;
	}

	public static float mmToPixels(Context context, float mm) {
		// For millimetres Android multiplies by xdpi / 25.4, so 2 mm at an xdpi of 254 is 20 px.
		float pixels = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_MM, mm, context.getResources().getDisplayMetrics());
		return pixels;
	}

	public static int ConvertRgbToArgb(int value, final int alfa) {
		// Shifts alpha into the top byte and adds the colour. For example, alfa 0x80 with value
		// 0x00FF00 gives 0x8000FF00 once the long is narrowed to int.
		long alpha = (long)alfa << 24;
		long val = value;
		value = (int)(alpha + val);
		return value;
	}

	public static int ConvertArgbToRgb(int value) {
		// Drops the alpha byte, so 0x80FF0000 becomes 0xFF0000.
		return value & 0xFFFFFF;
	}
	
	public static int LerpColor(int from, int to , float persent) {
        int r1, g1, b1, a1, r2, g2, b2, a2;
        r1 = Color.red(from);
        g1 = Color.green(from);
        b1 = Color.blue(from);
        a1 = Color.alpha(from);
        r2 = Color.red(to);
        g2 = Color.green(to);
        b2 = Color.blue(to);
        a2 = Color.alpha(to);
        // Each channel moves from its start by the given fraction, truncated toward zero: red
        // going from 100 to 200 at 0.25 gives 125. A persent of 0 returns from, and 1 returns to.
        r1 += (int) ((r2 - r1) * persent);
        g1 += (int) ((g2 - g1) * persent);
        b1 += (int) ((b2 - b1) * persent);
        a1 += (int) ((a2 - a1) * persent);
        return Color.argb(a1, r1, g1, b1);
    }

	public static int InvertColor(int color) {
        // Alpha is kept and each colour channel becomes 255 minus itself, so 0xFF102030 becomes
        // 0xFFEFDFCF.
        return Color.argb(Color.alpha(color), 255 - Color.red(color), 255 - Color.green(color), 255 - Color.blue(color));
    }

	public static Bitmap getBitmapFromAssets(Context context, String filePath){
	
		Bitmap result = null;
		
		AssetManager assetManager = context.getAssets();
		InputStream ims = null;
		
		try {
			ims = assetManager.open(filePath);
            // load image as Bitmap scaled to the screen density
			BitmapFactory.Options opts = new BitmapFactory.Options();
			DisplayMetrics dm = context.getApplicationContext().getResources().getDisplayMetrics();
			opts.inScreenDensity = dm.densityDpi;
			opts.inTargetDensity = dm.densityDpi;
			// Marking the source as default density (160 dpi) and the target as the device dpi
			// makes the decoder scale it, so at 320 dpi a 50 px asset decodes to 100 px.
			opts.inDensity = DisplayMetrics.DENSITY_DEFAULT;
			result = BitmapFactory.decodeStream(ims, null, opts);
			ims.close();
		} catch(IOException ex) {
			// On failure the method returns null, so callers must check the result.
			ex.printStackTrace();
		}
		
		return result;
	}
	
	static int getTempIndex(){
        tempIndex++;
        return tempIndex;
	}
    
    @SuppressLint("DefaultLocale")
	public static void makeScreenshot(View view){
        // Names files test_0.png, test_1.png and so on, in call order within the process.
        String fileName =  String.format("test_%d.png", getTempIndex());
        // The cache is enabled only long enough to copy it into a separate bitmap, which stays
        // usable after the cache is turned off.
        view.setDrawingCacheEnabled(true);  
        Bitmap bitmap = Bitmap.createBitmap(view.getDrawingCache());
        view.setDrawingCacheEnabled(false);
        saveImageToSdcard(bitmap, fileName);
    }
    
    public static void saveImageToSdcard(Bitmap image, String fileName){
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value has no effect.
        image.compress(Bitmap.CompressFormat.PNG, 100, bytes);
        File f = new File(Environment.getExternalStorageDirectory()
                + File.separator + fileName);
        try {
            f.createNewFile();
            FileOutputStream fo = new FileOutputStream(f);
            try {
                fo.write(bytes.toByteArray());
            } finally {
                fo.close();
            }
        } catch (IOException e) {
            // I/O errors are only printed, and the method returns normally either way.
            e.printStackTrace();
        }
    }
    
    public static void setMenuBackground(final Activity activity){

        final Drawable normalDr = new ColorDrawable (android.graphics.Color.BLACK);        
        final Drawable pressedDr = new ColorDrawable (android.graphics.Color.GRAY); 
        final Drawable disabledDr = new ColorDrawable (android.graphics.Color.DKGRAY);
        
    	// A LayoutInflater accepts only one factory, so this is meant to be called once per
    	// activity inflater.
    	activity.getLayoutInflater().setFactory(new LayoutInflater.Factory() {
    	    @Override
    	    public View onCreateView(String name, Context context, AttributeSet attrs) {

    	        // Only the framework's icon menu item views are intercepted; returning null for
    	        // every other name lets normal inflation proceed.
    	        if ( name.equalsIgnoreCase( "com.android.internal.view.menu.IconMenuItemView" ) ) {
    	            
    	        	@SuppressWarnings("deprecation")
					final StateListDrawable buttonDrawable = new StateListDrawable();
					buttonDrawable.addState(new int[]{android.R.attr.state_pressed}, pressedDr);
					buttonDrawable.addState(new int[]{-android.R.attr.state_enabled}, disabledDr);
					buttonDrawable.addState(StateSet.WILD_CARD, normalDr);
    	            
    	            try { // Ask our inflater to create the view
    	                LayoutInflater f = activity.getLayoutInflater();
    	                final View view = f.createView( name, null, attrs );
    	                // Apply the background after the view has been created, via a posted runnable
    	                new Handler().post(new Runnable() {
    	                    public void run () {
    	                    	view.setBackgroundDrawable(buttonDrawable);
    	                    }
    	                } );
    	                return view;
    	            }
    	            catch ( InflateException e ) {}
    	            catch ( ClassNotFoundException e ) {}
    	        }
    	        return null;
    	        
    	    }
    	} );
    	
    }
    
    public static DisplayMetrics getDisplayMetrics(Context context){
		// The metrics object obtained on the first call is returned from then on, whatever context
		// is passed later.
		if (metrics == null){
			metrics = context.getApplicationContext().getResources().getDisplayMetrics();
		}
		
		return metrics;
	}
    
    public static boolean CheckEditorDoneAction(int actionId, KeyEvent event){
   	 
    	// True for the Next and Done IME actions, or for a key event whose key code equals
    	// FLAG_EDITOR_ACTION or KEYCODE_ENTER; with a null event, only the action id can match.
    	if (actionId == EditorInfo.IME_ACTION_NEXT ||
		    actionId == EditorInfo.IME_ACTION_DONE ||
			(event!= null &&
				event.getKeyCode() == KeyEvent.FLAG_EDITOR_ACTION) ||
			(event!= null &&
				event.getKeyCode()== KeyEvent.KEYCODE_ENTER)) {
    		
    		return true;
    	}else
		    return false;
    }
    
	public static long getCurrentSyncTime(Context _context){
		return PreferencesHelper.getCurrentSyncTime(_context);
	}
	
	public static void updateSyncTime(Context _context, long date){
		PreferencesHelper.setCurrentSyncTime(_context, date);
	}
    
	public static void showUpgradeToProVersion(Activity activity, String actionName) {
	}

	public static void registerAdsProvider(Context _context, IAdsProvider adsProvider){
		TotebagApplication app = (TotebagApplication)_context.getApplicationContext();
		app.registerAdsProvider(adsProvider);
	}

	public static IAdsProvider getAdsProvider(Context _context){
		TotebagApplication app = (TotebagApplication)_context.getApplicationContext();
		return app.getAdsProvider();
	}

	public static String getTextFromAssetsFile(Context _context, String filename){
		String text = "";
		try {
			InputStream is = _context.getAssets().open(filename);

			// available() is taken as the whole file size and read in one call, and the bytes are
			// decoded with the platform default charset.
			int size = is.available();

			byte[] buffer = new byte[size];

			is.read(buffer);

			is.close();

			text = new String(buffer);

		} catch (IOException ex) {

			// On any I/O failure the empty string is returned.
			return text;
		}

		return text;
	}

	public static void disableFirstSpaceInput(EditText editText) {
			editText.addTextChangedListener(new TextWatcher() {
			public void afterTextChanged(Editable s) {
				// A leading space clears the whole text, so the field can never start with a
				// space; pasting " milk" empties it rather than trimming it.
				if (s.length() > 0 && s.charAt(0) == ' ') {
					s.clear();
				}
			}


			public void beforeTextChanged(CharSequence s, int start,
										  int count, int after) {
			}


			public void onTextChanged(CharSequence s, int start,
									  int before, int count) {
			}
		});
	}

	public static void registerContent(Context _context, Content content){
		TotebagApplication app = (TotebagApplication)_context.getApplicationContext();
		app.registerContent(content);
	}

	public static Content getContent(Context _context){
		TotebagApplication app = (TotebagApplication)_context.getApplicationContext();
		return app.getContent();
	}

	public static boolean inView(View view, float x, float y)
	{
		// x and y must be in the same coordinates as the rectangle that ItemView.CalcScreenRect
		// returns for the view.
		return ItemView.CalcScreenRect(view).contains(x, y);
	}

	public static int getNotPurchasedProductsCount(Context context) {

		// Counts elements not marked bought across every list the adapter returns; the count is
		// zero when there are none.
		int count = 0;
        DBAdapter adapter = Utils.getDBAdapter(context);
        UserListCollection lists = adapter.getLists();
		for (UserList list : lists) {
			ElementCollection elements = list.getElements();
			for (Element element : elements) {
				if (!element.getIsBought())
					count++;
			}
		}

		return count;
	}

	public static String getCurrencyString(Context _context, double value) {

		String currencyString;
		try {
			TotebagApplication app = (TotebagApplication)_context.getApplicationContext();
			String format = app.getSettings().getCurrencyFormat();
			// A configured format is applied with String.format; without one, the default-locale
			// currency formatter is used.
			if(format != null)
			{
				currencyString = String.format(format, value);
			}
			else {
				NumberFormat nf = NumberFormat.getCurrencyInstance();
				currencyString = nf.format(value);
			}
		}
		catch (Exception e)
		{
			// Any failure, such as a format string that does not fit a double, falls back to two
			// decimals, so 3.5 becomes 3.50 with the locale's decimal separator.
			currencyString = String.format(Locale.getDefault(), "%.2f", value);
		}

		return currencyString;
	}

	public static String getCurrencySymbol(Context _context)
	{
		TotebagApplication app = (TotebagApplication)_context.getApplicationContext();
		return app.getSettings().getCurrencySymbol();
	}

	public static Tracker ga_GetAnalyticTracker(Context _context, AnalyticTrackerName appTracker) {
		TotebagApplication app = (TotebagApplication)_context.getApplicationContext();
		return app.getAnalyticTracker(appTracker);
	}

	public static void ga_SendScreenView(Context _context, String screenName) {
		Tracker t = Utils.ga_GetAnalyticTracker(_context, AnalyticTrackerName.APP_TRACKER);
		// The screen name is set on the tracker before the view hit is built, and the hit takes
		// its name from there.
		t.setScreenName(screenName);
		t.send(new HitBuilders.AppViewBuilder().build());
	}

	public static void ga_SendEvent(Context _context, String category, String action, String label) {
		Tracker t = ga_GetAnalyticTracker(_context, AnalyticTrackerName.APP_TRACKER);
		// In the dialog listeners, the category is their action name, the action is "Cancel" or
		// "By pro", and the label is empty.
		t.send(new HitBuilders.EventBuilder()
				.setCategory(category)
				.setAction(action)
				.setLabel(label)
				.build());
	}
}
