package pelvivik.monitorbms.activities.point.tabs.checklists.adapter;

/**
 * Base of the checklist adapter's models; the layout resource id is also the view type.
 */
public abstract class BaseModel {

    public abstract int getLayout();
}
