/*
 * Holds the app's shopping basket in one lazily created instance: the chosen section items, the
 * restaurant they come from and a pre-order key. Adding and removing items updates the restaurant
 * and stamps the last-change time in AppSettings. Availability checks run in stages.
 * getListOfValidatedItems collects items to drop into deletedItems, and resetUpdatesView later
 * removes them, clears option change markers and refreshes the list through BasketHelper. The
 * whole object can be saved to and restored from SharedPreferences as JSON.
 */
package ie.welvitec.welvitec_android.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.common.collect.Lists;
import com.google.gson.Gson;

import ie.welvitec.welvitec_android.WelvitecApplication;
import ie.welvitec.welvitec_android.dao.model.OptionElement;
import ie.welvitec.welvitec_android.dao.model.Restaurant;
import ie.welvitec.welvitec_android.dao.model.SectionItem;
import ie.welvitec.welvitec_android.data.db.DaoServiceFactory;
import ie.welvitec.welvitec_android.data.db.greendao.MenuDBService;
import ie.welvitec.welvitec_android.fragment.basket.BasketHelper;
import ie.welvitec.welvitec_android.fragment.basket.ItemChangeType;
import ie.welvitec.welvitec_android.fragment.basket.SelectedItemOption;
import ie.welvitec.welvitec_android.fragment.basket.SelectedSectionItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import timber.log.Timber;

public class Basket {

    private List<SelectedSectionItem> listOfItems = new ArrayList<>();
    /**
     * Items flagged as no longer orderable by getListOfValidatedItems; they stay in listOfItems
     * until removeItemsNotAvailable removes them and empties this list.
     */
    private List<SelectedSectionItem> deletedItems = new ArrayList<>();
    private Restaurant restaurant;
    private String preOrderKey = null;

    /**
     * Replaced wholesale by restoreBasket, so references taken before a restore keep pointing at
     * the old basket.
     */
    private static Basket INSTANCE;

    private Basket() {

    }

    /**
     * Double-checked creation; the lock taken is the AppSettings class object.
     */
    public static Basket getInstance() {
        if (INSTANCE == null) {
            synchronized (AppSettings.class) {
                if (INSTANCE == null) {
                    INSTANCE = new Basket();
                }
            }
        }
        return INSTANCE;
    }

    public boolean hasItems() {
        return listOfItems.size() > 0;
    }

    /**
     * Goes through setRestaurant, so adding from a restaurant whose pickup type differs from the
     * current one drops the pre-order key. The restaurant stored is whatever Restaurant.from
     * returns.
     */
    public synchronized void addProduct(SelectedSectionItem product, Restaurant restaurant) {
        setRestaurant(Restaurant.from(restaurant));
        setProduct(product);
        AppSettings.getInstance().setLastTimeChangingBasket(System.currentTimeMillis());
        Timber.d("added product %s", product.toString());
    }

    /**
     * Removes by the wrapped SectionItem through the overload below; a null item does nothing and
     * leaves the change time untouched.
     */
    public void removeProduct(SelectedSectionItem item) {

        if (item != null) {
            removeProduct(item.getSectionItem());
            Timber.d("removed product %s", item.toString());
        }
    }

    /**
     * Unlike onRemoveItemsFromBasket, also clears the restaurant and with it the pre-order key,
     * and resets the stored change time to 0.
     */
    public synchronized void clearBasket() {
        setRestaurant(null);
        listOfItems.clear();
        AppSettings.getInstance().setLastTimeChangingBasket(0);
        Timber.d("Basket has been cleared and current restaurant set to null");
    }

    /**
     * Empties the items but keeps the restaurant and pre-order key.
     */
    public synchronized void onRemoveItemsFromBasket(){
        listOfItems.clear();
        AppSettings.getInstance().setLastTimeChangingBasket(0);
    }

