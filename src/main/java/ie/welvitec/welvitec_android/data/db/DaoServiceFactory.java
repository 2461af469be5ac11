/*
 * Process-wide registry that builds every database service on one shared DbOpenHelper and hands
 * them out by class. getInstance creates the registry lazily and again whenever the application
 * context differs from the one it was built with, and getService then looks up the prebuilt
 * instance.
 */
package ie.welvitec.welvitec_android.data.db;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import ie.welvitec.welvitec_android.WelvitecApplication;
import ie.welvitec.welvitec_android.data.db.greendao.ItemOptionDBService;
import ie.welvitec.welvitec_android.data.db.greendao.MenuDBService;
import ie.welvitec.welvitec_android.data.db.greendao.MenuSectionDBService;
import ie.welvitec.welvitec_android.data.db.greendao.SectionItemDBService;
import ie.welvitec.welvitec_android.model.data_base.RestaurantDao;
import ie.welvitec.welvitec_android.model.data_base.SqlRestaurantDao;

/**
 * Hands out the database services, all on one database.
 */
public class DaoServiceFactory {

    /**
     * Guarded by the synchronized getInstance.
     */
    private static DaoServiceFactory INSTANCE;

    private final Context mContext;
    /**
     * Keys are the classes callers ask for. RestaurantDao maps to its SqlRestaurantDao
     * implementation.
     */
    private final Map<Class<?>, Object> mServices = new HashMap<>();

    private DaoServiceFactory(Context context) {
        mContext = context;
        // One helper for every service, so they all share one SQLiteOpenHelper and its connection.
        DbOpenHelper helper = new DbOpenHelper(context);
        mServices.put(MenuDBService.class, new MenuDBService(helper));
        mServices.put(MenuSectionDBService.class, new MenuSectionDBService(helper));
        mServices.put(SectionItemDBService.class, new SectionItemDBService(helper));
        mServices.put(ItemOptionDBService.class, new ItemOptionDBService(helper));
        mServices.put(RestaurantDao.class, new SqlRestaurantDao(helper));
    }

    /**
     * A new application instance (a new process) gets services on its own database connection.
     */
    public static synchronized DaoServiceFactory getInstance() {
        Context context = WelvitecApplication.getContext();
        // The contexts are compared by reference, so a different application object yields a fresh
        // registry and helper.
        if (INSTANCE == null || INSTANCE.mContext != context) {
            INSTANCE = new DaoServiceFactory(context);
        }
        return INSTANCE;
    }

    public <T> T getService(Class<T> serviceClass) {
        // Class.cast passes null through, so a class that was never registered yields null rather
        // than an exception.
        return serviceClass.cast(mServices.get(serviceClass));
    }
}
