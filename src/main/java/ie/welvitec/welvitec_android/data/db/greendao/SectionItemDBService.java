package ie.welvitec.welvitec_android.data.db.greendao;

import ie.welvitec.welvitec_android.dao.model.SectionItem;
import ie.welvitec.welvitec_android.data.db.DbOpenHelper;

/**
 * Stored dishes of the downloaded menus, written by MenuDBService.
 */
public class SectionItemDBService {

    private final DbOpenHelper mHelper;

    public SectionItemDBService(DbOpenHelper helper) {
        mHelper = helper;
    }

    /**
     * Null when the dish is not stored.
     */
    public SectionItem readById(Long id) {
        // A null id is sent as the text "null", which matches only a dish that was saved with a
        // null id.
        return mHelper.readFirst(DbOpenHelper.TABLE_SECTION_ITEM, "id = ?", new String[]{String.valueOf(id)}, SectionItem.class);
    }
}
