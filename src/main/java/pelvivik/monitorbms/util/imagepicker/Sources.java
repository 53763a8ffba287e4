package pelvivik.monitorbms.util.imagepicker;

/**
 * Sources an image or video can be picked from.
 */
public enum Sources
{
	PHOTO,
	SHORT_VIDEO,
	GALLERY
}