    /**
     * Sums each item's base price plus the price of every option element whose id is among that
     * option's selected ids. Example: an item at 5.0 whose option has elements priced 1.0 and 0.5,
     * with only the first selected, adds 6.0.
     */
    public synchronized double getTotalProductsPrice() {
        double total = 0;

        for (SelectedSectionItem item : getProducts()) {
            total += item.getSectionItem().getPrice();

            for (SelectedItemOption option : item.getSelectedItemOptions()) {
                for (OptionElement optionElement : option.getItemOption().getOptionElements()) {

                    if (option.getOptionElementIds().contains(optionElement.getId())) {
                        total += optionElement.getPrice();
                    }
                }
            }
        }

        return total;
    }

    /**
     * Asks BasketHelper, backed by the menu database service, to check the current items against
     * the menu; the basket itself is not changed here.
     */
    public List<SelectedSectionItem> getUpdatedItems() {
        MenuDBService menuService = DaoServiceFactory.getInstance().getService(MenuDBService.class);
        BasketHelper helper = new BasketHelper(menuService);

        return helper.checkUpdates(listOfItems);
    }

    /**
     * Order matters: items queued in deletedItems are removed first, then option change markers
     * are cleared, then the remaining items are checked again and the list is replaced with the
     * result.
     */
    public void resetUpdatesView(){
        removeItemsNotAvailable();
        clearUpdatesIfNeeded();
        checkForUpdates();
    }

    /**
     * Has side effects: it strips unavailable option element ids from every item and queues
     * dropped items in deletedItems, but leaves listOfItems as it is. An item is dropped when it
     * is itself unavailable or when a required option lost availability. The rest are returned in
     * their original order.
     */
    public List<SelectedSectionItem> getListOfValidatedItems(){

        List<SelectedSectionItem> tempList = new ArrayList<>();

        for (SelectedSectionItem selectedSectionItem : listOfItems){

            removeOptionElementsIdsIfNeeded(selectedSectionItem);

            if (selectedSectionItem.getChangeType() == ItemChangeType.ITEM_AVAILABILITY){
                addDeletedItem(selectedSectionItem); // ITEM
            } else if (!shouldRemovedItem(selectedSectionItem)) {
                tempList.add(selectedSectionItem);
            } else {
                addDeletedItem(selectedSectionItem);// REQUIRED Options
            }
        }

        return tempList;
    }

    public void removeOptionElementsIdsIfNeeded(SelectedSectionItem selectedSectionItem){

        for (SelectedItemOption selectedItemOption : selectedSectionItem.getSelectedItemOptions()){
            selectedItemOption.removedOptionsElementIdsNotAvailable();
        }
    }

    /**
     * True as soon as any selected option is marked OPTION_ELEMENT_AVAILABILITY_REQUIRED; an item
     * with no options is kept.
     */
    public boolean shouldRemovedItem(SelectedSectionItem selectedSectionItem){

        for (SelectedItemOption selectedItemOption : selectedSectionItem.getSelectedItemOptions()){

            if (selectedItemOption.getChangeType() == ItemChangeType.OPTION_ELEMENT_AVAILABILITY_REQUIRED){
                return true;
            }
        }

        return false;
    }

    /**
     * Compares with equals, so repeated validation runs queue each item once.
     */
    public void addDeletedItem(SelectedSectionItem item){
        if (!deletedItems.contains(item)){
            deletedItems.add(item);
        }
    }

    /**
     * Removes the first equal entry for each queued item, then empties the queue so the same items
     * are not removed again.
     */
    public void removeItemsNotAvailable(){
        for (SelectedSectionItem selectedSectionItem : deletedItems){
            if (listOfItems.size() > 0){
                listOfItems.remove(selectedSectionItem);
            }
        }
        deletedItems.clear();
    }

    public void clearUpdatesIfNeeded(){
        for (SelectedSectionItem selectedSectionItem : getProducts()){
            for (SelectedItemOption selectedItemOption : selectedSectionItem.getSelectedItemOptions()){
                selectedItemOption.clearOptionUpdatesIfNeeded();
            }
        }
    }

