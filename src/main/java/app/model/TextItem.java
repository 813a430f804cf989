package app.model;

/**
 * Holds three strings. ImageSelectAdapter loads getSubtitle(), the frame, as the image source in
 * "frame" mode.
 */
public class TextItem {

    String title;
    String subtitle;
    String detail;

    public String getSubtitle() {
        return subtitle;
    }

    public String getDetail() {
        return detail;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }


}
