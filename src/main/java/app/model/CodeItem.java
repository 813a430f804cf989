/*
 * Serializable mutable pair of a description and a code string; both stay null until their setters
 * run, which check nothing.
 */
package app.model;

import java.io.Serializable;

public class CodeItem implements Serializable {

    String description;
    String code;

    public String getDescription() {
        return description;
    }

    public String getCode() {
        return code;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
