package ie.welvitec.welvitec_android.fragment.menu.menu.adapter.data;

/**
 * The closing row, always last, so the basket bar does not cover the last dish.
 */
public class EmptyListItem implements ListItem {
}
