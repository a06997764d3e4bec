package app.network

import k6.e_2

class ApiResponse {
    @l6.a_2
    @l6.c_2(value = "status")
    var status: Int = 0
        private set

    @l6.a_2
    @l6.c_2(value = "message")
    var message: String? = null
        private set

    @l6.a_2
    @l6.c_2(value = "data")
    private var data: Any? = null

    fun <T> parseData(clazz: Class<T>?): T {
        val gson = e_2()
        val json = gson.q(data)
        return gson.h(json, clazz)
    }
}
