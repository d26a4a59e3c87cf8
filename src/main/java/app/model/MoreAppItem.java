/*
 * Plain data holder with public fields and no behaviour.
 */
package app.model;

/**
 * One of the publisher's other apps, as listed on the more-apps screen.
 */
public class MoreAppItem {
    public String name;
    public String icon;
    public String description;
    public String packageName;
}
