// Stand-in for the maker's SDK geofence region (a circle) (io.moj.java.sdk.model.values.Region), with the members the app calls.
package io.moj.java.sdk.model.values;

import java.io.Serializable;

public class Region implements Serializable {
    public enum Type {
        CIRCLE
    }

    private Type type;

    public Type getType() {
        return type;
    }

    public void setType(Type type) {
        this.type = type;
    }

    private Float lat;

    public Float getLat() {
        return lat;
    }

    public void setLat(Float lat) {
        this.lat = lat;
    }

    private Float lng;

    public Float getLng() {
        return lng;
    }

    public void setLng(Float lng) {
        this.lng = lng;
    }

    private Distance radius;

    public Distance getRadius() {
        return radius;
    }

    public void setRadius(Distance radius) {
        this.radius = radius;
    }
}
