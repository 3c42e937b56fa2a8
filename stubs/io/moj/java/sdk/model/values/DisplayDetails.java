// Stand-in for the maker's SDK vehicle display details (io.moj.java.sdk.model.values.DisplayDetails), with the members the app calls.
package io.moj.java.sdk.model.values;

import java.io.Serializable;

public class DisplayDetails implements Serializable {
    private Boolean showOnMap;

    public Boolean getShowOnMap() {
        return showOnMap;
    }

    public void setShowOnMap(Boolean showOnMap) {
        this.showOnMap = showOnMap;
    }

    private String color;

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    private String icon;

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    private String profileImage;

    public String getProfileImage() {
        return profileImage;
    }

}
