/*
 * Keeps the home-screen widget showing how many products are not yet purchased, and makes its icon
 * open the app's launch activity. onUpdate rebuilds the RemoteViews for every widget id registered
 * for this provider, not only the ids passed in, and pushes each one with updateAppWidget.
 * getAllWidgetIds returns that same id list to other callers.
 */
package com.velrerel.shopping.list;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.RemoteViews;

import com.velrerel.shopping.list.pro.R;

public class ListWidgetProvider extends AppWidgetProvider
{
	public static int[] getAllWidgetIds(Context context)
	{
		AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
		return appWidgetManager.getAppWidgetIds(new ComponentName(context, ListWidgetProvider.class));
	}

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds)
	{
		ComponentName thisWidget = new ComponentName(context, ListWidgetProvider.class);
        int[] allWidgetIds = appWidgetManager.getAppWidgetIds(thisWidget);

        for (int widgetId : allWidgetIds)
        {
            RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.widget_layout);

            // The count is read again for each widget. Zero or a negative count hides the label
            // with INVISIBLE, which keeps its space in the layout.
            int countProducts = Utils.getNotPurchasedProductsCount(context);
            if ( countProducts>0 )
            {
            	remoteViews.setViewVisibility(R.id.WidgetCountTextView, View.VISIBLE);
            	remoteViews.setTextViewText(R.id.WidgetCountTextView, String.valueOf(countProducts));
            }
            else
            {
            	remoteViews.setViewVisibility(R.id.WidgetCountTextView, View.INVISIBLE);
            }

            // An explicit MAIN/LAUNCHER intent aimed at the activity named in the component;
            // FLAG_ACTIVITY_NO_ANIMATION suppresses the transition.
            Intent intent = new Intent("android.intent.action.MAIN");
            intent.addCategory("android.intent.category.LAUNCHER");
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            intent.setComponent(new ComponentName(context.getPackageName(), "com.velrerel.shopping.list.SplashScreenActivity"));
            // Request code 0 and no flags, so every widget gets an equal PendingIntent.
            PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, 0);
            remoteViews.setOnClickPendingIntent(R.id.WidgetIconView, pendingIntent);
            
            appWidgetManager.updateAppWidget(widgetId, remoteViews);
        }
	}
}
