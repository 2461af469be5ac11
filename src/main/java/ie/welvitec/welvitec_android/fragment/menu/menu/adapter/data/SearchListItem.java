package ie.welvitec.welvitec_android.fragment.menu.menu.adapter.data;

/**
 * The search row, first in the list when search is enabled.
 */
public class SearchListItem implements ListItem {
}
