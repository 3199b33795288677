package app.billing

import app.model.provider.UserProvider

/**
 * The billing endpoints' headers for the signed-in user: the user's token as "<type> <token>"
 * (none without a token, so the server refuses the call) and a JSON answer.
 */
class BillingApisHeaderProviderImpl(
    private val userInfo: UserProvider
) : BillingApisHeaderProvider {

    override fun getHeaders(): Map<String, String> {
        val headers = HashMap<String, String>()
        userInfo.getUser()?.oAuthToken?.let { token ->
            if (token.mToken != null) {
                headers["Authorization"] = token.mTokenType + " " + token.mToken
            }
        }
        headers["Accept"] = "application/json"
        return headers
    }
}
