package pelvivik.monitorbms.util.imagepicker;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Environment;
import android.preference.PreferenceManager;

import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.Calendar;

import pelvivik.monitorbms.firebase.FirebaseInstanceIdHelper;

import timber.log.Timber;

/**
 * Creates a destination file, starts the picker for it and reports the result to a listener on the
 * main thread.
 */
public class GetImageHelper
{
	public interface GetImageListener
	{
		void onSuccess(String photoPath, Uri uri);

		void onFailure(Throwable exception);

		void onComplete();
	}

	public enum Kind
	{
		PHOTO,
		SHORT_VIDEO
		;
	}

	private Context mContext;

	private boolean mAddToGallery;
	/**
	 * Set by every createImageFile call and read later when a result arrives, so it holds the path
	 * of the most recently created file.
	 */
	public static String mCurrentPhotoPath;

	public static int SHORT_VIDEO_LENGTH = 90;

	public GetImageHelper(@NonNull final Context context)
	{
		mContext = context;

		final SharedPreferences userDetails = PreferenceManager.getDefaultSharedPreferences(context);
		// A missing preference counts as 1, so results go to the public gallery unless another
		// value is stored.
		mAddToGallery = (userDetails.getInt("savePhotoList", 1) == 1);
	}

	/**
	 * Requests an image or video file
	 *
	 * @param kind     The kind of data to request.  See @see pelvivik.monitorbms.util.imagepicker.GetImageHelper.Kind
	 * @param listener the listener that is trigger on success, failure or completion
	 */
	public void requestImage(@NonNull final Kind kind, @NonNull final GetImageListener listener)
	{
		Timber.i("GetImageHelper.requestImage(kind=" + kind + ")");

		try
		{
			// Must run before start: it sets mCurrentPhotoPath, which onNext and
			// notifyGalleryUpdated read.
			final Uri imageUri = createImageUri(kind);

			start(imageUri, kind, listener);
		}
		catch(final Exception exception)
		{
			// Errors from file or URI creation reach the listener instead of propagating to the
			// caller.
			listener.onFailure(exception);
			Timber.tag(GetImageHelper.class.getSimpleName()).e(exception);
		}
	}

	/**
	 * Launches a picker for given sources
	 *
	 * @param imageUri uri to somewhere the image will be saved
	 * @param kind     The kind of data to request.  See @see pelvivik.monitorbms.util.imagepicker.GetImageHelper.Kind
	 * @param listener the listener that is trigger on success, failure or completion
	 */
	private void start(@NonNull final Uri imageUri, @NonNull final Kind kind, @NonNull final GetImageListener listener)
	{
		final Sources targetSource;

		switch(kind)
		{
			case PHOTO:
				targetSource = Sources.PHOTO;
				break;

			case SHORT_VIDEO:
				targetSource = Sources.SHORT_VIDEO;
				break;

			default:
				throw new IllegalArgumentException();
		}

		// Reports one URI and then completes. A cancel completes with no URI, so the listener gets
		// only onComplete.
		final Observable< Uri > singleResultObservable =
			RxImagePicker.getInstance().requestImage(mContext, imageUri, targetSource);

		singleResultObservable
			.subscribeOn(Schedulers.computation())
			.observeOn(AndroidSchedulers.mainThread())
			.subscribeWith(
				new DisposableObserver< Uri >()
				{
					@Override
					public void onNext(final Uri aUri)
					{
						if(mAddToGallery)
						{
							notifyGalleryUpdated();
						}

						listener.onSuccess(mCurrentPhotoPath, aUri);
					}

					@Override
					public void onError(final Throwable e)
					{
						listener.onFailure(e);
					}

					@Override
					public void onComplete()
					{
						listener.onComplete();
					}
				}
			);
	}

	private void notifyGalleryUpdated()
	{
		final Intent mediaScanIntent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
		// Scans the file's own path as a file URI, not the content URI handed to the camera.
		final File f = new File(mCurrentPhotoPath);
		final Uri contentUri = Uri.fromFile(f);
		mediaScanIntent.setData(contentUri);
		mContext.sendBroadcast(mediaScanIntent);
	}

	private Uri createImageUri(@NonNull final Kind kind)
	{
		final File destinationFile = createImageFile(kind);

		// The authority must match a FileProvider declared by the app, and the file must sit under
		// one of its paths. Otherwise getUriForFile throws IllegalArgumentException.
		return FileProvider.getUriForFile(
			mContext,
			"pelvivik.monitorbms.provider",
			destinationFile
		);
	}

	/**
	 * Creates a file to put an image or video in
	 *
	 * @param kind The kind of data to request.  See @see pelvivik.monitorbms.util.imagepicker.GetImageHelper.Kind
	 * @return A file the camera or video will be put into
	 */
	public File createImageFile(@NonNull final Kind kind)
	{
		final File storageDir;

		if(mAddToGallery)
		{
			storageDir =
				Environment.getExternalStoragePublicDirectory(
					Environment.DIRECTORY_PICTURES
				);

			// mkdir creates only the last level and its result is ignored.
			storageDir.mkdir();
		}
		else
		{
			// App-specific storage under Pictures/Monitor.
			final StringBuilder dir =
				new StringBuilder(
					mContext.getExternalFilesDir(Environment.DIRECTORY_PICTURES).getAbsolutePath()
				)
					.append(File.separator)
					.append("Monitor")
					.append(File.separator);

			storageDir = new File(dir.toString());
			storageDir.mkdir();
		}

		final String extension;

		switch(kind)
		{
			case PHOTO:
				extension = "jpg";
				break;

			case SHORT_VIDEO:
				extension = "mp4";
				break;

			default:
				throw new IllegalArgumentException();
		}

		// For example, millis 1234 with id "abc" gives "1234_abc.jpg" for a photo.
		final String timeStamp = Calendar.getInstance().getTimeInMillis() + "_" + FirebaseInstanceIdHelper.INSTANCE.getId();
		final String imageFileName = timeStamp + "." + extension;
		final File imageFile = new File(storageDir, imageFileName);
		mCurrentPhotoPath = imageFile.getAbsolutePath();
		return imageFile;
	}
}
