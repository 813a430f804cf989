package app.model;

/**
 * Mutable holder with no checks. The strings stay null and icon stays 0 until their setters
 * are called.
 */
public class ItemInfo {

    String value;
    String thumb;
    String name;

    int icon;

    public String getValue() {
        return value;
    }

    public int getIcon() {
        return icon;
    }

    public String getThumb() {
        return thumb;
    }

    public String getName() {
        return name;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public void setName(String name) {
        this.name = name;
    }
}
