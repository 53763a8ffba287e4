package pelvivik.monitorbms.dao.model;

// Written in the form greenDAO 2 generates: edit only inside the "KEEP" sections.

// KEEP INCLUDES - put your custom includes here
import java.io.File;
import java.net.URI;
// KEEP INCLUDES END
/**
 * Entity mapped to table "IMAGE".
 */
public class Image {

    private Long id;
    private Long idr;
    private Integer status;
    private String uri;
    private Double lat;
    private Double lon;
    private Long time;
    private Integer orientation;
    private Integer image_order;
    private String qrCode;
    private Integer totalCount;

    // KEEP FIELDS - put your custom fields here
    // KEEP FIELDS END

    public Image() {
    }

    public Image(Long id, Long idr, Integer status, String uri, Double lat, Double lon, Long time, Integer orientation, Integer image_order, String qrCode, Integer totalCount) {
        this.id = id;
        this.idr = idr;
        this.status = status;
        this.uri = uri;
        this.lat = lat;
        this.lon = lon;
        this.time = time;
        this.orientation = orientation;
        this.image_order = image_order;
        this.qrCode = qrCode;
        this.totalCount = totalCount;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getIdr() {
        return idr;
    }

    public void setIdr(Long idr) {
        this.idr = idr;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public Double getLat() {
        return lat;
    }

    public void setLat(Double lat) {
        this.lat = lat;
    }

    public Double getLon() {
        return lon;
    }

    public void setLon(Double lon) {
        this.lon = lon;
    }

    public Long getTime() {
        return time;
    }

    public void setTime(Long time) {
        this.time = time;
    }

    public Integer getOrientation() {
        return orientation;
    }

    public void setOrientation(Integer orientation) {
        this.orientation = orientation;
    }

    public Integer getImage_order() {
        return image_order;
    }

    public void setImage_order(Integer image_order) {
        this.image_order = image_order;
    }

    public String getQrCode() {
        return qrCode;
    }

    public void setQrCode(String qrCode) {
        this.qrCode = qrCode;
    }

    public Integer getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(Integer totalCount) {
        this.totalCount = totalCount;
    }

    // KEEP METHODS - put your custom methods here
    /** The file that {@link #uri} (a file:// URI) names. */
    public File getFile() {
        return new File(URI.create(uri));
    }
    // KEEP METHODS END

}
