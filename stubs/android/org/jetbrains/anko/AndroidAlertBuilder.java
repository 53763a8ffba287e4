// Part of the Anko stand-in (org.jetbrains.anko, not served here): the AlertBuilder behind alert(),
// filling a framework android.app.AlertDialog.Builder, which works under any activity theme.
package org.jetbrains.anko;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

class AndroidAlertBuilder implements AlertBuilder<DialogInterface> {
    private final Context ctx;
    private final AlertDialog.Builder builder;
    private CharSequence title;
    private int titleResource;
    private CharSequence message;
    private int messageResource;
    private View customView;

    AndroidAlertBuilder(Context ctx) {
        this.ctx = ctx;
        this.builder = new AlertDialog.Builder(ctx);
    }

    @Override
    public Context getCtx() {
        return ctx;
    }

    /**
     * The getters here return the last value set, or null or 0 before any; Anko's own builder has
     * no working getters and throws from them.
     */
    @Override
    public CharSequence getTitle() {
        return title;
    }

    @Override
    public void setTitle(CharSequence title) {
        this.title = title;
        builder.setTitle(title);
    }

    @Override
    public int getTitleResource() {
        return titleResource;
    }

    @Override
    public void setTitleResource(int titleResource) {
        this.titleResource = titleResource;
        builder.setTitle(titleResource);
    }

    @Override
    public CharSequence getMessage() {
        return message;
    }

    @Override
    public void setMessage(CharSequence message) {
        this.message = message;
        builder.setMessage(message);
    }

    @Override
    public int getMessageResource() {
        return messageResource;
    }

    @Override
    public void setMessageResource(int messageResource) {
        this.messageResource = messageResource;
        builder.setMessage(messageResource);
    }

    @Override
    public View getCustomView() {
        return customView;
    }

    @Override
    public void setCustomView(View customView) {
        this.customView = customView;
        builder.setView(customView);
    }

    @Override
    public void setCancelable(boolean cancelable) {
        builder.setCancelable(cancelable);
    }

    @Override
    public void positiveButton(int buttonTextResource, Function1<? super DialogInterface, Unit> onClicked) {
        builder.setPositiveButton(buttonTextResource, (dialog, which) -> onClicked.invoke(dialog));
    }

    @Override
    public void negativeButton(int buttonTextResource, Function1<? super DialogInterface, Unit> onClicked) {
        builder.setNegativeButton(buttonTextResource, (dialog, which) -> onClicked.invoke(dialog));
    }

    @Override
    public void neutralPressed(int buttonTextResource, Function1<? super DialogInterface, Unit> onClicked) {
        builder.setNeutralButton(buttonTextResource, (dialog, which) -> onClicked.invoke(dialog));
    }

    @Override
    public DialogInterface show() {
        return builder.show();
    }
}
