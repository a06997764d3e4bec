/*
 * Validates a fact, then posts it to "fact/add" with the stored access token and reports the
 * outcome on the AddFactView. An empty fact or no network produces a snackbar with kind 0 and
 * sends no request. Otherwise progress is shown until a callback arrives. On success, a
 * non-cancelable sheet lists the instructions and its button closes the view. On error, the server
 * message is shown; on failure, a retry message is shown.
 */
package app.fact

import app.network.ApiResponse
import app.base.ApiCallback
import app.base.BasePresenter
import com.dorlanix.data.model.Dependencies
import com.indemand.fotd.R

class AddFactPresenterImpl(private val view: AddFactView) : BasePresenter(),
    AddFactPresenter {

    override fun addFact(fact: String) {
        // The checks run in order: empty text first, then network, so an empty fact with no
        // connection reports only the empty-fact message. Kind 0 selects the error style in the
        // base views.
        when {
            fact.isEmpty() -> view.showMessageResource(R.string.add_fact_err_no_fact, 0)
            isNetworkAvailable().not() -> {
                view.showMessageResource(R.string.error_no_internet, 0)
            }
            else -> {
                view.showProgress()
                // The request body pairs the stored access token with the raw fact text.
                val mMap = mapOf(
                    "access_token" to Dependencies.getAccessToken(),
                    "fact" to fact
                )
                apiClient.post("fact/add", mMap, object : ApiCallback {
                    override fun onSuccess(response: ApiResponse) {
                        // Every callback touches the view only while isActive() returns true.
                        if (isActive()) {
                            view.hideProgress()
                            val content = getString(R.string.add_fact_tv_instruction_header)
                                .plus("\n\n")
                                .plus(getString(R.string.add_fact_tv_instruction_one))
                                .plus("\n")
                                .plus(getString(R.string.add_fact_tv_instruction_two))
                            view.showBottomSheet(
                                message = content,
                                title = getString(R.string.add_fact_success),
                                positiveBtnText = getString(R.string.text_okay),
                                cancelable = false,
                                runnable = Runnable {
                                    view.close()
                                }
                            )
                        }
                    }

                    override fun onError(message: String) {
                        if (isActive()) {
                            view.hideProgress()
                            view.showMessage(message, 0)
                        }
                    }

                    override fun onFailure() {
                        if (isActive()) {
                            view.hideProgress()
                            view.showMessageResource(R.string.please_try_again, 0)
                        }
                    }
                })
            }
        }
    }
}
