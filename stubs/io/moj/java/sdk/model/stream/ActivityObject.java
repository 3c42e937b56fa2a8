// Stand-in for the maker's SDK activity of the activity stream (io.moj.java.sdk.model.stream.ActivityObject), with the members the app calls.
package io.moj.java.sdk.model.stream;

import io.moj.java.sdk.utils.TimeUtils;

public class ActivityObject extends BaseActivityObject {
    private String published;
    private String startTime;
    private String endTime;

    /** Publication time, in epoch milliseconds. */
    public Long getPublished() {
        return TimeUtils.convertTimestampToMillis(published);
    }

    public Long getStartTime() {
        return TimeUtils.convertTimestampToMillis(startTime);
    }

    public Long getEndTime() {
        return TimeUtils.convertTimestampToMillis(endTime);
    }

    private BaseActivityObject actor;

    public BaseActivityObject getActor() {
        return actor;
    }

    private BaseActivityObject object;

    public BaseActivityObject getObject() {
        return object;
    }

    private BaseActivityObject target;

    public BaseActivityObject getTarget() {
        return target;
    }

    private BaseActivityObject origin;

    public BaseActivityObject getOrigin() {
        return origin;
    }

    private BaseActivityObject result;

    public BaseActivityObject getResult() {
        return result;
    }

    private Image icon;

    public Image getIcon() {
        return icon;
    }
}
