/*
 * Reloads a checklist that already exists on the server, using the number and date set earlier in
 * the screen. refresh posts a request whose query carries the number, the date, the session id and
 * the app language. The handler shows the loader only while the call runs. It sends each failure
 * to showError and passes the parsed points to getUnits on success.
 */
package pelvivik.monitorbms.activities.point.checklist;

import android.view.View;

import com.google.gson.Gson;
import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import org.json.JSONException;
import org.json.JSONObject;

import ru.pelvivik.monitorbms.client.CheckListPoints;

import pelvivik.monitorbms.App;
import pelvivik.monitorbms.R;
import pelvivik.monitorbms.util.locale.LocaleHelper;

public class EditSavedChecklistActivity extends EditChecklistActivity {

    @Override
    protected void refresh() {

        App app = App.getInstance(this);
        String sid = app.getAuthentication().getCurrentSid();
        // Values are appended exactly as they are, so with sid abc and language en the URL ends in
        // &sid=abc&lang=en.
        String url = "us/Main/getExistCheckList.php?CheckListNumber=" + mCheckListNumber + "&CheckListDate=" + mCheckListDate + "&sid=" + sid + "&lang=" + LocaleHelper.INSTANCE.getLanguage(getApplicationContext());

        app.getApi().post(getLifecycle(), url, null, new TextHttpResponseHandler() {
            @Override
            public void onStart() {
                mProgressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFinish() {
                mProgressBar.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String response, Throwable throwable) {
                showError(getResources().getString(R.string.connection_error), true);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String response) {
                // The server answers with this plain text, not JSON, when it does not know the
                // session; the session is renewed before the error is shown, and the snackbar's
                // retry can then call refresh again.
                if (response.equals("not identified")) {
                    App.getInstance(EditSavedChecklistActivity.this).getAuthentication().renewSession(EditSavedChecklistActivity.this);
                    showError(getResources().getString(R.string.auth_error), true);
                } else {
                    try {
                        // Parsed first as a plain object only to check the error flag; a body that
                        // is not a JSON object lands in the catch block.
                        JSONObject object = new JSONObject(response);
                        if (object.has("error") && object.getBoolean("error")) {
                            showError(object.getString("errorDescription"), true);
                            return;
                        }
                        // Parsed a second time into the typed model, and only when no error flag
                        // is set.
                        CheckListPoints data = new Gson().fromJson(response, CheckListPoints.class);

                        getUnits(data);
                    } catch (JSONException ex) {
                        ex.printStackTrace();
                        // The raw response text becomes the message shown to the user.
                        showError(response, true);
                    }
                }
            }
        });
    }
}
