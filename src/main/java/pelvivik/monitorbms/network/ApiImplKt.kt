/*
 * Extension properties that reach the shared Api held by App from any Context or attached
 * Fragment.
 */
package pelvivik.monitorbms.network

import android.content.Context

import androidx.fragment.app.Fragment

import pelvivik.monitorbms.App

val Context.api: Api get() = App.getInstance(this).api

val Fragment.api: Api get() = App.getInstance(this.context!!).api
