/*
 * Gets the Firebase instance id token and sends it to the server through the api client, repeating
 * until the server answers with message "ok". A network failure, or a reply whose message is
 * missing or is not "ok" (case ignored), schedules the whole send again one minute later, with no
 * limit on attempts. getId returns the instance id itself, not the token.
 */
package pelvivik.monitorbms.firebase

import android.content.Context
import android.os.Handler
import com.google.android.gms.tasks.OnSuccessListener
import com.google.firebase.iid.FirebaseInstanceId
import com.google.firebase.iid.InstanceIdResult
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import ru.pelvivik.monitorbms.client.SimpleResponse
import pelvivik.monitorbms.network.api

object FirebaseInstanceIdHelper {

    fun sendInstanceId(context: Context) {
        FirebaseInstanceId.getInstance().instanceId.addOnSuccessListener(object :
            OnSuccessListener<InstanceIdResult> {
            override fun onSuccess(result: InstanceIdResult) {
                val token: String? = result.token

                context
                    .api
                    .pelvivik
                    .sendPushToken(token).enqueue(object : Callback<SimpleResponse> {
                        override fun onFailure(call: Call<SimpleResponse>, t: Throwable) {
                            retry()
                        }

                        override fun onResponse(
                            call: Call<SimpleResponse>,
                            response: Response<SimpleResponse>
                        ) {
                            // If the body or message is null, the comparison yields null, and !=
                            // true counts that as a failure.
                            if (response.body()?.message?.equals("ok", ignoreCase = true) != true) {
                                retry()
                            }
                        }

                        // retry sending the token after one minute
                        private fun retry() {
                            // The no-argument Handler binds to the calling thread's Looper, and
                            // the retry starts over by fetching the token again.
                            Handler().postDelayed({ sendInstanceId(context) }, 60000)
                        }
                    })
            }
        })
    }

    fun getId(): String = FirebaseInstanceId.getInstance().id
}
