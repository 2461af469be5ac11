package ie.welvitec.welvitec_android.data.db.greendao;

import ie.welvitec.welvitec_android.dao.model.MenuSection;
import ie.welvitec.welvitec_android.data.db.DbOpenHelper;

/**
 * Stored menu sections of the downloaded menus, written by MenuDBService.
 */
public class MenuSectionDBService {

    private final DbOpenHelper mHelper;

    public MenuSectionDBService(DbOpenHelper helper) {
        mHelper = helper;
    }

    /**
     * Null when the menu section is not stored.
     */
    public MenuSection readById(Long id) {
        // A null id is sent as the text "null", which matches only a section that was saved with a
        // null id.
        return mHelper.readFirst(DbOpenHelper.TABLE_MENU_SECTION, "id = ?", new String[]{String.valueOf(id)}, MenuSection.class);
    }
}
