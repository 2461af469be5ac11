/*
 * Saves whole downloaded menus and reads them back, whole, filtered or one part at a time.
 * saveMenu first stamps each child with its parent's id, then, in one transaction, deletes every
 * stored row of that menu and inserts the menu row (the full tree as JSON) and one row per
 * section, dish, option and element. Whole-menu reads deserialise the menu row, and the by-id
 * getters read a part's own row. The search narrows a freshly read copy in memory.
 */
package ie.welvitec.welvitec_android.data.db.greendao;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import java.util.Locale;

import ie.welvitec.welvitec_android.dao.model.ItemOption;
import ie.welvitec.welvitec_android.dao.model.Menu;
import ie.welvitec.welvitec_android.dao.model.MenuSection;
import ie.welvitec.welvitec_android.dao.model.OptionElement;
import ie.welvitec.welvitec_android.dao.model.SectionItem;
import ie.welvitec.welvitec_android.data.db.DbOpenHelper;

/**
 * The downloaded menus. Lookups return null when the row is absent (e.g. removed by the admin in a
 * newer menu).
 */
public class MenuDBService {

    private final DbOpenHelper mHelper;

    public MenuDBService(DbOpenHelper helper) {
        mHelper = helper;
    }

    /**
     * Replaces the stored menu of the same id, with its sections, items, options and elements,
     * and keeps its version GUID.
     */
    public void saveMenu(Menu menu) {
        // Runs before any serialising, so every stored JSON, both nested and per row, already
        // carries its parent id.
        setParentIds(menu);
        String menuId = String.valueOf(menu.getId());
        String[] menuIdArgs = {menuId};
        SQLiteDatabase db = mHelper.getWritableDatabase();
        // The deletes and inserts commit together, so a failure leaves the previously stored menu
        // untouched.
        db.beginTransaction();
        try {
            // Deleting by menu_id before inserting drops parts the new menu no longer has, which
            // is why a removed dish then reads as null.
            db.delete(DbOpenHelper.TABLE_MENU, "id = ?", menuIdArgs);
            db.delete(DbOpenHelper.TABLE_MENU_SECTION, "menu_id = ?", menuIdArgs);
            db.delete(DbOpenHelper.TABLE_SECTION_ITEM, "menu_id = ?", menuIdArgs);
            db.delete(DbOpenHelper.TABLE_ITEM_OPTION, "menu_id = ?", menuIdArgs);
            db.delete(DbOpenHelper.TABLE_OPTION_ELEMENT, "menu_id = ?", menuIdArgs);

            ContentValues menuValues = new ContentValues();
            menuValues.put(DbOpenHelper.COLUMN_ID, menuId);
            menuValues.put(DbOpenHelper.COLUMN_VERSION_GUID, menu.getVersionGuid());
            // The menu's JSON holds the whole nested tree, so readWithRelationsByMenuId needs only
            // this one row.
            menuValues.put(DbOpenHelper.COLUMN_JSON, mHelper.toJson(menu));
            mHelper.insertOrReplace(db, DbOpenHelper.TABLE_MENU, menuValues);

            if (menu.getMenuSections() != null) {
                for (MenuSection section : menu.getMenuSections()) {
                    // A section's parent is the menu itself, so its parent_id equals its menu_id.
                    insertChild(db, DbOpenHelper.TABLE_MENU_SECTION, section.getId(), menuId, menuId, section);
                    if (section.getSectionItems() == null) continue;
                    for (SectionItem item : section.getSectionItems()) {
                        // Rows are keyed by the dish id alone, so when the same id appears under
                        // two sections, the row written last stays.
                        insertChild(db, DbOpenHelper.TABLE_SECTION_ITEM, item.getId(), section.getId(), menuId, item);
                        if (item.getItemOptions() == null) continue;
                        for (ItemOption option : item.getItemOptions()) {
                            insertChild(db, DbOpenHelper.TABLE_ITEM_OPTION, option.getId(), item.getId(), menuId, option);
                            if (option.getOptionElements() == null) continue;
                            for (OptionElement element : option.getOptionElements()) {
                                insertChild(db, DbOpenHelper.TABLE_OPTION_ELEMENT, element.getId(), option.getId(), menuId, element);
                            }
                        }
                    }
                }
            }
            // Reached only after every insert; if an exception skips it, endTransaction rolls all
            // the changes back.
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Each dish, option and element points to its parent, as the screens reading them one by one
     * expect.
     */
    private static void setParentIds(Menu menu) {
        // A menu without sections has nothing to stamp.
        if (menu.getMenuSections() == null) return;
        for (MenuSection section : menu.getMenuSections()) {
            if (section.getSectionItems() == null) continue;
            for (SectionItem item : section.getSectionItems()) {
                // This overwrites any section id the server sent for the dish.
                item.setMenuSectionId(section.getId());
                if (item.getItemOptions() == null) continue;
                for (ItemOption option : item.getItemOptions()) {
                    option.setSectionItemId(item.getId());
                    if (option.getOptionElements() == null) continue;
                    for (OptionElement element : option.getOptionElements()) {
                        element.setItemOptionId(option.getId());
                    }
                }
            }
        }
    }

    private void insertChild(SQLiteDatabase db, String table, Object id, Object parentId, String menuId, Object entity) {
        ContentValues values = new ContentValues();
        // String.valueOf turns 42L into "42", the same text the by-id getters bind, and it turns a
        // null id into "null".
        values.put(DbOpenHelper.COLUMN_ID, String.valueOf(id));
        values.put(DbOpenHelper.COLUMN_PARENT_ID, String.valueOf(parentId));
        values.put(DbOpenHelper.COLUMN_MENU_ID, menuId);
        values.put(DbOpenHelper.COLUMN_JSON, mHelper.toJson(entity));
        mHelper.insertOrReplace(db, table, values);
    }

    /**
     * The version GUID the stored menu was downloaded with, or null when it is not stored.
     */
    public String getMenuVersion(String menuId) {
        // A null id returns null without touching the database.
        if (menuId == null) return null;
        return mHelper.readFirstString(DbOpenHelper.TABLE_MENU, DbOpenHelper.COLUMN_VERSION_GUID,
                "id = ?", new String[]{menuId});
    }

    /**
     * The menu with its sections, items, options, elements and concession stores.
     */
    public Menu readWithRelationsByMenuId(String menuId) {
        return mHelper.readFirst(DbOpenHelper.TABLE_MENU, "id = ?", new String[]{menuId}, Menu.class);
    }

    /**
     * The menu with only the sections whose name contains sectionName, each with only the items
     * whose name contains extraFilter (both ignoring case); an empty value filters nothing.
     */
    public Menu searchBySectionNameAndMenuId(String menuId, String sectionName, String extraFilter) {
        // Each call deserialises a new object, so the removals below change only this copy, not
        // the stored rows.
        Menu menu = readWithRelationsByMenuId(menuId);
        if (menu == null || menu.getMenuSections() == null) return menu;

        if (!TextUtils.isEmpty(sectionName)) {
            // Sections are filtered first, and items are filtered only in the sections that
            // remain. For example, sectionName "dri" with extraFilter "cola" keeps "Drinks" with
            // only "Coca-Cola", drops "Starters", and would keep a matching section even when it
            // is left with no items.
            menu.getMenuSections().removeIf(section -> !containsIgnoreCase(section.getName(), sectionName));
        }
        if (!TextUtils.isEmpty(extraFilter)) {
            for (MenuSection section : menu.getMenuSections()) {
                if (section.getSectionItems() != null) {
                    section.getSectionItems().removeIf(item -> !containsIgnoreCase(item.getName(), extraFilter));
                }
            }
        }
        return menu;
    }

    private static boolean containsIgnoreCase(String text, String part) {
        // Locale.ROOT keeps the lowercasing the same on every device locale. A null name never
        // matches, so nameless entries are removed whenever that filter is set.
        return text != null && text.toLowerCase(Locale.ROOT).contains(part.toLowerCase(Locale.ROOT));
    }

    public SectionItem getSectionItemById(Long id) {
        // The dish's own row holds its options nested in the JSON, so the dish comes back with its
        // options.
        return mHelper.readFirst(DbOpenHelper.TABLE_SECTION_ITEM, "id = ?", new String[]{String.valueOf(id)}, SectionItem.class);
    }

    public ItemOption getItemOptionById(Long id) {
        return mHelper.readFirst(DbOpenHelper.TABLE_ITEM_OPTION, "id = ?", new String[]{String.valueOf(id)}, ItemOption.class);
    }

    public OptionElement getOptionElementById(Long id) {
        return mHelper.readFirst(DbOpenHelper.TABLE_OPTION_ELEMENT, "id = ?", new String[]{String.valueOf(id)}, OptionElement.class);
    }
}
