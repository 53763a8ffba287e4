// Stand-in for Anko's AlertBuilder (org.jetbrains.anko, not served here): what alert {} hands to its
// init block. A Java interface, so callers may use both property syntax and setTitleResource(...).
package org.jetbrains.anko;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public interface AlertBuilder<D extends DialogInterface> {
    Context getCtx();

    CharSequence getTitle();

    void setTitle(CharSequence title);

    int getTitleResource();

    void setTitleResource(int titleResource);

    CharSequence getMessage();

    void setMessage(CharSequence message);

    int getMessageResource();

    void setMessageResource(int messageResource);

    View getCustomView();

    void setCustomView(View customView);

    void setCancelable(boolean cancelable);

    void positiveButton(int buttonTextResource, Function1<? super D, Unit> onClicked);

    void negativeButton(int buttonTextResource, Function1<? super D, Unit> onClicked);

    void neutralPressed(int buttonTextResource, Function1<? super D, Unit> onClicked);

    D show();
}
