package ie.welvitec.welvitec_android.data.db.greendao;

import ie.welvitec.welvitec_android.dao.model.ItemOption;
import ie.welvitec.welvitec_android.data.db.DbOpenHelper;

/**
 * Stored item options of the downloaded menus, written by MenuDBService.
 */
public class ItemOptionDBService {

    private final DbOpenHelper mHelper;

    public ItemOptionDBService(DbOpenHelper helper) {
        mHelper = helper;
    }

    /**
     * Null when the item option is not stored.
     */
    public ItemOption readById(Long id) {
        // A null id is sent as the text "null", which matches only a row that was saved with a
        // null id.
        return mHelper.readFirst(DbOpenHelper.TABLE_ITEM_OPTION, "id = ?", new String[]{String.valueOf(id)}, ItemOption.class);
    }
}
