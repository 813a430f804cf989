package app.model;

/**
 * Mutable holder with no checks. The strings stay null and position stays 0 until their setters
 * are called.
 */
public class ItemInfo {

    String value;
    String caption;
    String name;

    int position;

    public String getValue() {
        return value;
    }

    public int getPosition() {
        return position;
    }

    public String getCaption() {
        return caption;
    }

    public String getName() {
        return name;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }

    public void setName(String name) {
        this.name = name;
    }
}
