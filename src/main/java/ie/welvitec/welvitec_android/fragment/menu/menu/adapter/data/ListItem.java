package ie.welvitec.welvitec_android.fragment.menu.menu.adapter.data;

/**
 * One row of the flattened menu list.
 */
public interface ListItem {
}
