/*
 * Fetches today's fact from the server and shows it in a home-screen widget. updateWidget posts
 * the access token to the today endpoint. Each of the three callback outcomes ends in
 * refreshWidget, with the fact text on success or a fixed message on error and failure.
 * refreshWidget sets the heading and body text and pushes the views to the widget manager, and
 * updateAppWidget only forwards to updateWidget.
 */
package app.widget

import android.appwidget.AppWidgetManager
import android.content.Context
import android.widget.RemoteViews
import app.base.ApiCallback
import app.base.ApiClient
import app.network.ApiResponse
import com.dorlanix.data.model.Dependencies
import com.dorlanix.data.model.TodaysAPIResponse
import com.indemand.fotd.R

object FactWidgetUpdater {
    fun updateWidget(
        context: Context,
        appWidgetManager: AppWidgetManager,
        appWidgetId: Int
    ) {
        // A new client is created for every update call.
        val api = ApiClient()

        // This is assigned only inside the success callback, where it holds the parsed reply.
        var todaysResponse: TodaysAPIResponse? = null
        val payload = mapOf("access_token" to Dependencies.getAccessToken())

        api.postRequest(
            "fact/today",
            payload,
            object : ApiCallback {
                override fun onSuccess(response: ApiResponse) {
                    todaysResponse = response.parse(TodaysAPIResponse::class.java)

                    // The widget body shows the fact field of the reply's factDetails.
                    val widgetText = todaysResponse!!.factDetails.fact

                    refreshWidget(
                        widgetText,
                        context,
                        appWidgetManager,
                        appWidgetId
                    )
                }

                override fun onError(message: String) {
                    // Error and failure show the same text, so the widget does not reveal which of
                    // the two happened.
                    val error = "Something went wrong!. Please open the app once"

                    refreshWidget(
                        error,
                        context,
                        appWidgetManager,
                        appWidgetId
                    )
                }

                override fun onFailure() {
                    val error = "Something went wrong!. Please open the app once"


                    refreshWidget(
                        error,
                        context,
                        appWidgetManager,
                        appWidgetId
                    )
                }
            })
    }

    fun refreshWidget(
        widgetText: String,
        context: Context,
        appWidgetManager: AppWidgetManager,
        appWidgetId: Int
    ) {

        // Construct the RemoteViews object
        val  appWidgetText = context.getString(R.string.appwidget_heading)
        // Each refresh builds new RemoteViews from the layout and sets both text views, so the
        // heading is written again every time rather than kept from an earlier update.
        val views = RemoteViews(context.packageName, R.layout.daily_fact_widget)
        views.setTextViewText(R.id.appwidget_fact_heading, appWidgetText)
        views.setTextViewText(R.id.appwidget_fact_text, widgetText)

        // Instruct the widget manager to update the widget
        appWidgetManager.updateAppWidget(appWidgetId, views)
    }

    /**
     * Does nothing beyond calling updateWidget, so both entry points start a network fetch.
     */
    fun updateAppWidget(
        context: Context,
        appWidgetManager: AppWidgetManager,
        appWidgetId: Int
    ) {
        updateWidget(context, appWidgetManager, appWidgetId)
    }
}
