/*
 * Wraps one previous order to decide whether it can be reordered or shown among recent orders, and
 * to drop items whose menu item id is 0. The item list is read once in the constructor.
 * getFixedPreviousOrder writes the filtered list back into the same order object, so the caller's
 * order is changed.
 */
package ie.welvitec.welvitec_android.misc;

import ie.welvitec.welvitec_android.data.db.DaoServiceFactory;
import ie.welvitec.welvitec_android.data.db.greendao.SectionItemDBService;
import ie.welvitec.welvitec_android.data.dto.previousorder.PreviousOrderDto;
import ie.welvitec.welvitec_android.data.dto.previousorder.PreviousOrderItemDto;

import java.util.ArrayList;
import java.util.List;

public final class PreviousOrderItemsWrapper {

    private final PreviousOrderDto previousOrder;
    private final List<PreviousOrderItemDto> orderItems;

    public PreviousOrderItemsWrapper(final PreviousOrderDto previousOrder) {
        this.previousOrder = previousOrder;
        this.orderItems = previousOrder.getPreviousOrderItemVms();
    }

    /**
     * Returns false at the first item whose non-zero menu item id cannot be read back from the
     * local database. Null and 0 ids are skipped, so an order made only of those can be reordered.
     */
    public boolean canReOrder() {
        SectionItemDBService itemService = DaoServiceFactory
                .getInstance().getService(SectionItemDBService.class);

        for (PreviousOrderItemDto orderItem: orderItems) {
            Long itemId = orderItem.getMenuItemId();
            if (itemId != null && 0 != itemId && null == itemService.readById(itemId)) {
                return false;
            }
        }
        return true;
    }

    public boolean canShowInRecentOrders() {
        return !previousOrder.isHiddenFromRecentOrdersList();
    }

    public PreviousOrderDto getFixedPreviousOrder() {
        final List<PreviousOrderItemDto> newOrderItems
                = removeVouchers(orderItems);
        previousOrder.setPreviousOrderItemVms(newOrderItems);
        return previousOrder;
    }

    private List<PreviousOrderItemDto> removeVouchers(final List<PreviousOrderItemDto> orderItems) {
        final List<PreviousOrderItemDto> newOrderItems
                = new ArrayList<>();
        for (PreviousOrderItemDto orderItem: orderItems) {
            // Keeps only items with a non-zero menu item id; the result is a new list and the
            // input list is left as it was.
            if (0 != orderItem.getMenuItemId()) {
                newOrderItems.add(orderItem);
            }
        }

        return newOrderItems;
    }

    public PreviousOrderDto getPreviousOrder() {
        return previousOrder;
    }
}
