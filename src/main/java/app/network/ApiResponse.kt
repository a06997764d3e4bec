/*
 * Holds the status, message and untyped data of a server reply as read by Gson. parseData converts
 * data to a given class by writing it back to JSON and then reading that JSON as the class. parse,
 * code and message are plain aliases.
 */
package app.network

import com.google.gson.Gson
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class ApiResponse {
    @Expose
    @SerializedName(value = "status")
    var status: Int = 0
        private set

    @Expose
    @SerializedName(value = "message")
    var message: String? = null
        private set

    @Expose
    @SerializedName(value = "data")
    private var data: Any? = null

    fun <T> parseData(clazz: Class<T>?): T {
        val gson = Gson()
        val json = gson.toJson(data)
        return gson.fromJson(json, clazz)
    }

    fun <T> parse(clazz: Class<T>?): T = parseData(clazz)

    fun code(): Int = status

    fun message(): String? = message
}
