/*
 * Turns a HiddenActivity round trip into an Observable through a shared singleton. requestImage
 * makes a fresh PublishSubject, starts HiddenActivity with the source's ordinal, and returns the
 * subject. onImagePicked then emits the URI and completes, while onCancel only completes.
 */
package pelvivik.monitorbms.util.imagepicker;

import android.content.Context;
import android.net.Uri;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

import java.util.List;

/**
 * Implementation of image picker.
 */
public class RxImagePicker
{
	private PublishSubject< Uri > publishSubject;

	private static RxImagePicker instance;

	public static synchronized RxImagePicker getInstance()
	{
		if(instance == null)
		{
			instance = new RxImagePicker();
		}
		return instance;
	}

	private RxImagePicker()
	{
	}

	public Observable< Uri > requestImage(final Context context, final Uri destinationUri, final Sources sources)
	{
		// Each request replaces the previous subject, so results from then on reach only the
		// newest caller.
		publishSubject = PublishSubject.create();
		HiddenActivityStarter.start(context, destinationUri, sources.ordinal(), false);
		return publishSubject;
	}

	public void onImagesPicked(final List< Uri > images)
	{
		throw new UnsupportedOperationException();
	}

	void onImagePicked(final Uri image)
	{
		if(publishSubject != null)
		{
			publishSubject.onNext(image);
			publishSubject.onComplete();
		}
	}

	public void onCancel()
	{
		if(publishSubject != null)
		{
			publishSubject.onComplete();
		}
	}
}
