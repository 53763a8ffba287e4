/*
 * Carries the arguments for HiddenActivity (a destination URI, an int source type and a
 * multiple-images flag) as Intent extras, and reads them back from the activity's own Intent.
 * getIntent builds the Intent, and start and startWithFlags launch it. save writes the activity's
 * current argument values into a state bundle under the same keys. Each getter has an isFilled
 * partner that reports whether the Intent exists and holds that key.
 */
package pelvivik.monitorbms.util.imagepicker;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

public final class HiddenActivityStarter {
  /**
   * The three keys are shared by getIntent, the getters and save, so an extra and its saved-state
   * entry use the same name.
   */
  private static final String DESTINATION_URI_ARG_KEY = "pelvivik.monitorbms.util.imagepicker.destinationUriArgStarterKey";

  private static final String SOURCE_TYPE_ARG_KEY = "pelvivik.monitorbms.util.imagepicker.sourceTypeArgStarterKey";

  private static final String ALLOW_MULTIPLE_IMAGES_ARG_KEY = "pelvivik.monitorbms.util.imagepicker.allowMultipleImagesArgStarterKey";

  public static void fill(HiddenActivity instance, Bundle savedInstanceState) {

  }

  public static void save(HiddenActivity instance,
      Bundle outState) {
    outState.putParcelable(DESTINATION_URI_ARG_KEY, instance.getDestinationUriArg());
    // The source type is an int; RxImagePicker passes a Sources ordinal, so SHORT_VIDEO is stored
    // as 1.
    outState.putInt(SOURCE_TYPE_ARG_KEY, instance.getSourceTypeArg());
    outState.putBoolean(ALLOW_MULTIPLE_IMAGES_ARG_KEY, instance.getAllowMultipleImagesArg());
  }

  public static boolean isFilledValueOfDestinationUriArgFrom(HiddenActivity instance) {
    Intent intent = instance.getIntent();
    return intent != null && intent.hasExtra(DESTINATION_URI_ARG_KEY);
  }

  public static Uri getValueOfDestinationUriArgFrom(HiddenActivity instance) {
    Intent intent = instance.getIntent();

    // Returns null when the extra is absent.
    return (Uri) intent.getParcelableExtra(DESTINATION_URI_ARG_KEY);
  }

  public static boolean isFilledValueOfSourceTypeArgFrom(HiddenActivity instance) {
    Intent intent = instance.getIntent();
    return intent != null && intent.hasExtra(SOURCE_TYPE_ARG_KEY);
  }

  public static int getValueOfSourceTypeArgFrom(HiddenActivity instance) {
    Intent intent = instance.getIntent();

    // Falls back to -1 when the extra is absent, a value no Sources ordinal takes.
    return intent.getIntExtra(SOURCE_TYPE_ARG_KEY, -1);
  }

  public static boolean isFilledValueOfAllowMultipleImagesArgFrom(HiddenActivity instance) {
    Intent intent = instance.getIntent();
    return intent != null && intent.hasExtra(ALLOW_MULTIPLE_IMAGES_ARG_KEY);
  }

  public static boolean getValueOfAllowMultipleImagesArgFrom(HiddenActivity instance) {
    Intent intent = instance.getIntent();

    // Falls back to false when the extra is absent.
    return intent.getBooleanExtra(ALLOW_MULTIPLE_IMAGES_ARG_KEY, false);
  }

  public static Intent getIntent(Context context, Uri destinationUriArg, int sourceTypeArg,
      boolean allowMultipleImagesArg) {
    Intent intent = new Intent(context, HiddenActivity.class);
    intent.putExtra(DESTINATION_URI_ARG_KEY, destinationUriArg);
    intent.putExtra(SOURCE_TYPE_ARG_KEY, sourceTypeArg);
    intent.putExtra(ALLOW_MULTIPLE_IMAGES_ARG_KEY, allowMultipleImagesArg);
    return intent;
  }

  public static void start(Context context, Uri destinationUriArg, int sourceTypeArg,
      boolean allowMultipleImagesArg) {
    Intent intent = getIntent(context, destinationUriArg, sourceTypeArg,
        allowMultipleImagesArg);
    context.startActivity(intent);
  }

  public static void startWithFlags(Context context, Uri destinationUriArg, int sourceTypeArg,
      boolean allowMultipleImagesArg, int flags) {
    Intent intent = getIntent(context, destinationUriArg, sourceTypeArg,
        allowMultipleImagesArg);
    // The given flags are OR'd onto the Intent's existing flags before the launch.
    intent.addFlags(flags);
    context.startActivity(intent);
  }
}