    public String getPreOrderKey() {
        return preOrderKey;
    }

    public void setPreOrderKey(String preOrderKey) {
        this.preOrderKey = preOrderKey;
    }

    public Restaurant getRestaurant() {
        return restaurant;
    }

    /**
     * Clearing the restaurant, or changing between pickup and delivery, also drops the pre-order
     * key, whose slot belongs to one order type; otherwise the key is kept.
     */
    public void setRestaurant(Restaurant restaurant) {
        // && binds tighter than ||, so the key is dropped either when the new restaurant is null
        // or when both exist and their pickup-type values differ; Objects.equals treats two nulls
        // as equal.
        if (restaurant == null || this.restaurant != null
                && !Objects.equals(restaurant.getIsPickupType(), this.restaurant.getIsPickupType()))
            setPreOrderKey(null);

        this.restaurant = restaurant;
    }

    /**
     * Scans from the end and removes only the last entry that equals item. Emptying the basket
     * this way clears the restaurant and resets the change time to 0. Otherwise the change time
     * becomes now, even when nothing matched.
     */
    public void removeProduct(SectionItem item) {

        int position = -1;

        for (int i = listOfItems.size() - 1; i >= 0; i--) {
            if (listOfItems.get(i).equals(item)) {
                position = i;
                break;
            }
        }

        if (position >= 0) {
            listOfItems.remove(position);
        }

        if (listOfItems.size() == 0) {
            setRestaurant(null);
            AppSettings.getInstance().setLastTimeChangingBasket(0);
        }
        else {
            AppSettings.getInstance().setLastTimeChangingBasket(System.currentTimeMillis());
        }
    }

    public boolean isEmpty() {
        return getProducts().isEmpty();
    }

    /**
     * Returns the backing list itself, so callers that modify it change the basket directly.
     */
    public List<SelectedSectionItem> getProducts() {
        return listOfItems;
    }

    public synchronized void setProducts(ArrayList<SelectedSectionItem> items) {
        listOfItems.clear();
        listOfItems.addAll(items);
    }

    /**
     * Appends without checking for an equal entry; null is ignored.
     */
    public void setProduct(SelectedSectionItem item) {
        if (item != null) {
            listOfItems.add(item);
        }
    }

    /**
     * Gson writes the instance fields, including deletedItems and preOrderKey, and skips the
     * static INSTANCE. apply() stores the string asynchronously.
     */
    public void saveBasket() {
        String gsonBasket = new Gson().toJson(this);
        SharedPreferences prefs = WelvitecApplication.getContext()
                .getSharedPreferences("pref_basket_cache", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("basket_cache_key", gsonBasket);
        editor.apply();
    }

    /**
     * An empty or absent entry leaves the current instance as it is. Otherwise the singleton is
     * replaced by a new object built from the JSON.
     */
    public void restoreBasket() {
        SharedPreferences prefs = WelvitecApplication.getContext()
                .getSharedPreferences("pref_basket_cache", Context.MODE_PRIVATE);
        String gsonBasket = prefs.getString("basket_cache_key", "");
        if (TextUtils.isEmpty(gsonBasket))
            return;
        INSTANCE = new Gson().fromJson(gsonBasket, Basket.class);
    }


    /**
     * Copies the helper's result into a new ArrayList before setProducts clears and refills
     * listOfItems.
     */
    public void checkForUpdates() {
        setProducts(Lists.newArrayList(getUpdatedItems()));
    }

    /**
     * Matches only when the restaurant's menu id equals the decimal text of menuId, so 42L matches
     * "42"; a null on either side gives false.
     */
    public boolean isTheSameMenu(Long menuId) {
        return (restaurant != null && restaurant.getMenuId() != null && menuId != null) &&
                menuId.toString().equals(restaurant.getMenuId());
    }
}
