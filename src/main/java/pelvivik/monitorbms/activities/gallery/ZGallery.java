package pelvivik.monitorbms.activities.gallery;

import android.app.Activity;
import android.content.Intent;

import com.mzelzoghbi.zgallery.entities.ZColor;

import java.util.ArrayList;

/**
 * Fluent builder: the setters store values, and show() packs them into intent extras for
 * ZGalleryActivity.
 */
public class ZGallery
{

    private Activity mActivity;
    private String title;
    private ArrayList<String> imagesURLs;
    private ZColor color;                    // Title color
    private int spanCount = 2;
    /**
     * -1 means not set; show() passes it on unchanged, so the receiver must treat -1 as no toolbar
     * color.
     */
    private int toolbarColor = -1;           // Toolbar color.
    private int imgPlaceHolderResId = -1;
    private ZColor backgroundColor;          // Gallery background color.
    /**
     * Stays 0, the first image, unless setSelectedImgPosition is called.
     */
    private int selectedImgPosition;

    private ZGallery() {   }

    /**
     * The constructors are private, so instances come only from with().
     */
    private ZGallery(Activity activity, ArrayList<String> imagesURLs) {
        this.imagesURLs = imagesURLs;
        this.mActivity = activity;
    }

    /**
     * Use this to create an instance of ZGallery.
     * @param activity
     *      The activity reference to start the intent.
     * @param imagesURLs
     *      ArrayList containing image URLs of the type String.
     * @return
     *      An instance of ZGallery.
     */
    public static ZGallery with(Activity activity, ArrayList<String> imagesURLs){
        return new ZGallery(activity, imagesURLs);
    }

    /**
     * Set the title of the activity.
     */
    public ZGallery setTitle(String title) {
        this.title = title;
        return this;
    }

    /**
     * Set the toolbar color.
     * @param colorId
     *      Color id from the resources.
     */
    public ZGallery setToolbarColorResId(int colorId) {
        this.toolbarColor = colorId;
        return this;
    }

    /**
     * Set the Title color.
     * @param color
     *      An instance of ZColor class.
     * @return
     *      An instance of ZGallery.
     */
    public ZGallery setToolbarTitleColor(ZColor color) {
        this.color = color;
        return this;
    }

    /**
     * The position of the selected image.
     * @return
     *      An instance of ZGallery.
     */
    public ZGallery setSelectedImgPosition(int selectedImgPosition){
        this.selectedImgPosition = selectedImgPosition;
        return this;
    }

    /**
     * Set the Gallery Background color.
     * @param color
     *      An instance of ZColor class.
     * @return
     *      An instance of ZGallery.
     */
    public ZGallery setGalleryBackgroundColor(ZColor color) {
        this.backgroundColor = color;
        return this;
    }

    /**
     * Start the activity.
     */
    public void show() {
        Intent intent = new Intent(mActivity, ZGalleryActivity.class);
        // These key names must match the ones ZGalleryActivity reads, or the value is silently
        // lost. ZColor values compile here only as Serializable or Parcelable extras.
        intent.putExtra("images", imagesURLs);
        intent.putExtra("titleString", title);
        intent.putExtra("toolbarColorId", toolbarColor);
        // Unset title and background colors go out as null extras.
        intent.putExtra("toolbarTitleColor", color);
        intent.putExtra("selectedImgPos", selectedImgPosition);
        intent.putExtra("bgColor", backgroundColor);
        mActivity.startActivity(intent);
    }
}
