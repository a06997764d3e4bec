/*
 * A widget receiver that refreshes each listed widget id on every update broadcast. It makes one
 * FactWidgetUpdater call per id, and an empty id array does nothing.
 */
package app.widget

import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.Context

/**
 * The home-screen widget: every update shows today's fact.
 */
class FactWidgetProvider : AppWidgetProvider() {
    override fun onUpdate(context: Context, appWidgetManager: AppWidgetManager, appWidgetIds: IntArray) {
        for (appWidgetId in appWidgetIds) {
            FactWidgetUpdater.updateAppWidget(context, appWidgetManager, appWidgetId)
        }
    }
}
