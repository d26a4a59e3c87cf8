/*
 * Plain mutable data holder. ShopView reads key, number and icon to download a pack, and sku to
 * buy it.
 */
package app.model;

/**
 * A sticker category: its key (also the pack folder name), name, icon, sticker count, product id,
 * whether it is new and whether it is the one shown.
 */
public class CategoryItem {
    public String key;
    public String name;
    public String icon;
    public int number;
    public String sku;
    public boolean is_new;
    public boolean active;
}
